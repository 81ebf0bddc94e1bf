/*
 * Shows a PieEntry's title and items as a list dialog over a pie chart. A MultiTypeAdapter draws
 * the items and taps go to DialogActionListener2 with code 1, while Done uses
 * DialogActionListener's do-nothing code 0. Every dismissal then calls chart.f(null, false).
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.github.mikephil.charting.data.PieEntry;
import cn.talbero.client.R;
import com.github.mikephil.charting.charts.PieChart;

import java.util.List;

public final class PieChartDialogFragment extends DialogFragment {
    public final PieChart chart;
    public final int index;
    public final PieEntry dialogInfo;

    public PieChartDialogFragment(PieChart mChart, PieEntry mDialogInfo, int index) {
        this.dialogInfo = mDialogInfo;
        this.chart = mChart;
        this.index = index;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dialogInfo.title);
        builder.setNegativeButton(R.string.action_done, new DialogActionListener(0, this));
        // The raw List cast passes dialogInfo.items as they are, and the adapter gets this
        // fragment as its host.
        MultiTypeAdapter adapter = new MultiTypeAdapter(this, getContext(), (List) dialogInfo.items);
        DialogActionListener2 itemListener = new DialogActionListener2(this, 1, adapter);
        // The list adapter and its item listener must be set before create().
        builder.setAdapter(adapter, itemListener);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super.onDismiss, whether the dialog closed through Done, an item or the back
        // key.
        chart.f(null, false);
    }

}
