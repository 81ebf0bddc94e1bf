package menu;

import androidx.appcompat.view.menu.MenuBuilder;

/** One menu shown in a cascading menu popup. */
public class ShownMenu {
    public final MenuBuilder menu;

    public ShownMenu(MenuBuilder menu) {
        this.menu = menu;
    }
}
