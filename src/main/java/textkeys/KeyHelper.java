package textkeys;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/** Key and input handling of an EditText with emoji support; with no emoji set loaded it passes input through. */
public class KeyHelper {
    public boolean enabled = true;

    public KeyListener wrapKeyListener(KeyListener listener) {
        return listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public InputConnection wrapInputConnection(InputConnection in, EditorInfo editorInfo) {
        return in;
    }
}
