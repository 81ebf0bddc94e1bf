package app.ui;

import android.app.Dialog;
import android.graphics.Bitmap;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The avatar preview dialog of the my-profile screen: its positive button uploads the picked
 * picture (ProfileLoadTask mode 1), which shows a loading dialog kept here until the reply.
 */
public final class AvatarUploadCallback extends MaterialDialog.ButtonCallback {
    public final UcaMyProfileActivity activity;
    public final Bitmap bitmap;
    public Dialog dialog;

    public AvatarUploadCallback(UcaMyProfileActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        new ProfileLoadTask(1, this).execute(new String[]{"https://profiles.example/api/avatar/upload"});
    }
}
