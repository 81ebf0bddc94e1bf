package action;

// A state to refresh (owner unknown in the merged code): every MultiTaskRunnable id without its own case calls update().
public interface ActionState {
    void update();
}
