/*
 * Binds a list of archive records to a RecyclerView row by row: each row shows its one-based
 * number, creation time, a readable size and the client model, with " *" added when the record
 * came from this device. Each bound row gets an ArchiveItemClickListener carrying the adapter,
 * holder and position, which opens the per-archive action dialog and later lets deletion update
 * this list.
 */
package app.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.apptimer.DateUtils;
import app.compat2.ClickHandler;
import app.model.ArchiveRecord;
import app.device.DeviceUtils;

public final class ArchiveAdapter extends RecyclerView.Adapter {
    public final List archives;

    public ArchiveAdapter(ArrayList archives) {
        this.archives = archives;
    }

    @Override
    public final int getItemCount() {
        return archives.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArchiveViewHolder vh = (ArchiveViewHolder) holder;
        vh.archive = (ArchiveRecord) archives.get(position);
        // indexOf returns the first matching element, so index 0 shows "1." and index 4 shows
        // "5.".
        vh.indexText.setText(archives.indexOf(vh.archive) + 1 + ".");
        vh.dateText.setText(DateUtils.formatDateTime(new Date(((ArchiveRecord) archives.get(position)).createTime)));
        long size = ((ArchiveRecord) archives.get(position)).size;
        String sizeLabel;
        // Human-readable size; "-" for negative or too large values
        synchronized (DateUtils.class) {
            NumberFormat format = new DecimalFormat("0.0");
            // Sizes under 1024 show as a bare number. For example, 1536 gives 1.5KB, and 1572864
            // gives (1536)/1024.0 = 1.5MB. Negative sizes and sizes of 1024^4 or more show "-".
            if (size >= 0L) {
                if (size < 1024L) {
                    sizeLabel = "" + size;
                } else if (size < 1048576L) {
                    sizeLabel = format.format(size / 1024.0) + "KB";
                } else if (size < 1073741824L) {
                    // The inner division is integer division, so whole kilobytes are truncated
                    // before the fractional megabyte is computed.
                    sizeLabel = format.format((size / 1024L) / 1024.0) + "MB";
                } else if (size >= 1099511627776L) {
                    sizeLabel = "-";
                } else {
                    sizeLabel = format.format((size / 1024L / 1024L) / 1024.0) + "GB";
                }
            } else {
                sizeLabel = "-";
            }
        }
        vh.sizeText.setText(sizeLabel);
        String name = ((ArchiveRecord) archives.get(position)).clientModel;
        // The row is marked as this device's only when the stored client id equals the current
        // device id.
        boolean isThisDevice = DeviceUtils.getDeviceId(vh.itemView.getContext())
                .equals(vh.archive.clientId);
        StringBuilder sb = new StringBuilder();
        sb.append(name);
        sb.append(isThisDevice ? " *" : "");
        vh.statusText.setText(sb.toString());
        // The listener keeps the position from bind time, which deletion later passes to
        // notifyItemRemoved.
        vh.itemView.setOnClickListener(new ArchiveItemClickListener(this, vh, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131492945, parent, false);
        view.setOnClickListener(new ClickHandler(16, this));
        return new ArchiveViewHolder(view);
    }
}
