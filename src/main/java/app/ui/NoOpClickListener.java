/*
 * Makes a text span clickable while a tap on it does nothing.
 */
package app.ui;

import android.view.View;

import android.text.style.ClickableSpan;

public final class NoOpClickListener extends ClickableSpan {
    @Override
    public void onClick(View view) {
    }
}
