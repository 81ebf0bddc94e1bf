/*
 * Runs after the group number has been copied. The positive button tries a fixed list of package
 * names in order and launches the first one that has a launch intent. If none has one, a short
 * toast is shown.
 */
package cn.talbero.client.pref;

import android.content.Intent;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

public final class OpenQqCallback extends MaterialDialog.ButtonCallback {
    @Override
    public final void onPositive(MaterialDialog dialog) {
        // Launch the first installed QQ client
        boolean performed = false;

        // The order of this list matters, because only the first package that returns a launch
        // intent is started.
        String[] qqPackages = {"com.tencent.mobileqq", "com.tencent.qqlite", "com.tencent.mobileqqi", "com.tencent.minihd.qq", "com.tencent.qq.kddi"};
        for (String pkgname : qqPackages) {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher activity, so the loop moves on to the next name.
            Intent intent = this.parent.owner.preference.getContext().getPackageManager().getLaunchIntentForPackage(pkgname);
            if (intent != null) {
                this.parent.owner.preference.getContext().startActivity(intent);
                performed = true;
                break;
            }
        }
        if (!performed) {
            Toast.makeText(this.parent.owner.preference.getContext(), "好像还没有安装QQ应用", Toast.LENGTH_SHORT).show();
        }
    }

    public OpenQqCallback(QqGroupSelectionCallback parent) {
        super();
        this.parent = parent;
    }

    public final QqGroupSelectionCallback parent;
}
