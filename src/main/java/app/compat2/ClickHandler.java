/*
 * A single click listener that serves many unrelated views by branching on an integer kind fixed
 * at construction. The shared target object is cast to a different type in each branch, so kind
 * and target must be paired correctly or the click throws ClassCastException. The branches open
 * activities with request codes, reload lists after a retry, advance a wizard pager, select tabs,
 * drive a navigation menu, and handle text-field end icons and toggle buttons.
 */
package app.compat2;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;
import androidx.lifecycle.k_2;
import androidx.viewpager.widget.ViewPager;

import app.rallania.IntroFragment;
import app.rallania.WizardWelcomeFragment;
import app.compat.TaggedLogger;
import app.ui.CommentsCallback;
import app.ui.DevicesRefreshListener;
import app.ui.DrawerNavigator;
import app.ui.GroupListFragment;
import app.ui.MembersFetchCallback;

import callbacks.ToggleCallback;

import cn.talbero.client.MainActivity;
import cn.talbero.client.UcaDevicesActivity;
import cn.talbero.client.UcaFriendInvitationsActivity;
import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaLoginActivity;
import cn.talbero.client.UcaMembersActivity;
import cn.talbero.client.UcaMyProfileActivity;
import cn.talbero.client.UcaSearchUserActivity;
import cn.talbero.client.pref.PrefsActivity;
import cn.talbero.client.wizard.WizardActivity;
import cn.talbero.common.donate.DonateActivity;

import com.example.android.common.view.SlidingTabLayout;
import com.google.android.material.internal.NavigationMenuItemView;
import com.savvyapps.togglebuttonlayout.ToggleButtonLayout;

import endicon.ClearTextIcon;
import endicon.DropdownIcon;
import endicon.PasswordToggleIcon;
import androidx.appcompat.view.menu.MenuItemImpl;
import navigation.NavMenuAdapter;
import navigation.NavMenuPresenter;
import toggles.ToggleItem;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value not matched by a case, including negatives, falls
     * to the ToggleButtonLayout branch.
     */
    public int kind;
    public final Object target;

    /**
     * Tab-strip listener, using kind 17.
     */
    public ClickHandler(SlidingTabLayout slidingTabLayout) {
        this(17, slidingTabLayout);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Message message;
        int i = this.kind;
        int i2 = 1;
        Object obj = this.target;
        switch (i) {
            case 0:
                DrawerNavigator drawerNavigator = (DrawerNavigator) obj;
                drawerNavigator.toggleDrawer();
                return;
            case 1:
                AlertController alertController = (AlertController) obj;
                // Each branch checks both that the clicked view is that button and that it has a
                // stored message; Message.obtain sends a copy so the stored template can be sent
                // again on later clicks.
                if (view == alertController.mButtonPositive && (message = alertController.mButtonPositiveMessage) != null) {
                    message = Message.obtain(message);
                } else if (view == alertController.mButtonNegative && (message = alertController.mButtonNegativeMessage) != null) {
                    message = Message.obtain(message);
                } else if (view == alertController.mButtonNeutral && (message = alertController.mButtonNeutralMessage) != null) {
                    message = Message.obtain(message);
                } else {
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent on every click, even when no button message matched, carrying the dialog as
                // the message object.
                alertController.mHandler.obtainMessage(1, alertController.mDialog).sendToTarget();
                return;
            case 2:
                // Only acts when an action view is expanded; otherwise the click is ignored.
                if (((Toolbar) obj).hasExpandedActionView()) {
                    ((Toolbar) obj).collapseActionView();
                    return;
                }
                return;
            case 3:
                ((CommentsCallback) obj).owner.rateButton.callOnClick();
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) obj;
                // Drawers close before the next activity starts.
                mainActivity.drawerLayout.closeDrawers();
                int requestCode = 1009;
                Intent intent;
                // When b4_2.h returns true the profile screen opens with request code 1010;
                // otherwise the login screen opens with 1009, the same code used by kind 13.
                if (b4_2.h(mainActivity)) {
                    intent = new Intent(mainActivity, UcaMyProfileActivity.class);
                    requestCode = 1010;
                } else {
                    intent = new Intent(mainActivity, UcaLoginActivity.class);
                }
                mainActivity.startActivityForResult(intent, requestCode);
                return;
            case 5:
                DevicesRefreshListener devicesRefreshListener = (DevicesRefreshListener) obj;
                UcaDevicesActivity ucaDevicesActivity = devicesRefreshListener.activity;
                // The refresh indicator is shown before loading starts, so it is visible while
                // devices load.
                ucaDevicesActivity.refreshLayout.showRefreshing(ucaDevicesActivity);
                devicesRefreshListener.activity.loadDevices();
                return;
            case 6:
                UcaFriendInvitationsActivity ucaFriendInvitationsActivity = (UcaFriendInvitationsActivity) ((TaggedLogger) obj).target;
                // Kinds 6, 7, 8 and 11 share a pattern: k_2.o is applied to the screen's
                // container, then the list reloads with true.
                k_2.o(ucaFriendInvitationsActivity.container);
                ucaFriendInvitationsActivity.loadInvitations(true);
                return;
            case 7:
                UcaFriendsActivity ucaFriendsActivity = (UcaFriendsActivity) ((TaggedLogger) obj).target;
                k_2.o(ucaFriendsActivity.container);
                ucaFriendsActivity.loadFriends(true);
                return;
            case 8:
                GroupListFragment groupListFragment = (GroupListFragment) ((TaggedLogger) obj).target;
                ViewGroup viewGroup = groupListFragment.rootLayout;
                // A placeholder view tagged "ui_init" is removed first if present, so it does not
                // stay above the reloaded groups.
                View findViewWithTag = viewGroup.findViewWithTag("ui_init");
                if (findViewWithTag != null) {
                    viewGroup.removeView(findViewWithTag);
                }
                k_2.o(groupListFragment.rootLayout);
                groupListFragment.loadGroups(true);
                return;
            case 9:
                MembersFetchCallback membersFetchCallback = (MembersFetchCallback) obj;
                // Delegates to a static method with the activity and flag saved in the callback.
                UcaMembersActivity.loadUptime(membersFetchCallback.activity, membersFetchCallback.showRefresh);
                return;
            case 10:
                UcaMembersActivity ucaMembersActivity = (UcaMembersActivity) ((TaggedLogger) obj).target;
                ucaMembersActivity.loadMembers(true);
                return;
            case 11:
                UcaSearchUserActivity ucaSearchUserActivity = (UcaSearchUserActivity) ((TaggedLogger) obj).target;
                k_2.o(ucaSearchUserActivity.rootContainer);
                UcaSearchUserActivity.searchUsers(ucaSearchUserActivity, true);
                return;
            case 12:
                PrefsActivity prefsActivity = (PrefsActivity) obj;
                prefsActivity.startActivity(new Intent(prefsActivity, DonateActivity.class));
                return;
            case 13:
                Activity activity = (Activity) obj;
                // Works with any Activity and uses request code 1009.
                activity.startActivityForResult(new Intent(activity, UcaLoginActivity.class), 1009);
                return;
            case 14:
                IntroFragment introFragment = (IntroFragment) obj;
                // commit() writes synchronously, so the flag is stored before the activity
                // finishes.
                PreferenceManager.getDefaultSharedPreferences(introFragment.getActivity()).edit().putBoolean("prefWizardFinished", true).commit();
                introFragment.getActivity().finish();
                return;
            case 15:
                WizardActivity wizardActivity = (WizardActivity) ((WizardWelcomeFragment) obj).getActivity();
                // Advances only when the current index is below childCount - 1: with 3 children,
                // items 0 and 1 move forward, item 2 does nothing.
                if (wizardActivity.viewPager.getCurrentItem() < wizardActivity.viewPager.getChildCount() - 1) {
                    ViewPager viewPager = wizardActivity.viewPager;
                    int nextItem = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(nextItem, true);
                    return;
                }
                return;
            case 16:
                // nothing to do for this kind
                break;
            case 17:
                SlidingTabLayout slidingTabLayout = (SlidingTabLayout) obj;
                // Linear scan of tab views: a click on child i selects page i; a view not found in
                // the strip changes nothing.
                for (int i4 = 0; i4 < slidingTabLayout.mTabStrip.getChildCount(); i4++) {
                    if (view == slidingTabLayout.mTabStrip.getChildAt(i4)) {
                        slidingTabLayout.mViewPager.setCurrentItem(i4);
                        return;
                    }
                }
                return;
            case 18:
                com.google.android.material.datepicker.n_2 n_2 = (com.google.android.material.datepicker.n_2) obj;
                int i5 = n_2.e;
                // Swaps field e between 1 and 2 through g; any other value leaves it unchanged.
                if (i5 == 2) {
                    n_2.g(1);
                    return;
                } else if (i5 == 1) {
                    n_2.g(2);
                    return;
                } else {
                    return;
                }
            case 19:
                NavigationMenuItemView navigationMenuItemView = (NavigationMenuItemView) view;
                NavMenuPresenter menuPresenter = (NavMenuPresenter) obj;
                NavMenuAdapter adapter = menuPresenter.adapter;
                if (adapter != null) {
                    // Adapter updates are suspended while the item action runs and re-enabled
                    // afterwards.
                    adapter.updateSuspended = true;
                }
                MenuItemImpl itemData = navigationMenuItemView.getItemData();
                boolean performed = menuPresenter.menu.performItemAction(itemData, menuPresenter, 0);
                // i2 doubles as a flag: it stays 1 only for a non-null, checkable item whose
                // action was performed, and only then is the item checked and the menu view
                // updated.
                if (itemData == null || !itemData.isCheckable() || !performed) {
                    i2 = 0;
                } else {
                    menuPresenter.adapter.setCheckedItem(itemData);
                }
                NavMenuAdapter currentAdapter = menuPresenter.adapter;
                if (currentAdapter != null) {
                    currentAdapter.updateSuspended = false;
                }
                if (i2 != 0) {
                    menuPresenter.updateMenuView();
                    return;
                }
                return;
            case 20:
                // Clears the existing Editable in place rather than setting new text.
                Editable text = ((ClearTextIcon) obj).textInputLayout.getEditText().getText();
                if (text != null) {
                    text.clear();
                    return;
                }
                return;
            case 21:
                DropdownIcon dropdownIcon = (DropdownIcon) obj;
                DropdownIcon.showDropdown(dropdownIcon, (AutoCompleteTextView) dropdownIcon.textInputLayout.getEditText());
                return;
            case 22:
                PasswordToggleIcon passwordToggleIcon = (PasswordToggleIcon) obj;
                EditText editText = passwordToggleIcon.textInputLayout.getEditText();
                if (editText != null) {
                    // The cursor position is saved first and restored afterwards, so toggling
                    // visibility keeps the caret where it was; a negative end means there was no
                    // selection to restore.
                    int selectionEnd = editText.getSelectionEnd();
                    // Shows plain text when a password transformation is active, otherwise masks
                    // the text.
                    editText.setTransformationMethod(PasswordToggleIcon.hasPasswordTransformation(passwordToggleIcon) ? null : PasswordTransformationMethod.getInstance());
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                        return;
                    }
                    return;
                }
                return;
            default:
                // The ToggleItem is read from the view's tag under that key.
                ToggleItem toggleItem = (ToggleItem) view.getTag(2131296888);
                boolean wasSelected = toggleItem.selected;
                ToggleButtonLayout toggleButtonLayout = (ToggleButtonLayout) obj;
                // A selected item is deselected only if the layout allows deselection; an
                // unselected item is always toggled on.
                if (toggleButtonLayout.getAllowDeselection() || !wasSelected) {
                    toggleButtonLayout.d(toggleItem.id, !toggleItem.selected);
                    ToggleCallback onToggledListener = toggleButtonLayout.getOnToggledListener();
                    if (onToggledListener != null) {
                        // selected is read again after d, so the listener gets the item's state as
                        // it stands after the toggle.
                        onToggledListener.invoke(toggleItem, toggleItem.selected);
                    }
                }
                return;
        }
    }

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
