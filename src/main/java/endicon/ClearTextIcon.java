package endicon;

import com.google.android.material.textfield.TextInputLayout;

/** The clear-text end icon of a TextInputLayout (Material keeps its own one package-private). */
public class ClearTextIcon {
    public final TextInputLayout textInputLayout;

    public ClearTextIcon(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }
}
