package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.compat2.ClickHandler;
import app.compat2.CompatActivity;
import app.compat2.CompatDelegateImpl;
import app.compat2.DelegateWrapper;
import app.compat2.TargetHandler;
import app.compat2.ToggleDelegate;
import app.compat2.ToggleDelegateProvider;
import app.compat2.ToolbarToggleDelegate;

import cn.talbero.client.MainActivity;
import cn.talbero.client.pref.PrefsActivity;

import drawable.DrawerArrowIcon;
import drawer.DrawerToggleCallback;

/**
 * MainActivity 的抽屉开关：同步导航图标状态，并在抽屉关闭后切换页面。
 */
public final class DrawerNavigator implements DrawerToggleCallback {

    public final MainActivity activity;
    public final ToggleDelegate drawerToggle;
    public final DrawerLayout drawerLayout;

    public final int openIconRes;
    public final int closeIconRes;

    public final DrawerArrowIcon drawerDrawable;

    public boolean indicatorArmed;

    public DrawerNavigator(final MainActivity activity, final Activity host,
                           final DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.activity = activity;
        indicatorArmed = false;

        // 选择抽屉开关实现：有 toolbar 时用 toolbar；宿主提供委托时用其委托；否则直接用宿主 Activity
        if (toolbar != null) {
            drawerToggle = new ToolbarToggleDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new ClickHandler(0, this));
        } else if (host instanceof ToggleDelegateProvider) {
            final CompatDelegateImpl support = (CompatDelegateImpl) ((CompatActivity) host).getCompatDelegate();
            drawerToggle = new DelegateWrapper(support, 3);
        } else {
            drawerToggle = new TargetHandler(host);
        }

        this.drawerLayout = drawerLayout;

        // Resource ids for the navigation description: the open one is used while the start drawer
        // is closed, the close one while it is open.
        openIconRes = 2131755063;
        closeIconRes = 2131755062;

        // The arrow drawable is built from the toggle's themed context, so it has to be created
        // after drawerToggle is chosen above.
        drawerDrawable = new DrawerArrowIcon(drawerToggle.getThemedContext());
        drawerToggle.loadUpIndicator();
    }

    // 切换到新选中的菜单页面，并复位图标
    public final void selectMenuItem() {
        final int menuId = activity.contentContainerId;
        if (activity.selectedMenuId != menuId) {
            switch (menuId) {
                case 2131296715: {
                    activity.switchFragment(menuId, CalendarFragment.class, null);
                    break;
                }
                case 2131296716: {
                    activity.switchFragment(menuId, GroupListFragment.class, null);
                    break;
                }
                case 2131296717: {
                    activity.switchFragment(menuId, TabbedListFragment.class, null);
                    break;
                }
                case 2131296718: {
                    // The preferences entry opens its own Activity instead of a fragment. The
                    // checked item is set back to the current page, so the menu highlight does not
                    // move to an entry that was never shown.
                    activity.drawerLayout.d(false);
                    activity.startActivity(new Intent(activity, PrefsActivity.class));
                    activity.navigationView.setCheckedItem(activity.selectedMenuId);
                    break;
                }
                case 2131296719: {
                    activity.switchFragment(menuId, UsageGridFragment.class, null);
                    break;
                }
                case 2131296720: {
                    activity.switchFragment(menuId, AppTrendFragment.class, null);
                    break;
                }
            }
        }
        setSlideOffset(0f);
        drawerToggle.setDescription(openIconRes);
    }

    /**
     * The flip direction changes only at the ends, 0 or 1. A value in between keeps the last
     * direction. The drawable is invalidated only when a field really changes.
     */
    public final void setSlideOffset(final float slide) {
        final boolean flipped = slide == 1.0f;
        final boolean initial = (slide == 0.0f);
        if ((flipped || initial) && (drawerDrawable.flipped != flipped)) {
            drawerDrawable.flipped = flipped;
            drawerDrawable.invalidateSelf();
        }
        if ((drawerDrawable.progress != slide)) {
            drawerDrawable.progress = slide;
            drawerDrawable.invalidateSelf();
        }
    }

    /**
     * When there is no start drawer, it counts as closed: offset 0 and the open description.
     */
    public final void syncDrawerState() {
        final View drawerView = drawerLayout.e(Gravity.START);
        setSlideOffset((drawerView != null && DrawerLayout.n(drawerView)) ? 1.0f : 0.0f);

        final View leftDrawer = drawerLayout.e(Gravity.START);
        final int iconResId = (leftDrawer != null && DrawerLayout.n(leftDrawer))
                ? closeIconRes : openIconRes;

        // The flag goes from false to true here and is never cleared in this class.
        if (!indicatorArmed && !drawerToggle.isNavigationVisible()) {
            indicatorArmed = true;
        }
        drawerToggle.setIndicator(drawerDrawable, iconResId);
    }

    /**
     * The drawer is closed when p reports true for the start drawer and the drag state is not 2.
     * Otherwise it is opened, unless the drag state is 1.
     */
    public final void toggleDrawer() {
        final int dragState = drawerLayout.h(Gravity.START);
        final View leftDrawer = drawerLayout.e(Gravity.START);
        final boolean anchored = leftDrawer != null && DrawerLayout.p(leftDrawer);

        if (anchored && dragState != 2) {
            drawerLayout.c();
        } else if (dragState != 1) {
            final View target = drawerLayout.e(Gravity.START);
            // Opening needs a start-gravity drawer. Without one this throws instead of doing
            // nothing.
            if (target == null) {
                throw new IllegalArgumentException("No drawer view found with gravity " +
                        DrawerLayout.k(Gravity.START));
            }
            drawerLayout.r(target);
        }
    }
}
