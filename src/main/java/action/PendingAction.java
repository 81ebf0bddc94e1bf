package action;

// Holds an action for MultiTaskRunnable 22, which runs it.
public class PendingAction {
    public final ActionExecutor action;

    public PendingAction(ActionExecutor action) {
        this.action = action;
    }
}
