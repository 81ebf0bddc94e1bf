// Stand-in for material-dialogs' MaterialDialog (the served 0.9 build needs the support library):
// a small working replacement over android.app.AlertDialog. Title, content, a plain or
// single-choice item list, a custom view and positive/negative buttons are shown by the platform
// dialog; the buttons' click listeners are replaced after creation so that autoDismiss(false)
// keeps the dialog open.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;

public class MaterialDialog extends AlertDialog {

    private final Builder builder;
    private ListView listView;
    private int selectedIndex;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        // A list takes the place of a custom view here without complaint, and content shows beside
        // either one; material-dialogs' Builder instead throws IllegalStateException when a custom
        // view is combined with content or with items.
        if (builder.items != null) {
            setView(createListView());
        } else if (builder.customView != null) {
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(builder.context);
                scrollView.addView(builder.customView);
                setView(scrollView);
            } else {
                setView(builder.customView);
            }
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, (DialogInterface.OnClickListener) null);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, (DialogInterface.OnClickListener) null);
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable && builder.canceledOnTouchOutside);
    }

    private ListView createListView() {
        listView = new ListView(builder.context);
        if (builder.singleChoiceCallback != null) {
            listView.setAdapter(new ArrayAdapter<CharSequence>(builder.context,
                    android.R.layout.simple_list_item_single_choice, builder.items));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            selectedIndex = builder.selectedIndex;
            if (selectedIndex >= 0) {
                listView.setItemChecked(selectedIndex, true);
            }
        } else {
            listView.setAdapter(new ArrayAdapter<CharSequence>(builder.context,
                    android.R.layout.simple_list_item_1, builder.items));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(view, position);
            }
        });
        return listView;
    }

    private void onItemSelected(View view, int position) {
        CharSequence text = builder.items[position];
        // The single-choice callback runs on every item click here, and autoDismiss closes the
        // dialog even when it has a positive button; material-dialogs calls it on the click only
        // when there is no positive button or alwaysCallSingleChoiceCallback is set, and otherwise
        // when the positive button is pressed, which this stub's button handler never does.
        if (builder.singleChoiceCallback != null) {
            // A rejected choice puts the check mark back where it was.
            if (!builder.singleChoiceCallback.onSelection(this, view, position, text)) {
                if (selectedIndex >= 0) {
                    listView.setItemChecked(selectedIndex, true);
                } else {
                    listView.clearChoices();
                    listView.requestLayout();
                }
                return;
            }
            selectedIndex = position;
        } else if (builder.listCallback != null) {
            builder.listCallback.onSelection(this, view, position, text);
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    // The item list is this dialog's own view, so the platform's getter is pointed at it.
    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform dismisses after every button click; these listeners replace its own.
        hookButton(BUTTON_POSITIVE, builder.positiveText);
        hookButton(BUTTON_NEGATIVE, builder.negativeText);
    }

    private void hookButton(final int which, CharSequence text) {
        Button button = getButton(which);
        if (button == null || text == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(which);
            }
        });
    }

    private void onButtonClicked(int which) {
        if (which == BUTTON_POSITIVE) {
            if (builder.callback != null) {
                builder.callback.onPositive(this);
            }
            if (builder.onPositiveCallback != null) {
                builder.onPositiveCallback.onClick(this, DialogAction.POSITIVE);
            }
        } else if (which == BUTTON_NEGATIVE) {
            if (builder.callback != null) {
                builder.callback.onNegative(this);
            }
        }
        if (builder.autoDismiss) {
            dismiss();
        }
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence[] items;
        protected ListCallback listCallback;
        protected ListCallbackSingleChoice singleChoiceCallback;
        protected int selectedIndex = -1;
        protected View customView;
        protected boolean wrapInScrollView;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected ButtonCallback callback;
        protected SingleButtonCallback onPositiveCallback;
        protected boolean autoDismiss = true;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }
}
