package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal dialog with a spinner and a text, shown while a long task runs. messageView is a
 * second line under the text for the current step; it starts hidden.
 */
public class LoadingDialog extends Dialog {

    public final TextView textView;
    public final TextView messageView;

    public LoadingDialog(Context context, CharSequence text) {
        super(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        textView = new TextView(context);
        textView.setText(text);
        messageView = new TextView(context);
        messageView.setVisibility(View.GONE);
        texts.addView(textView);
        texts.addView(messageView);
        root.addView(texts);
        setContentView(root);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Builds the dialog with the text and shows it. */
    public static LoadingDialog show(Context context, CharSequence text) {
        LoadingDialog dialog = new LoadingDialog(context, text);
        dialog.show();
        return dialog;
    }
}
