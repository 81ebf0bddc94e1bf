package app.ui;

import callbacks.HostCallback;
import cn.talbero.client.MainActivity;

/**
 * Holds the main activity for HostCallback and declares no methods of its own.
 */
public final class MainActivityCallback implements HostCallback
{
	public final MainActivity activity;

	public MainActivityCallback(MainActivity activity1)
	{
		super();
		this.activity = activity1;
	}
}
