// Stand-in for material-dialogs' DialogAction (the served 0.9 build needs the support library):
// names the dialog button that fired a MaterialDialog.SingleButtonCallback.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
