package events;

/** A callback that NullCheckUtils.assertNullRef checks for null. */
public interface EventHandler {
}
