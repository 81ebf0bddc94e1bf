/*
 * Shows a series of setup pages in a ViewPager with a dot indicator, and makes the back key step
 * back one page before it closes the screen. onCreate builds the page list, hands it to
 * WizardPagerAdapter and links the indicator to the pager. onKeyUp reads viewPager, so the layout
 * must supply the view_pager id.
 */
package cn.talbero.client.wizard;

import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.talbero.client.R;

import com.viewpagerindicator.CirclePageIndicator;

import app.rallania.AutoStartFragment;
import app.rallania.IntroFragment;
import app.rallania.NotificationFragment;
import app.rallania.UsageAccessFragment;
import wizardpages.WizardPagerAdapter;
import app.rallania.WizardWelcomeFragment;

import app.compat2.BaseActivity;

import java.util.ArrayList;

public class WizardActivity extends BaseActivity {

    public ViewPager viewPager;
    public CirclePageIndicator pageIndicator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        // 隐藏 ActionBar
        if (getToolbarController() != null) {
            getToolbarController().dismiss();
        }
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);

        // 初始化 ViewPager
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new WizardWelcomeFragment());
        fragments.add(new AutoStartFragment());
        // Devices below Android 5.0 get four pages instead of five, so the indexes of the last two
        // pages depend on the API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragments.add(new UsageAccessFragment());
        }
        fragments.add(new NotificationFragment());
        fragments.add(new IntroFragment());
        WizardPagerAdapter pagerAdapter = new WizardPagerAdapter(
                getSupportFragmentManager(),
                fragments.toArray(new Fragment[fragments.size()]));
        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so nearby fragments are not
        // rebuilt on short swipes.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On any page after the first, back animates to the previous page. On the first page
            // it closes the wizard, and both branches consume the key so default back handling
            // does not also run.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                return true;
            } else {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .getBoolean("prefWizardFinished", false);
                finish();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
