/*
 * Holds one archive row: its four text views, looked up once in the constructor, and the
 * ArchiveRecord last bound to it, which the click and delete handlers read.
 */
package app.archive;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ArchiveRecord;

public final class ArchiveViewHolder extends RecyclerView.ViewHolder {
    /**
     * This is reassigned on every bind and is null until the first bind, so readers see whichever
     * record the row shows now.
     */
    public ArchiveRecord archive;
    public final View itemView;
    public final TextView dateText;
    public final TextView indexText;
    public final TextView sizeText;
    public final TextView statusText;

    public ArchiveViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.indexText  = (TextView) itemView.findViewById(2131296647);
        this.dateText   = (TextView) itemView.findViewById(2131296613);
        this.sizeText   = (TextView) itemView.findViewById(2131296661);
        this.statusText = (TextView) itemView.findViewById(2131296683);
    }

    @Override
    public final String toString() {
        // The debug label appends the current size text.
        return super.toString() + " '" + sizeText.getText() + "'";
    }
}
