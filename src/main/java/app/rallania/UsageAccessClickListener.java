/*
 * Opens the system Usage Access settings screen from the usage access step. If no activity handles
 * that intent, it shows an alert dialog with a confirm button instead.
 */
package app.rallania;

import cn.talbero.client.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A {@link UsageAccessFragment} button was clicked (launches Usage Access system settings).
 */
public final class UsageAccessClickListener implements View.OnClickListener
{
	public final UsageAccessFragment fragment;
	
	public UsageAccessClickListener(final UsageAccessFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view)
	{
		final UsageAccessFragment f = this.fragment;
		try
		{
			// The user grants access on this screen, and UsageAccessFragment rechecks the result
			// in onStart after the user returns.
			final Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
			f.startActivity(intent);
		}
		catch (final ActivityNotFoundException e)
		{
			new MaterialDialog.Builder(f.getActivity())
					.content("对不起，无法打开设置页，请尝试手工设置。")
					.positiveText(R.string.answer_yes).show();
		}
	}
}
