package app.ui;

import android.view.View;

import app.widget.BaseClickListener;

/**
 * Click listener whose click does nothing, for places that need a listener but no action.
 */
public final class NoOpClickListener extends BaseClickListener {
    @Override
    public void onClick(View view) {
    }
}
