// The list and item-click settings of an app.compat2.ConfirmDialogBuilder, open to callers that
// fill them in before create() (items or an adapter, the item listener, single choice).
package app.compat2;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class DialogParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence[] items;
    public ListAdapter adapter;
    // Receives list item clicks; with isSingleChoice it gets the checked row.
    public DialogInterface.OnClickListener onClickListener;
    public int checkedItem = -1;
    public boolean isSingleChoice;

    public DialogParams(Context context) {
        this.context = context;
    }
}
