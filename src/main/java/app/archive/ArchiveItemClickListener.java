/*
 * Opens a list dialog for a tapped archive row. The dialog is titled with the archive's formatted
 * creation time and filled with items from a string-array resource. Choices go to a
 * DialogActionListener that wraps this listener, so follow-up handlers can reach the adapter,
 * holder and position.
 */
package app.archive;

import android.view.View;

import app.apptimer.DateUtils;
import app.compat2.ConfirmDialogBuilder;
import app.compat2.DialogParams;
import app.ui.DialogActionListener;

import java.util.Date;

public final class ArchiveItemClickListener implements View.OnClickListener {
    public final ArchiveAdapter adapter;
    public final ArchiveViewHolder holder;
    /**
     * This is the position at bind time and is not refreshed if rows shift before the click.
     */
    public final int position;

    public ArchiveItemClickListener(ArchiveAdapter adapter, ArchiveViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(holder.itemView.getContext());
        DialogActionListener listener = new DialogActionListener(4, this);
        DialogParams params = builder.params;
        params.items = params.context.getResources().getTextArray(2130903042);
        params.onClickListener = listener;
        builder.setTitle(DateUtils.formatDateTime(new Date(holder.archive.createTime)));
        builder.show();
    }
}
