package app.compat2;

/** What a ToolbarController's action session reports to; it names no method. */
public interface ActionCallback {
}
