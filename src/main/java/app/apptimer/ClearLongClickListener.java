/*
 * Clears the LockOverlay's password input on a long press of the view it is attached to.
 */
package app.apptimer;

import android.view.View;

public final class ClearLongClickListener implements View.OnLongClickListener {

    public final LockOverlay keypad;

    public ClearLongClickListener(LockOverlay keypad) {
        this.keypad = keypad;
    }

    @Override
    public final boolean onLongClick(View v) {
        keypad.passwordInput.setText("");
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

}
