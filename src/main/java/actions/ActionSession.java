package actions;

/** An action session a ToolbarController may start; the base controller starts none. */
public class ActionSession {
}
