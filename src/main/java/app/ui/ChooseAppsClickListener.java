/*
 * Handles clicks on the app chooser screen, with the action picked by the variant given at
 * construction: 0 confirms the selection, 1 cancels, 2 toggles the search bar, and any other value
 * clears the search text and hides the clear button.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.talbero.client.ChooseAppsActivity;

public final class ChooseAppsClickListener implements View.OnClickListener {

    public final int variant;
    public final ChooseAppsActivity activity;

    public ChooseAppsClickListener(ChooseAppsActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                ChooseAppsActivity.confirmSelection(activity);
                break;
            case 1:
                // RESULT_CANCELED makes a caller that checks for RESULT_OK, such as
                // AppTrendFragment, ignore the result.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                break;
            case 2:
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opening focuses the input and asks for the keyboard. Closing clears and
                // unfocuses the input, hides the bar, and hides the keyboard through the window of
                // whatever view still has focus.
                if (!activity.searchBar.isShown()) {
                    activity.searchBar.setVisibility(View.VISIBLE);
                    activity.searchInput.requestFocus();
                    imm.showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    activity.searchInput.setText("");
                    activity.searchInput.clearFocus();
                    activity.searchBar.setVisibility(View.GONE);
                    View focusedView = activity.getCurrentFocus();
                    if (focusedView != null) {
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
                break;
            default:
                activity.searchInput.setText("");
                activity.clearButton.setVisibility(View.GONE);
                break;
        }
    }
}
