/*
 * Inflates the notification test screen and wires three buttons. One opens the app-details
 * settings. The other two share NotificationTestClickListener and differ only in the mode number
 * given to each instance. The toast and notify buttons are kept in fields, while the details
 * button stays local.
 */
package app.rallania;

import cn.talbero.client.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class NotificationFragment extends Fragment
{
	public Button toastButton;
	public Button notifyButton;

	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_notification, container, false);
		toastButton = (Button) view.findViewById(R.id.button_popup);
		notifyButton = (Button) view.findViewById(R.id.button_notify);

		final Button appDetailsButton = (Button) view.findViewById(R.id.button_app_details);
		appDetailsButton.setOnClickListener(new AppDetailsClickListener(this));

		// Mode 0: toast test
		toastButton.setOnClickListener(new NotificationTestClickListener(this, 0));

		// Mode 1: status bar notification test
		notifyButton.setOnClickListener(new NotificationTestClickListener(this, 1));

		return view;
	}
}
