/*
 * Serves three roles chosen by the constructor. As a menu presenter callback, it forwards a
 * toolbar's sub-menu openings and menu closings to the toolbar's window callback. As a page
 * callback, it merges loaded pages or errors into one of five list screens. As a logger, it writes
 * level-gated messages with target as the tag. The three fields mean different things in each
 * role. Each object must be used only in the role its constructor set up, or the casts on target
 * fail.
 */
package app.compat;

import android.util.Log;
import android.view.View;

import api.PageInfo;

import api.PageCallback;

import app.compat2.ClickHandler;
import app.compat2.ToolbarMenuBar;

import app.ui.GroupListFragment;

import cn.talbero.client.UcaFriendInvitationsActivity;
import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaMembersActivity;
import cn.talbero.client.UcaSearchUserActivity;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

import java.io.Serializable;
import java.util.ArrayList;


public final class TaggedLogger implements MenuPresenter.Callback, PageCallback  {
    /**
     * Has a different meaning in each role. It is the re-entry guard in onCloseMenu. In
     * onDataLoaded it means "clear the list before adding this page". In the logging methods it
     * gates the *IfEnabled variants and logInfoMessage.
     */
    public boolean enabled;
    /**
     * For page callbacks this picks the screen: 1 friend invitations, 2 friends, 3 group list, 4
     * members, and any other value search. For logging it is a threshold that each method compares
     * against its own limit.
     */
    public int level;
    /**
     * Holds a ToolbarMenuBar for the menu role, the screen object for the page role, or the log
     * tag String for logging. Its runtime type must match what the role casts it to.
     */
    public Object target;

    public static String getCallerLocation() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace != null) {
            for (StackTraceElement element : stackTrace) {
                // 排除特殊情况
                if (element.isNativeMethod()) continue;
                if (element.getClassName().equals(Thread.class.getName())) continue;
                if (element.getClassName().equals(TaggedLogger.class.getName())) continue;

                return "[" + Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + "): " + element.getFileName() + ":" + element.getLineNumber() + "]";
            }
        }
        return null;
    }

    /**
     * Menu-callback form. enabled starts false, and onCloseMenu relies on that as its re-entry
     * guard.
     */
    public TaggedLogger(ToolbarMenuBar target) {
        this.level = 0;
        this.target = target;
    }
    /**
     * Logging form. target becomes the fixed tag string, and level 2 passes every level check in
     * the log methods, whose limits run from 3 to 6.
     */
    public TaggedLogger(int tag) {
        this.enabled = true;
        this.level = 2;
        this.target = "MtaSDK";
    }
    /**
     * For page callbacks the caller picks the screen through level, and through enabled whether
     * each load replaces the list or appends to it.
     */
    public TaggedLogger(Object target, boolean enabled, int configVar) {
        this.target = target;
        this.enabled = enabled;
        this.level = configVar;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean isTask) {
        // enabled stays true while closing, so a nested onCloseMenu caused by the dismissal below
        // returns without repeating the work. It is cleared at the end.
        if (!this.enabled) {
            this.enabled = true;
            // Precondition: the object was built with the ToolbarMenuBar constructor.
            ToolbarMenuBar target = (ToolbarMenuBar) this.target;
            // The toolbar's overflow and sub-menu popups are dismissed where they are showing.
            target.toolbar.dismissPopupMenus();
            // Uses the same feature number, 108, that onOpenSubMenu passes when it reports the
            // menu opening.
            target.windowCallback.onPanelClosed(108, menu);
            this.enabled = false;
        }
    }

    @Override
    public void onError(String message) {
        // Each branch ends the loading state before passing the message on. It stops the refresh
        // spinner, except on the search screen, which has none, and calls finishLoading on the
        // list's paging listener. It then hands this callback to a ClickHandler with a number
        // unique to that screen.
        switch (this.level) {
            case 1:
                UcaFriendInvitationsActivity friendInvitationsActivity = (UcaFriendInvitationsActivity) this.target;
                friendInvitationsActivity.swipeRefresh.setRefreshing(false);
                friendInvitationsActivity.listController.finishLoading();
                androidx.lifecycle.k_2.y(friendInvitationsActivity, friendInvitationsActivity.container, message, new ClickHandler(6, this));
                break;
            case 2:
                UcaFriendsActivity friendsActivity = (UcaFriendsActivity) this.target;
                friendsActivity.swipeRefresh.setRefreshing(false);
                friendsActivity.listController.finishLoading();
                androidx.lifecycle.k_2.y(friendsActivity, friendsActivity.container, message, new ClickHandler(7, this));
                break;
            case 3:
                GroupListFragment groupListFragment = (GroupListFragment) this.target;
                groupListFragment.refreshLayout.setRefreshing(false);
                groupListFragment.paginator.finishLoading();
                androidx.lifecycle.k_2.y(groupListFragment.getActivity(), groupListFragment.rootLayout, message, new ClickHandler(8, this));
                break;
            case 4:
                UcaMembersActivity membersActivity = (UcaMembersActivity) this.target;
                membersActivity.swipeRefresh.setRefreshing(false);
                membersActivity.scrollListener.finishLoading();
                androidx.lifecycle.k_2.y(membersActivity, membersActivity.container, message, new ClickHandler(10, this));
                break;
            default:
                UcaSearchUserActivity searchUserActivity = (UcaSearchUserActivity) this.target;
                searchUserActivity.scrollListener.finishLoading();
                androidx.lifecycle.k_2.y(searchUserActivity, searchUserActivity.rootContainer, message, new ClickHandler(11, this));
                break;
        }
    }

    @Override
    public void onDataLoaded(ArrayList data, PageInfo paginationInfo) {
        // Every branch follows the same order: stop refreshing, call k_2.o on the container,
        // optionally reset, add the data, advance the page counter, and enable or disable
        // load-more. When enabled is true, the counter is set to -1 and the adapter cleared, so
        // the increment leaves it at 0. For example, page 2 with enabled false becomes 3, while
        // page 2 with enabled true becomes 0 and the old rows are gone.
        switch (this.level) {
            case 1:
                UcaFriendInvitationsActivity friendInvitationsActivity = (UcaFriendInvitationsActivity) this.target;
                friendInvitationsActivity.swipeRefresh.setRefreshing(false);
                androidx.lifecycle.k_2.o(friendInvitationsActivity.container);
                if (this.enabled) {
                    friendInvitationsActivity.page = -1;
                    friendInvitationsActivity.adapter.clear();
                    friendInvitationsActivity.adapter.notifyDataSetChanged();
                }
                friendInvitationsActivity.adapter.addAll(data);
                friendInvitationsActivity.adapter.notifyDataSetChanged();
                friendInvitationsActivity.page++;
                friendInvitationsActivity.listController.finishLoading();
                // Load-more shows while pageIndex is below paginationInfo.pageCount - 1. For example, with
                // a = 3, pages 0 and 1 show load-more and page 2 shows no-more.
                if (friendInvitationsActivity.page < paginationInfo.pageCount - 1) {
                    friendInvitationsActivity.listController.enable();
                } else {
                    friendInvitationsActivity.listController.disable();
                }
                break;
            case 2:
                UcaFriendsActivity friendsActivity = (UcaFriendsActivity) this.target;
                friendsActivity.swipeRefresh.setRefreshing(false);
                androidx.lifecycle.k_2.o(friendsActivity.container);
                if (this.enabled) {
                    friendsActivity.page = -1;
                    friendsActivity.adapter.clear();
                }
                friendsActivity.adapter.addAll(data);
                friendsActivity.adapter.notifyDataSetChanged();
                friendsActivity.page++;
                friendsActivity.listController.finishLoading();
                if (friendsActivity.page < paginationInfo.pageCount - 1) {
                    friendsActivity.listController.enable();
                } else {
                    friendsActivity.listController.disable();
                }
                break;
            case 3:
                GroupListFragment groupListFragment = (GroupListFragment) this.target;
                groupListFragment.refreshLayout.setRefreshing(false);
                // The placeholder tagged "ui_init" is removed only if it is still present, so
                // later loads skip this step.
                View uiInitView = groupListFragment.rootLayout.findViewWithTag("ui_init");
                if (uiInitView != null) {
                    groupListFragment.rootLayout.removeView(uiInitView);
                }
                androidx.lifecycle.k_2.o(groupListFragment.rootLayout);
                if (this.enabled) {
                    groupListFragment.pageIndex = -1;
                    groupListFragment.adapter.clear();
                }
                groupListFragment.adapter.addAll(data);
                groupListFragment.adapter.notifyDataSetChanged();
                groupListFragment.pageIndex++;
                groupListFragment.paginator.finishLoading();
                if (groupListFragment.pageIndex < paginationInfo.pageCount - 1) {
                    groupListFragment.paginator.enable();
                } else {
                    groupListFragment.paginator.disable();
                }
                // The emptiness check runs after adding, so it reflects the full list. A refresh
                // that returns nothing shows the empty text even if rows were shown before.
                if (groupListFragment.adapter.getCount() == 0) {
                    groupListFragment.emptyText.setVisibility(View.VISIBLE);
                } else {
                    groupListFragment.emptyText.setVisibility(View.GONE);
                }
                groupListFragment.createButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                UcaMembersActivity membersActivity = (UcaMembersActivity) this.target;
                membersActivity.swipeRefresh.setRefreshing(false);
                androidx.lifecycle.k_2.o(membersActivity.container);
                if (this.enabled) {
                    membersActivity.pageIndex = -1;
                    membersActivity.memberAdapter.clear();
                }
                membersActivity.memberAdapter.addAll(data);
                membersActivity.memberAdapter.notifyDataSetChanged();
                membersActivity.pageIndex++;
                membersActivity.scrollListener.finishLoading();
                if (membersActivity.pageIndex < paginationInfo.pageCount - 1) {
                    membersActivity.scrollListener.enable();
                } else {
                    membersActivity.scrollListener.disable();
                }
                // The member list is made visible only once data has arrived, and loadUptime is
                // called afterward with false.
                membersActivity.memberList.setVisibility(View.VISIBLE);
                UcaMembersActivity.loadUptime(membersActivity, false);
                break;
            default:
                UcaSearchUserActivity searchUserActivity = (UcaSearchUserActivity) this.target;
                androidx.lifecycle.k_2.o(searchUserActivity.rootContainer);
                if (this.enabled) {
                    searchUserActivity.pageIndex = -1;
                    searchUserActivity.resultAdapter.clear();
                }
                searchUserActivity.resultAdapter.addAll(data);
                searchUserActivity.resultAdapter.notifyDataSetChanged();
                searchUserActivity.pageIndex++;
                searchUserActivity.scrollListener.finishLoading();
                if (searchUserActivity.pageIndex < paginationInfo.pageCount - 1) {
                    searchUserActivity.scrollListener.enable();
                } else {
                    searchUserActivity.scrollListener.disable();
                }
                break;
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // Precondition: the object was built with the ToolbarMenuBar constructor. Returning true
        // reports the sub-menu as handled.
        ToolbarMenuBar target = (ToolbarMenuBar) this.target;
        target.windowCallback.onMenuOpened(108, menu);
        return true;
    }

    public void logErrorThrowable(Throwable throwable) {
        // Errors pass when level is at most 6, warnings at most 5, info at most 4 and debug at
        // most 3. A lower level therefore lets more through. target is cast to String for the tag,
        // so any other target type throws ClassCastException.
        if (this.level <= 6) {
            Log.e((String) this.target, "", throwable);
        }
    }

    public void logInfoMessage(String message) {
        // Info checks both enabled and level. The debug variant below checks only level.
        if (this.enabled && this.level <= 4) {
            String location = getCallerLocation();
            if (location == null) {
                message.toString();
            }
        }
    }

    /**
     * This and the next two methods add the enabled check in front of the ungated versions, whose
     * level thresholds still apply.
     */
    public void logErrorThrowableIfEnabled(Throwable throwable) {
        if (this.enabled) {
            this.logErrorThrowable(throwable);
        }
    }

    public void logWarnObjectIfEnabled(Serializable serializable) {
        if (this.enabled) {
            this.logWarnObject(serializable);
        }
    }

    public void logErrorIfEnabled(String message) {
        if (this.enabled) {
            this.logErrorMessage(message);
        }
    }

    public void logDebugMessage(String message) {
        if (this.level <= 3) {
            String location = getCallerLocation();
            if (location == null) {
                message.toString();
            }
        }
    }

    public void logErrorMessage(String message) {
        if (this.level <= 6) {
            // When a caller frame is found, the message is prefixed as "<location> - <message>".
            // With no frame, it is logged unchanged.
            String location = getCallerLocation();
            if (location == null) {
                message = message.toString();
            } else {
                message = location + " - " + message;
            }
            Log.e((String) this.target, message);
        }
    }

    public void logWarnObject(Serializable serializable) {
        // Warnings use threshold 5, between info at 4 and errors at 6.
        if (this.level <= 5) {
            String location = getCallerLocation();
            if (location == null) {
                serializable.toString();
            } else {
                NullCheckUtils.logSerializable(serializable);
            }
        }
    }
}
