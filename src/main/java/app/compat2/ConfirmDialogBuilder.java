// The app's dialog builder: title, message, buttons and an optional list (the list settings sit
// in the open DialogParams), built into a platform android.app.AlertDialog.
package app.compat2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Each setter only fills the shared DialogParams and returns this for chaining. Nothing reaches
 * the platform builder until create(), so setters can be called in any order, and a repeated
 * setter replaces the earlier value.
 */
public class ConfirmDialogBuilder {

    public final DialogParams params;

    public ConfirmDialogBuilder(Context context) {
        params = new DialogParams(context);
    }

    public ConfirmDialogBuilder setTitle(CharSequence title) {
        params.title = title;
        return this;
    }

    public ConfirmDialogBuilder setMessage(CharSequence message) {
        params.message = message;
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        params.positiveText = text;
        params.positiveListener = listener;
        return this;
    }

    // The positive button with the platform's OK label.
    public ConfirmDialogBuilder setPositiveButton(DialogInterface.OnClickListener listener) {
        // The OK label is resolved from params.context when this is called, not when the dialog is
        // created.
        return setPositiveButton(params.context.getText(android.R.string.ok), listener);
    }

    public ConfirmDialogBuilder setPositiveListener(DialogInterface.OnClickListener listener) {
        return setPositiveButton(listener);
    }

    /**
     * The text is looked up from the resource id right away. The listener may be null and is
     * passed as given.
     */
    public ConfirmDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        params.negativeText = params.context.getText(textId);
        params.negativeListener = listener;
        return this;
    }

    /**
     * Only the parts that were set are copied over, so a null title, message or button text leaves
     * that part out of the dialog.
     */
    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(params.context);
        if (params.title != null) {
            builder.setTitle(params.title);
        }
        if (params.message != null) {
            builder.setMessage(params.message);
        }
        if (params.positiveText != null) {
            builder.setPositiveButton(params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            builder.setNegativeButton(params.negativeText, params.negativeListener);
        }
        // Single choice is checked before the plain list. In both cases an adapter wins over
        // items, and a checkedItem of -1 leaves every row unchecked at first.
        if (params.isSingleChoice) {
            if (params.adapter != null) {
                builder.setSingleChoiceItems(params.adapter, params.checkedItem, params.onClickListener);
            } else {
                builder.setSingleChoiceItems(params.items, params.checkedItem, params.onClickListener);
            }
        } else if (params.adapter != null) {
            builder.setAdapter(params.adapter, params.onClickListener);
        } else if (params.items != null) {
            builder.setItems(params.items, params.onClickListener);
        }
        // Each call builds a fresh dialog from the current params, so calling create() twice gives
        // two separate dialogs.
        return builder.create();
    }

    /**
     * The shown dialog is returned so the caller can dismiss it later.
     */
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
