package app.compat2;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** The one base of the app's activities: an AppCompatActivity whose Toolbar serves as the action bar. */
public class BaseActivity extends AppCompatActivity {

    /** Makes the toolbar this activity's action bar. */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** A controller over the support action bar, or null when the activity has none. */
    public ToolbarController getToolbarController() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar == null ? null : new SupportToolbarController(actionBar);
    }
}
