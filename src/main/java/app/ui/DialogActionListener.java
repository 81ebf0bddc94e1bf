/*
 * Routes dialog clicks by a type code and casts the attached data object to whatever that code
 * expects. Type 0 ignores the click, 1 runs a local database backup and reports the outcome in a
 * toast, 2 opens the restore preference's target activity, and 3 starts a RestoreTask. Type 4
 * reads the tapped list position as a choice to restore, delete or share an archive file. The
 * restore and delete choices each open a second confirm dialog whose listener receives this
 * instance, so the archive data stays reachable from there. Any other type passes data to
 * NullCheckUtils.assertNullObject.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.apptimer.DatabaseBackup;
import app.apptimer.DateUtils;
import app.archive.ArchiveItemClickListener;
import app.archive.DeleteArchiveListener;
import app.compat.NullCheckUtils;
import app.compat2.ConfirmDialogBuilder;
import app.restore.RestoreTask;
import app.restore.RestorePreferenceListener;
import cn.talbero.client.R;
import cn.talbero.client.pref.BackupPreferenceClickListener;
import cn.talbero.common.pref.CloudRestorePreference;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Together with data this fixes the branch; a type paired with the wrong data class throws
     * ClassCastException at the cast.
     */
    public final int type;
    public final Object data;

    public DialogActionListener(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (type) {
            // Used for the Done button in PieChartDialogFragment, where the alert dialog button
            // already closes the dialog.
            case 0:
                // do nothing
                break;
            case 1:
                BackupPreferenceClickListener preference = (BackupPreferenceClickListener) data;
                // Only IOException is caught, so the success toast appears only when backup
                // returns normally.
                try {
                    DatabaseBackup.backup(preference.preference.getContext());
                    Toast.makeText(preference.preference.getContext(), "数据备份成功", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(preference.preference.getContext(), "数据备份失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                RestorePreferenceListener restoreListener = (RestorePreferenceListener) data;
                Intent intent = new Intent(
                        restoreListener.context,
                        restoreListener.preference.targetClass);
                restoreListener.context.startActivity(intent);
                break;
            case 3:
                // Shares RestorePreferenceListener data with case 2, but runs the restore directly
                // with the preference and context instead of navigating.
                RestorePreferenceListener restoreTask = (RestorePreferenceListener) data;
                CloudRestorePreference cloudPreference = restoreTask.preference;
                new RestoreTask(cloudPreference, restoreTask.context).execute();
                break;
            case 4:
                ArchiveItemClickListener archiveListener = (ArchiveItemClickListener) data;
                final Context context = archiveListener.holder.itemView.getContext();
                // Resolved before the choice is read because delete and share both need the file;
                // restore passes on only the context.
                final File archive = new File(DatabaseBackup.getArchiveDir(context), archiveListener.holder.archive.fileName);
                // i is the tapped position: 0 restore, 1 delete, 2 share; any other position does
                // nothing.
                switch (i) {
                    case 0: {
                        String message = "确定恢复这个档案吗？请注意，现有本地数据将被清除。";
                        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
                        builder.setMessage(message);
                        // The restore itself runs only after this confirmation, through
                        // DialogActionListener2 with code 4.
                        builder.setPositiveButton(new DialogActionListener2(this, 4, context));
                        builder.setNegativeButton(R.string.action_cancel, null);
                        builder.show();
                    }
                    break;
                    case 1: {
                        // The prompt names the archive by its createTime, formatted with
                        // DateUtils.formatDateTime.
                        String message = "确定删除档案" +
                                DateUtils.formatDateTime(new Date(archiveListener.holder.archive.createTime)) + "吗？";
                        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
                        builder.setMessage(message);
                        builder.setPositiveButton(new DeleteArchiveListener(this, archive, context));
                        builder.setNegativeButton(R.string.action_cancel, null);
                        builder.show();
                    }
                    break;
                    case 2: {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        shareIntent.setType("application/octet-stream");
                        // The authority is the package name plus .fileprovider and must match a
                        // provider declared for the app whose paths cover the archive directory,
                        // or getUriForFile fails.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                context, context.getPackageName() + ".fileprovider", archive));
                        // The chooser lets the user pick the receiving app each time.
                        context.startActivity(Intent.createChooser(shareIntent, "发送档案"));
                    }
                    break;
                }
                break;
            default:
                NullCheckUtils.assertNullObject(data);
        }
    }
}
