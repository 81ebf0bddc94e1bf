/*
 * Handles the choice made in a device's options list. Index 0 opens a rename dialog prefilled with
 * the device name, and DeviceRenameCallback handles its buttons. Index 1 opens a confirmation
 * dialog titled with the stored title, and UnbindDeviceCallback handles it. Both follow-up
 * callbacks reach back through this object for the device and the owning listener's activity. Any
 * other index does nothing.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.model.DeviceItem;

import com.afollestad.materialdialogs.MaterialDialog;

public final class DeviceOptionsCallback implements MaterialDialog.ListCallback {
    public final LocalAppItemClickListener owner;
    public final DeviceItem device;
    /**
     * title is used only by the unbind confirmation dialog.
     */
    public final String title;

    public DeviceOptionsCallback(LocalAppItemClickListener owner, DeviceItem device, String title) {
        this.owner = owner;
        this.device = device;
        this.title = title;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
        LocalAppItemClickListener owner = this.owner;
        DeviceItem deviceItem = this.device;
        String title = this.title;
        if (which == 0) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(owner.activity);
            // The inflated layout must contain android.R.id.text1 and android.R.id.message,
            // because both are looked up and used without checks.
            View dialogView = owner.activity.getLayoutInflater().inflate(2131493106, null);
            builder.customView(dialogView, false);
            EditText input = (EditText)dialogView.findViewById(android.R.id.text1);
            TextView messageView = (TextView)dialogView.findViewById(android.R.id.message);
            messageView.setText("\u8bf7\u8f93\u5165\u8bbe\u5907\u540d\u79f0");
            input.setText(deviceItem.name);
            builder.positiveText(2131755137);
            builder.negativeText(2131755043);
            // With auto-dismiss off, closing is left to DeviceRenameCallback, which keeps the
            // dialog open when the entered name is rejected.
            builder.autoDismiss(false);
            builder.callback(new DeviceRenameCallback(this, (EditText)input));
            builder.show();
        } else if (which == 1) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(owner.activity);
            builder.title(title);
            builder.content("\u786e\u5b9a\u89e3\u9664\u5f53\u524d\u5e10\u53f7\u4e0e\u6b64\u8bbe\u5907\u7684\u7ed1\u5b9a\u5417\uff1f");
            builder.positiveText(2131755137);
            builder.negativeText(2131755043);
            builder.callback(new UnbindDeviceCallback(this));
            builder.show();
        }
    }
}
