package app.apptimer;

/** Listener for showing and hiding the lock. */
public interface LockListener {
	/**
	 * Implementations react to the lock appearing (onShow) and going away (onHide).
	 */
	void onShow();
	void onHide();
}
