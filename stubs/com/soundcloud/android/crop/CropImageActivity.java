// Stand-in for android-crop's CropImageActivity: no crop screen; it takes the image Uri from the
// intent's data, cuts the largest centred area of the asked aspect ("aspect_x"/"aspect_y"), scales
// it down to fit "max_x" x "max_y", writes it as JPEG to the Uri in MediaStore.EXTRA_OUTPUT and
// finishes with RESULT_OK and that Uri (RESULT_CANCELED when the image cannot be read or written).
// It keeps the crop screen's members MultiTaskRunnable 16-18 use; with no crop screen, l, m and n stay null.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CropImageActivity extends Activity {
    /** Background jobs running with a progress dialog. */
    public final ArrayList<a4.d_2> a = new ArrayList<>();
    /** Handler of the main thread. */
    public final Handler b = new Handler(Looper.getMainLooper());
    /** Asked aspect x and y (0: free). */
    public int c;
    public int d;
    /** The image with its rotation, the crop image view and the selected crop area (crop screen only). */
    public a4.RotateBitmap l;
    public a4.CropImageView m;
    public a4.e_2 n;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getData();
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int aspectX = intent.getIntExtra("aspect_x", 0);
        int aspectY = intent.getIntExtra("aspect_y", 0);
        c = aspectX;
        d = aspectY;
        int maxX = intent.getIntExtra("max_x", 0);
        int maxY = intent.getIntExtra("max_y", 0);

        Bitmap cropped = null;
        if (source != null && output != null) {
            Bitmap image = decode(source, maxX, maxY);
            if (image != null) {
                cropped = crop(image, aspectX, aspectY, maxX, maxY);
            }
        }
        if (cropped != null && write(cropped, output)) {
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Reads the image, halving its size while it stays at least twice the largest asked side. */
    private Bitmap decode(Uri source, int maxX, int maxY) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int wanted = Math.max(maxX, maxY);
            int sample = 1;
            if (wanted > 0) {
                while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= wanted * 2) {
                    sample *= 2;
                }
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static Bitmap crop(Bitmap image, int aspectX, int aspectY, int maxX, int maxY) {
        int width = image.getWidth();
        int height = image.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            // Widest area of the asked aspect that fits the image.
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = height * aspectX / aspectY;
            } else {
                cropHeight = width * aspectY / aspectX;
            }
        }
        float scale = 1f;
        if (maxX > 0 && cropWidth > maxX) {
            scale = Math.min(scale, maxX / (float) cropWidth);
        }
        if (maxY > 0 && cropHeight > maxY) {
            scale = Math.min(scale, maxY / (float) cropHeight);
        }
        Bitmap area = Bitmap.createBitmap(image, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (scale < 1f) {
            area = Bitmap.createScaledBitmap(area, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }
        return area;
    }

    private boolean write(Bitmap bitmap, Uri output) {
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            return out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
