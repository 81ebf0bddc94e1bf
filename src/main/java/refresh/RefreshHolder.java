package refresh;

// Holder of a refresh job: MultiTaskRunnable 14 runs worker.refresh().
public class RefreshHolder {
    public interface Worker {
        void refresh();
    }

    public final Worker worker;

    public RefreshHolder(Worker worker) {
        this.worker = worker;
    }
}
