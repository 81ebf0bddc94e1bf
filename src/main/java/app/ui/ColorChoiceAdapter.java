/*
 * Lists colour choices for the local-app edit screen, each item a boxed colour int shown as a row
 * with a swatch, a name and check marks. getView lets ArrayAdapter inflate or reuse the row, then
 * styles it from three things: the item's colour, the owning activity's current localApp.color,
 * and the selectedColor fixed at construction.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;

import cn.talbero.client.EditLocalAppActivity;

import cn.talbero.client.R;

import java.util.ArrayList;

public final class ColorChoiceAdapter extends ArrayAdapter {
    public final c_2 owner;
    public final int selectedColor;

    /**
     * Passing android.R.id.text1 makes ArrayAdapter write each item's text into that
     * CheckedTextView, which getView then blanks.
     */
    public ColorChoiceAdapter(c_2 in, EditLocalAppActivity activity, ArrayList colors, int selected) {
        super(activity, 2131492947, android.R.id.text1, colors);
        this.owner = in;
        this.selectedColor = selected;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = super.getView(position, view, parent);
        View colorView = itemView.findViewById(R.id.color);
        View colorCheckView = (TextView) itemView.findViewById(R.id.color_check);
        TextView colorNameView = (TextView) itemView.findViewById(R.id.color_name);
        CheckedTextView checkedTextView = (CheckedTextView) itemView.findViewById(android.R.id.text1);
        colorNameView.setTextColor(EditLocalAppActivity.textColorFor(((Integer) this.getItem(position)).intValue()));
        // The check state follows the activity's live localApp.color, while the color_check marker
        // follows selectedColor fixed at construction. After the colour changes, the two can
        // therefore mark different rows.
        checkedTextView.setChecked(((EditLocalAppActivity) this.owner.c).localApp.color == ((Integer) this.getItem(position)).intValue());
        checkedTextView.setText("");
        // 0 and 4 are View.VISIBLE and View.INVISIBLE. INVISIBLE keeps the marker's space, so rows
        // without it stay aligned.
        colorCheckView.setVisibility(this.selectedColor == ((Integer) this.getItem(position)).intValue() ? 0 : 4);
        colorView.setBackgroundColor(((Integer) this.getItem(position)).intValue());
        return itemView;
    }
}
