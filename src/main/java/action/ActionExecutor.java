package action;

// An action to run (owner unknown in the merged code): MultiTaskRunnable 22 calls execute().
public interface ActionExecutor {
    void execute();
}
