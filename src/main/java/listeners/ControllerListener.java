package listeners;

/** What a ToolbarController reports to; it names no method. */
public interface ControllerListener {
}
