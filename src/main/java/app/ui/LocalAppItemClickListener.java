package app.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model.DeviceItem;

import cn.talbero.client.UcaDevicesActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A tap on a bound device offers its options (rename, unbind), which DeviceOptionsCallback
 * carries out. Taps on the list's footer note do nothing.
 */
public final class LocalAppItemClickListener implements AdapterView.OnItemClickListener {
    public final UcaDevicesActivity activity;

    public LocalAppItemClickListener(UcaDevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof DeviceItem)) {
            return;
        }
        DeviceItem device = (DeviceItem) item;
        String title = device.name.length() == 0 ? "未命名" : device.name;
        new MaterialDialog.Builder(activity)
                .title(title)
                .items(new String[]{"重命名", "解除绑定"})
                .itemsCallback(new DeviceOptionsCallback(this, device, title))
                .show();
    }
}
