/*
 * Adapter of smiley images for the comment screen. The names are the keys of Emotions.getSmileys,
 * taken once at construction in the map's key order. getView looks up each name's file and decodes
 * it from the smileys asset folder. New cells are 60 by 60 with 8 of padding, recycled cells are
 * reused, and each cell's tag holds its smiley name so code given the view can tell which one it
 * is.
 */
package app.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talbero.client.UcaCommentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.example.emotionpicker.Emotions;

public final class SmileyAdapter extends BaseAdapter {

    public final UcaCommentActivity activity;
    public final String[] smileyNames;
    public final Context context;

    public SmileyAdapter(UcaCommentActivity activity, Context ctx) {
        smileyNames = Emotions.getSmileys(activity).keySet().toArray(new String[0]);
        this.activity = activity;
        context = ctx;
    }

    @Override
    public final int getCount() {
        return smileyNames.length;
    }

    @Override
    public final Object getItem(int position) {
        return smileyNames[position];
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView view;
        Context ctx = context;

        if (convertView == null) {
            ImageView imageView = new ImageView(ctx);
            // AbsListView.LayoutParams take pixels, so the cell size does not scale with screen
            // density.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(60, 60);
            imageView.setLayoutParams(lp);
            imageView.setPadding(8, 8, 8, 8);
            view = imageView;
        } else {
            view = (ImageView) convertView;
        }

        final HashMap smileys = Emotions.getSmileys(activity);

        String[] names = smileyNames;
        final String fileName = (String) smileys.get(names[position]);
        // Example: a name mapped to "a.png" opens "smileys/a.png", since File.separator is "/" on
        // Android.
        String resolvedPath = "smileys" + File.separator + fileName;

        try {
            AssetManager assets = ctx.getAssets();
            InputStream stream = assets.open(resolvedPath);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            view.setImageBitmap(bitmap);
            view.setTag(names[position]);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return view;
    }
}
