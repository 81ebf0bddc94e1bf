/*
 * Runs when deletion is confirmed. It removes the archive file if it exists, then deletes the
 * record from AppEventStore by id, then removes the record from the adapter's list and reports the
 * removal at the stored position, then shows a confirmation toast. The DialogActionListener's data
 * must be the ArchiveItemClickListener of the tapped row.
 */
package app.archive;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.storage.AppEventStore;
import app.ui.DialogActionListener;

import java.io.File;

public final class DeleteArchiveListener implements DialogInterface.OnClickListener {
    public final DialogActionListener adapterHolder;
    public final File archiveFile;
    public final Context appContext;

    public DeleteArchiveListener(DialogActionListener adapterHolder, File file, Context applicationContext) {
        this.adapterHolder = adapterHolder;
        this.archiveFile = file;
        this.appContext = applicationContext;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (archiveFile.exists()) {
            // The result of delete is ignored, so the record and the list entry are removed even
            // if the file stays.
            archiveFile.delete();
        }
        new AppEventStore(appContext, 1).deleteById(
                ((ArchiveItemClickListener) adapterHolder.data).holder.archive.id);
        ArchiveItemClickListener listener = (ArchiveItemClickListener) adapterHolder.data;
        listener.adapter.archives.remove(listener.holder.archive);
        ArchiveItemClickListener listener2 = (ArchiveItemClickListener) adapterHolder.data;
        // The entry is removed by object but reported by its bind-time position, so both must
        // refer to the same row.
        listener2.adapter.notifyItemRemoved(listener2.position);
        Toast.makeText(appContext, "档案已删除", Toast.LENGTH_SHORT).show();
    }
}
