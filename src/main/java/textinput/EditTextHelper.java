package textinput;

import android.widget.EditText;

import textkeys.KeyHelper;

/** Emoji support of an EditText (emoji2's helper is not in the build): its key and input handling. */
public class EditTextHelper {
    public final EditText editText;
    public final Object keyHelper = new KeyHelper();

    public EditTextHelper(EditText editText) {
        this.editText = editText;
    }
}
