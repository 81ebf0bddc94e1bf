package app.ui;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Confirming the sign-out forgets the signed-in account; MultiCallback kind 1 then closes the
 * profile screen with RESULT_OK.
 */
public final class LogoutCallback extends MaterialDialog.ButtonCallback {
    public final UcaMyProfileActivity activity;

    public LogoutCallback(UcaMyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        new b4_2(activity).j(new MultiCallback(1, this));
    }
}
