package app.text;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The smileys of the comment editor: the images in the assets folder "smileys", each known by its
 * code "[name]" (the file name without its extension).
 */
public final class Smileys {
    private static LinkedHashMap<String, String> smileys;

    private Smileys() {
    }

    /** Code to file name, in the order of the asset folder; read once. */
    public static synchronized HashMap getSmileys(Context context) {
        if (smileys == null) {
            smileys = new LinkedHashMap<>();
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
}
