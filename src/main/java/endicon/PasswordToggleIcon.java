/*
 * Exposes, as a static helper, whether a TextInputLayout's edit text currently masks its input;
 * each call reads the layout's current EditText, so nothing is cached.
 */
package endicon;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/** The password-toggle end icon of a TextInputLayout (Material keeps its own one package-private). */
public class PasswordToggleIcon {
    public final TextInputLayout textInputLayout;

    public PasswordToggleIcon(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public static boolean hasPasswordTransformation(PasswordToggleIcon icon) {
        EditText editText = icon.textInputLayout.getEditText();
        // Gives false when the layout has no EditText yet.
        return editText != null && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
