package state;

/** The state a ToolbarController hands out, a new one to each caller. */
public class StateHolder {
}
