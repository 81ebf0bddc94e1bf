package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chart share dialog of the app trend screen: its positive button saves the captured chart as
 * a PNG among the app's pictures and offers it to the apps that share images.
 */
public final class ShareDialogCallback extends MaterialDialog.ButtonCallback {
    public final AppTrendFragment fragment;
    public final Bitmap bitmap;

    public ShareDialogCallback(AppTrendFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        Context context = fragment.getActivity();
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "trend_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(Intent.createChooser(intent, "分享图表"));
    }
}
