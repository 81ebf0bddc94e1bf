/*
 * Inflates the auto-start screen and wires its two buttons. One opens the auto-start settings
 * through AutoStartClickListener, and the other uses RallaNiaClickListener to check whether the
 * app has started since the last boot.
 */
package app.rallania;

import cn.talbero.client.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

public class AutoStartFragment extends Fragment
{
	/**
	 * Both button fields are set only in onCreateView, so they stay null until the view exists.
	 */
	public Button rallaNiaButton;
	public Button autoStartButton;
	
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_auto_start, container, false);
		rallaNiaButton = (Button) view.findViewById(R.id.button_boot_check);
		autoStartButton = (Button) view.findViewById(R.id.button_auto_start);
		
		rallaNiaButton.setOnClickListener(new RallaNiaClickListener(this));
		
		autoStartButton.setOnClickListener(new AutoStartClickListener(this));
		
		return view;
	}
}
