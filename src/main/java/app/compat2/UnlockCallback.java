package app.compat2;

/** What runs once the supervisor password has been entered correctly (see PasswordTextWatcher). */
public interface UnlockCallback {
    void recycle();
}
