package listeners;

/** The listener TargetHandler keeps for a path (mode 18); it names no method. */
public interface ResponseListener {
}
