package counter;

// A counter: MultiTaskRunnable 15 adds one and stores the new value.
public class CounterHolder {
    public int count;

    public void setCount(int count) {
        this.count = count;
    }
}
