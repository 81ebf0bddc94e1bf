package app.rallania;

import cn.talbero.client.R;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.compat2.ClickHandler;

public class WizardWelcomeFragment extends Fragment
{
	public TextView skipLink;
	
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.fragment_wizard_welcome, container, false);
		skipLink = (TextView) view.findViewById(R.id.textview_skip_setup);
		// Underline is added to the paint flags already set, such as anti-aliasing.
		skipLink.getPaint().setFlags(skipLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		
		// The shared click handler picks its action from the code (15)
		view.setOnClickListener(new ClickHandler(15, this));
		// The link has its own listener, so a tap on it runs the skip confirmation instead of the
		// root view's handler.
		skipLink.setOnClickListener(new SkipWizardClickListener(this));
		
		return view;
	}
}
