package com.example.emotionpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * The smileys: image files in the assets folder "smileys". In text a smiley is written as its file
 * name without the extension in brackets, e.g. "[smile]" for smileys/smile.png.
 */
public final class Emotions {

    private static HashMap<String, String> smileys;

    /** Each smiley's text form, mapped to its file name in the "smileys" folder, in the folder's order; read once. */
    public static synchronized HashMap<String, String> getSmileys(Context context) {
        if (smileys == null) {
            smileys = new java.util.LinkedHashMap<>();
            try {
                String[] files = context.getAssets().list("smileys");
                if (files != null) {
                    for (String file : files) {
                        int dot = file.lastIndexOf('.');
                        smileys.put("[" + (dot > 0 ? file.substring(0, dot) : file) + "]", file);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return smileys;
    }

    /** The text with every smiley's text form shown as its image; null stays null. */
    public static CharSequence applyEmotions(Context context, CharSequence text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        HashMap<String, String> smileys = getSmileys(context);
        SpannableString spannable = new SpannableString(text);
        String plain = text.toString();
        for (String key : smileys.keySet()) {
            int start = plain.indexOf(key);
            if (start < 0) {
                continue;
            }
            Bitmap bitmap;
            try (InputStream in = context.getAssets().open("smileys/" + smileys.get(key))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                continue;
            }
            if (bitmap == null) {
                continue;
            }
            for (; start >= 0; start = plain.indexOf(key, start + key.length())) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                spannable.setSpan(new ImageSpan(drawable), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
