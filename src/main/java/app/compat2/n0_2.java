package app.compat2;

// Holder of a pending action (owner unknown in the merged code): MultiTaskRunnable 22 runs b as an action.ActionExecutor.
public class n0_2 {
    public final Object b;

    public n0_2(Object b) {
        this.b = b;
    }
}
