package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The chart share dialog of the app trend screen: its positive button saves the captured chart
 * into the pictures and offers it to the apps that share images.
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
        String saved = MediaStore.Images.Media.insertImage(fragment.getActivity().getContentResolver(), bitmap,
                "trend_" + System.currentTimeMillis(), fragment.appPackage);
        if (saved == null) {
            Toast.makeText(fragment.getActivity(), "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        fragment.startActivity(Intent.createChooser(intent, null));
    }
}
