package navigation;

import androidx.appcompat.view.menu.MenuItemImpl;

/** The item list of a navigation menu (Material keeps its own adapter package-private): the checked item and whether updates wait. */
public class NavMenuAdapter {
    public boolean updateSuspended;
    public MenuItemImpl checkedItem;

    public void setCheckedItem(MenuItemImpl item) {
        if (checkedItem != null) {
            checkedItem.setChecked(false);
        }
        checkedItem = item;
        item.setChecked(true);
    }
}
