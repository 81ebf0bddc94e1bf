package menu;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.wrapper.TaggedWrapper;

/**
 * Runs after the pointer has rested on an item of a cascading menu: closes the menu shown above
 * (if any), then opens the item's sub-menu if it has one. owner's payload is the CascadingPopup.
 */
public class HoverRunnable implements Runnable {
    public final TaggedWrapper owner;
    public final ShownMenu next;
    public final MenuItem item;
    public final MenuBuilder menu;

    public HoverRunnable(TaggedWrapper owner, ShownMenu next, MenuItem item, MenuBuilder menu, int kind) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
    }

    @Override
    public void run() {
        CascadingPopup popup = (CascadingPopup) owner.payload;
        if (next != null) {
            popup.shouldCloseImmediately = true;
            next.menu.close(false);
            popup.shouldCloseImmediately = false;
        }
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, Menu.FLAG_PERFORM_NO_CLOSE);
        }
    }
}
