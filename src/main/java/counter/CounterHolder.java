package counter;

// A counter (owner unknown in the merged code): MultiTaskRunnable 15 adds one and stores the new value.
public class CounterHolder {
    public int count;

    public void setCount(int count) {
        this.count = count;
    }
}
