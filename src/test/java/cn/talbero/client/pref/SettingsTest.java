package cn.talbero.client.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.test.core.app.ApplicationProvider;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.crypto.PasswordHasher;
import app.storage.UsageDatabase;
import cn.talbero.common.donate.DonateActivity;
import cn.talbero.client.MainActivity;
import cn.talbero.client.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshDatabase() {
        UsageDatabase.instance = null;
    }

    private static PreferenceFragmentCompat screen(PrefsActivity activity) {
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        return (PreferenceFragmentCompat) f;
    }

    private static Preference byTitle(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            if (title.contentEquals(group.getPreference(i).getTitle())) return group.getPreference(i);
        }
        throw new AssertionError("no preference " + title);
    }

    private static PrefsActivity open() {
        return Robolectric.buildActivity(PrefsActivity.class).setup().get();
    }

    @Test
    public void theDrawerOpensSettingsAndEachHeaderItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        assertTrue(main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0));
        for (int i = 0; i < 100 && main.drawerLayout.isDrawerVisible(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            main.drawerLayout.computeScroll();
        }
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
        assertTrue(screen(activity) instanceof PrefsFragmentHeaders);
        activity.actionButton.performClick();
        assertEquals(DonateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String[] titles = {"基本设置", "监控与提醒", "家长监督", "备份与恢复", "关于"};
        Class<?>[] fragments = {PrefsFragmentBasic.class, PrefsFragmentMonitor.class, PrefsFragmentSupervisor.class,
                PrefsFragmentBackup.class, PrefsFragmentAbout.class};
        for (int i = 0; i < titles.length; i++) {
            byTitle(screen(activity).getPreferenceScreen(), titles[i]).performClick();
            assertEquals(fragments[i], screen(activity).getClass());
            activity.onBackPressed();
            assertTrue(screen(activity) instanceof PrefsFragmentHeaders);
        }
    }

    private static PreferenceFragmentCompat openScreen(String header) {
        PrefsActivity activity = open();
        byTitle(screen(activity).getPreferenceScreen(), header).performClick();
        return screen(activity);
    }

    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void supervisorModeIsSetWithAConfirmedPasswordAndLeftOnlyWithIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        PreferenceFragmentCompat page = openScreen("家长监督");
        TwoStatePreference supervisor = page.findPreference("prefSupervisor");
        Preference timeout = page.findPreference("prefSupervisorPwdTimeout");
        assertFalse(supervisor.isChecked());
        assertFalse(timeout.isVisible());

        supervisor.performClick();
        AlertDialog set = latestDialog();
        ((EditText) set.findViewById(R.id.password_input)).setText("1234");
        ((EditText) set.findViewById(R.id.password_confirm)).setText("4321");
        set.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(set.isShowing());
        assertFalse(prefs.getBoolean("prefSupervisor", false));
        ((EditText) set.findViewById(R.id.password_confirm)).setText("1234");
        set.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(set.isShowing());
        assertTrue(prefs.getBoolean("prefSupervisor", false));
        assertEquals(PasswordHasher.hash("1234"), prefs.getString("prefPassword", null));
        assertTrue(timeout.isVisible());

        supervisor.performClick();
        AlertDialog ask = latestDialog();
        EditText password = ask.findViewById(android.R.id.text1);
        password.setText("9999");
        assertTrue(ask.isShowing());
        assertTrue(prefs.getBoolean("prefSupervisor", false));
        password.setText("1234");
        assertFalse(ask.isShowing());
        assertFalse(supervisor.isChecked());
        assertFalse(prefs.getBoolean("prefSupervisor", true));
    }

    @Test
    public void aGuardedListOpensOnlyAfterThePassword() {
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("prefSupervisor", true).putString("prefPassword", PasswordHasher.hash("1234")).commit();
        PreferenceFragmentCompat page = openScreen("家长监督");
        ListPreference forbid = page.findPreference("prefForbidType");
        assertEquals("密码解锁", forbid.getSummary().toString());
        forbid.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(page.getParentFragmentManager().findFragmentByTag(LIST_DIALOG));
        EditText password = latestDialog().findViewById(android.R.id.text1);
        password.setText("1234");
        ShadowLooper.idleMainLooper();
        DialogFragment list = (DialogFragment) page.getParentFragmentManager().findFragmentByTag(LIST_DIALOG);
        assertNotNull(list);
        ((androidx.appcompat.app.AlertDialog) list.getDialog()).getListView().performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        assertEquals("20", forbid.getValue());
        assertEquals("提示并回到桌面", forbid.getSummary().toString());
    }

    private static final String LIST_DIALOG = "androidx.preference.PreferenceFragment.DIALOG";
}
