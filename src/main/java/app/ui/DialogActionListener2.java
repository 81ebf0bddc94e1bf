/*
 * A dialog click handler that does one of several unrelated jobs, chosen by action, with target
 * and payload cast to whatever that job needs. Action 3 records privacy-policy acceptance and
 * continues startup. Action 2 picks a restore source device, 1 opens the editor for a pie-chart
 * entry, and 0 applies a chosen app colour. Any other value restores the database from an archive
 * file. In the list cases, which is the index of the clicked item.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.appcompat.widget.c_2;
import androidx.preference.PreferenceManager;

import app.archive.ArchiveItemClickListener;
import app.apptimer.DatabaseBackup;
import app.model.DeviceItem;
import app.model.ArchiveRecord;
import app.restore.RestorePreferenceListener;

import cn.talbero.client.EditLocalAppActivity;
import cn.talbero.client.MainActivity;

import cn.talbero.client.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class DialogActionListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final Object payload;
    public final Object target;

    /**
     * The argument order is target, action, payload, so the first argument is stored in target.
     */
    public DialogActionListener2(Object in, int i, Object out) {
        this.action = i;
        this.target = in;
        this.payload = out;
    }

    /**
     * Fixes action 3. The context becomes the payload; the callback becomes the target and may be
     * null, in which case the permission check is skipped.
     */
    public DialogActionListener2(Context context, MainActivityCallback callback) {
        this.action = 3;
        this.payload = context;
        this.target = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 3:
                // Remember that the privacy policy was accepted, then continue startup
                PreferenceManager.getDefaultSharedPreferences(((Context) this.payload)).edit().putBoolean("prefAcceptedPrivacyPolicy", true).commit();
                if (this.target != null)
                    MainActivity.checkPermissions(((MainActivityCallback) this.target).activity);

                break;
            // which indexes the device list, so the chosen device's cid becomes the restore source
            // and the positive button is enabled once a choice exists.
            case 2:
                ((RestorePreferenceListener) this.target).preference.restoreSource = ((DeviceItem) ((List) this.payload).get(which)).cid;
                ((RestorePreferenceListener) this.target).preference.deviceDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                break;
            case 1:
                PieChartDialogFragment fragment = (PieChartDialogFragment) this.target;
                // The payload is the adapter that backs the list, so which maps straight to its
                // AppItem.
                AppItem item = (AppItem) ((ListAdapter) this.payload).getItem(which);
                UsagePieFragment.startEditLocalApp(fragment.getActivity(), item.packageName, fragment.index);
                break;
            case 0:
                final c_2 owner = (c_2)this.target;
                ((EditLocalAppActivity)owner.c).localApp.color = (int)((Integer)((List)this.payload).get(which));
                ((EditLocalAppActivity)owner.c).colorPreview.setBackgroundColor((int)((EditLocalAppActivity)owner.c).localApp.color);
                dialog.dismiss();
                break;
            default:
                // Restore the database from the chosen archive file
                try {
                    Context context = (Context)this.payload;
                    ArchiveItemClickListener listener = (ArchiveItemClickListener)((DialogActionListener)this.target).data;
                    ArchiveRecord record = listener.holder.archive;
                    // The database file is overwritten with the archive named by record.fileName
                    // from the archive directory. Success shows a long toast (1) that ends with
                    // the app name; an IOException shows a short toast (0) that includes its
                    // message.
                    DatabaseBackup.copyFile(new File(DatabaseBackup.getArchiveDir(context), record.fileName), DatabaseBackup.getDatabaseFile(context));
                    Toast.makeText((Context)this.payload, "数据恢复成功，建议重启一次" + ((Context)this.payload).getString(R.string.app_name), 1).show();
                } catch (IOException e) {
                    Toast.makeText((Context)this.payload, "数据恢复失败(" + e.getMessage() + ")", 0).show();
                }
        }
    }
}
