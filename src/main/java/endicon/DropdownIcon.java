package endicon;

import android.widget.AutoCompleteTextView;

import com.google.android.material.textfield.TextInputLayout;

/** The drop-down end icon of a TextInputLayout (Material keeps its own one package-private). */
public class DropdownIcon {
    public final TextInputLayout textInputLayout;

    public DropdownIcon(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public static void showDropdown(DropdownIcon icon, AutoCompleteTextView view) {
        if (view.isPopupShowing()) {
            view.dismissDropDown();
        } else {
            view.showDropDown();
        }
    }
}
