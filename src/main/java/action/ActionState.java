package action;

// A state to refresh: every MultiTaskRunnable id without its own case calls update().
public interface ActionState {
    void update();
}
