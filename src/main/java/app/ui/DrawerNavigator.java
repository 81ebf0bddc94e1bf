/*
 * Keeps a DrawerArrowDrawable and the action bar's description text in step with a DrawerLayout,
 * and switches MainActivity's page once the drawer closes. The constructor picks a toggle
 * delegate, and syncDrawerState installs the drawable as the up indicator. From then on,
 * onDrawerSlide and onDrawerOpened move the arrow forward, and onDrawerClosed runs selectMenuItem.
 * selectMenuItem switches to the page for activity.defaultMenuId and resets the arrow.
 * toggleDrawer opens or closes the start drawer, honouring its lock mode.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.compat2.ClickHandler;
import app.compat2.TargetHandler;
import app.compat2.ToolbarToggleDelegate;

import cn.talbero.client.MainActivity;
import cn.talbero.client.pref.PrefsActivity;

/**
 * MainActivity 的抽屉开关：同步导航图标状态，并在抽屉关闭后切换页面。
 */
public final class DrawerNavigator implements DrawerLayout.DrawerListener {

    public final MainActivity activity;
    public final ActionBarDrawerToggle.Delegate drawerToggle;
    public final DrawerLayout drawerLayout;

    public final int openIconRes;
    public final int closeIconRes;

    public final DrawerArrowDrawable drawerDrawable;

    /**
     * Starts false and becomes true in syncDrawerState the first time the delegate reports its
     * navigation as not visible.
     */
    public boolean indicatorArmed;

    public DrawerNavigator(final MainActivity activity, final Activity host,
                           final DrawerLayout drawerLayout, final Toolbar toolbar) {
        this.activity = activity;
        indicatorArmed = false;

        // 选择抽屉开关实现：有 toolbar 时用 toolbar；宿主提供委托时用其委托；否则直接用宿主 Activity
        if (toolbar != null) {
            drawerToggle = new ToolbarToggleDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new ClickHandler(0, this));
        } else if (host instanceof ActionBarDrawerToggle.DelegateProvider) {
            drawerToggle = ((ActionBarDrawerToggle.DelegateProvider) host).getDrawerToggleDelegate();
        } else {
            drawerToggle = new TargetHandler(host);
        }

        this.drawerLayout = drawerLayout;

        // openIconRes is used as the description while the drawer is closed, and closeIconRes
        // while it is open.
        openIconRes = 2131755063;
        closeIconRes = 2131755062;

        // The drawable is built from the delegate's action-bar-themed context, so it takes on that
        // theme.
        drawerDrawable = new DrawerArrowDrawable(drawerToggle.getActionBarThemedContext());
        drawerToggle.getThemeUpIndicator();
    }

    // 切换到新选中的菜单页面，并复位图标
    public final void selectMenuItem() {
        // The target page comes from activity.defaultMenuId. Nothing is switched when it already
        // equals selectedMenuId, but the arrow and description are still reset below.
        final int menuId = activity.defaultMenuId;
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
                    // The settings entry starts an Activity instead of swapping a fragment.
                    // selectedMenuId is not changed here, so the navigation check mark is put back
                    // on the page still shown.
                    activity.drawerLayout.closeDrawers();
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
        // This runs from onDrawerClosed, so the arrow returns to its closed state and the
        // description to the one for opening.
        setSlideOffset(0f);
        drawerToggle.setActionBarDescription(openIconRes);
    }

    // 抽屉拖动、打开和关闭时更新图标；关闭后切换页面
    @Override
    public final void onDrawerSlide(final View drawerView, final float slideOffset) {
        // Clamps the offset to the range 0 to 1, so for example -0.02 becomes 0 and 1.03 becomes
        // 1.
        setSlideOffset(Math.min(1f, Math.max(0f, slideOffset)));
    }

    @Override
    public final void onDrawerOpened(final View drawerView) {
        setSlideOffset(1f);
        drawerToggle.setActionBarDescription(closeIconRes);
    }

    @Override
    public final void onDrawerClosed(final View drawerView) {
        selectMenuItem();
    }

    @Override
    public final void onDrawerStateChanged(final int newState) {
    }

    /**
     * The mirror flag changes only at the two end points: it is set at 1 and cleared at 0. During
     * a slide the arrow keeps the orientation from the last end reached; closing from open at 0.5
     * stays mirrored until it reaches 0.
     */
    public final void setSlideOffset(final float slide) {
        final boolean flipped = slide == 1.0f;
        final boolean initial = (slide == 0.0f);
        if (flipped || initial) {
            drawerDrawable.setVerticalMirror(flipped);
        }
        drawerDrawable.setProgress(slide);
    }

    /**
     * Snaps the arrow to 0 or 1 from the current start drawer state rather than the last slide
     * event, then installs it with the matching description.
     */
    public final void syncDrawerState() {
        setSlideOffset(drawerLayout.isDrawerOpen(GravityCompat.START) ? 1.0f : 0.0f);

        final int iconResId = drawerLayout.isDrawerOpen(GravityCompat.START)
                ? closeIconRes : openIconRes;

        if (!indicatorArmed && !drawerToggle.isNavigationVisible()) {
            indicatorArmed = true;
        }
        drawerToggle.setActionBarUpIndicator(drawerDrawable, iconResId);
    }

    /**
     * The drawer is closed when the start drawer is visible and its lock mode is not 2 (locked
     * open). Otherwise it is opened, unless the lock mode is 1 (locked closed).
     */
    public final void toggleDrawer() {
        final int dragState = drawerLayout.getDrawerLockMode(GravityCompat.START);
        final boolean anchored = drawerLayout.isDrawerVisible(GravityCompat.START);

        if (anchored && dragState != 2) {
            // closeDrawers closes every drawer in the layout, not only the start one.
            drawerLayout.closeDrawers();
        } else if (dragState != 1) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
