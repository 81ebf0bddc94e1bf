package menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;

/** The two callbacks an action menu view passes its menu's events to (appcompat keeps them private). */
public class MenuViewCallbacks {
    public MenuBuilder.Callback menuBuilderCallback;
    public ActionMenuView.OnMenuItemClickListener itemClickListener;
}
