package navigation;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.internal.NavigationMenuPresenter;

/** Material's navigation menu presenter with the menu and item list it presents. */
public class NavMenuPresenter extends NavigationMenuPresenter {
    public NavMenuAdapter adapter;
    public MenuBuilder menu;

    public void updateMenuView() {
        updateMenuView(false);
    }
}
