package app.common;

/** The "et" code each event type is reported under. */
public final class EventTypes {
    // page view, session, error, custom, addition, monitor, game user, network monitor, network detector
    private static final int[] CODES = {1, 2, 3, 1000, 1001, 1002, 1003, 1004, 1005};

    /** The code for event type 1 to 9. */
    public static int getCode(int type) {
        return CODES[type - 1];
    }
}
