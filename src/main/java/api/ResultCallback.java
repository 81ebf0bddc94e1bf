package api;

/**
 * Receives the result of a single request: what the request yields on success (see the task's
 * kind), or the error message.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    default void onFailure(String message) {
    }
}
