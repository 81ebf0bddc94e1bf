package app.compat2;

import android.content.Context;
import android.content.ContextWrapper;

/** The context a QQ sign-in starts from (TargetHandler mode 27). */
public class AuthContext extends ContextWrapper {
    public AuthContext(Context base) {
        super(base);
    }
}
