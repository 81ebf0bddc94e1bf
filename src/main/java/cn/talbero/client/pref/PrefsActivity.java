/*
 * Hosts the settings screens. It sets up the toolbar and title and wires the help button to a
 * ClickHandler. Only on a first start does it place PrefsFragmentHeaders into main_layout.
 * Permission results are forwarded to EasyPermissions, which is where storage requests made from
 * preferences such as Import24piPreference come back. Up navigation behaves like Back.
 */
package cn.talbero.client.pref;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.talbero.client.R;

import app.compat2.BaseActivity;
import app.compat2.ClickHandler;
import pub.devrel.easypermissions.EasyPermissions;

public class PrefsActivity extends BaseActivity {

  /**
   * Public so that PrefsFragmentHeaders can make it visible each time it resumes.
   */
  public Button donateButton;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.prefs);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setToolbar(toolbar);

    getToolbarController().reset();
    getToolbarController().setEnabled(true);

    setTitle(R.string.prefs);

    donateButton = findViewById(R.id.help_button);
    donateButton.setOnClickListener(new ClickHandler(12, this));

    // A recreated activity keeps the screens it restores; only a first start puts the headers
    // fragment into main_layout.
    if (savedInstanceState != null) {
      return;
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

    transaction.replace(R.id.main_layout, new PrefsFragmentHeaders());
    transaction.commit();
  }

  /**
   * Returns false for every permission, overriding the system's answer for any caller that asks
   * this activity.
   */
  @Override
  public final boolean shouldShowRequestPermissionRationale(String permission) {
    return false;
  }

  @Override
  public final boolean onSupportNavigateUp() {
    // Up is handled like Back and always reported as handled.
    onBackPressed();
    return true;
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode,
      String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions,
        grantResults);

    // EasyPermissions receives the result with this activity as receiver; this includes the code-1
    // storage request from Import24piPreference.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

  }

}
