package action;

// An action to run: MultiTaskRunnable 22 calls execute().
public interface ActionExecutor {
    void execute();
}
