package common;

import android.content.Context;

import java.lang.reflect.Method;

import qqauth.QqSession;

/**
 * The hook into Tencent's statistics SDK, found by reflection when the QQ sign-in starts
 * (TargetHandler mode 27; statReady stays false while the SDK is absent), and the base of the
 * animation-end tasks.
 */
public class PasswordHasher {
    public static Class<?> statConfigClass;
    public static Class<?> statServiceClass;
    public static Method trackEventMethod;
    public static Method enableStatMethod;
    public static boolean statReady;

    /** Runs when the animation this task waits for has ended. */
    public void onAnimationEnd() {
    }

    /** Turns the statistics service on for the app that signs in with QQ. */
    public static void initStat(Context context, QqSession session) throws ReflectiveOperationException {
        enableStatMethod.invoke(null, session.appId != null);
    }
}
