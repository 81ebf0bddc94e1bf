/*
 * Inflates the intro screen and attaches a shared ClickHandler to its website button, passing it
 * action code 14 and this fragment.
 */
package app.rallania;

import cn.talbero.client.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.compat2.ClickHandler;

public class IntroFragment extends Fragment
{
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		// The layout is inflated without attaching it to the container, because the fragment
		// manager attaches the returned view itself.
		final View view = inflater.inflate(R.layout.fragment_intro, container, false);
		
		// The shared click handler picks its action from the code (14)
		final Button btnOfficialWebsite = (Button) view.findViewById(R.id.button_official_website);
		btnOfficialWebsite.setOnClickListener(new ClickHandler(14, this));
		
		return view;
	}
}
