package app.palette;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the dominant colour of a bitmap (an app icon): opaque pixels are grouped by colour with
 * 5 bits per channel, and the largest group's average colour is the dominant swatch.
 */
public final class PaletteBuilder {
    private final Bitmap bitmap;

    public PaletteBuilder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PaletteResult generate() {
        if (bitmap == null) {
            return new PaletteResult(null);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // Per group: count, then the sums of red, green and blue.
        HashMap<Integer, long[]> groups = new HashMap<>();
        for (int pixel : pixels) {
            if (Color.alpha(pixel) < 128) {
                continue;
            }
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            int key = ((r >> 3) << 10) | ((g >> 3) << 5) | (b >> 3);
            long[] group = groups.get(key);
            if (group == null) {
                group = new long[4];
                groups.put(key, group);
            }
            group[0]++;
            group[1] += r;
            group[2] += g;
            group[3] += b;
        }

        long[] best = null;
        for (Map.Entry<Integer, long[]> entry : groups.entrySet()) {
            if (best == null || entry.getValue()[0] > best[0]) {
                best = entry.getValue();
            }
        }
        if (best == null) {
            return new PaletteResult(null);
        }
        int color = Color.rgb((int) (best[1] / best[0]), (int) (best[2] / best[0]), (int) (best[3] / best[0]));
        return new PaletteResult(new PaletteResult.Swatch(color, (int) best[0]));
    }
}
