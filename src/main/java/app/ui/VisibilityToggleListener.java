/*
 * Shows the edit screen's options panel only while the invisible radio option is checked. Any
 * other checked id, including -1 when the group is cleared, hides the panel with GONE, so it takes
 * no layout space.
 */
package app.ui;

import android.view.View;
import android.widget.RadioGroup;

import cn.talbero.client.EditLocalAppActivity;

import cn.talbero.client.R;

public final class VisibilityToggleListener implements RadioGroup.OnCheckedChangeListener {
    public final EditLocalAppActivity activity;

    public VisibilityToggleListener(EditLocalAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        EditLocalAppActivity activity = this.activity;
        activity.optionsPanel.setVisibility(id == R.id.local_app_invisible_option ? View.VISIBLE : View.GONE);
    }
}
