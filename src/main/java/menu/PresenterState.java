package menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/** What an action menu presenter's popups report to (appcompat keeps its menu and open sub-menu id private). */
public class PresenterState {
    /** The presenter's own (root) menu. */
    public MenuBuilder menu;
    /** Item id of the sub-menu opened last. */
    public int openSubMenuId;
    public MenuPresenter.Callback callback;
}
