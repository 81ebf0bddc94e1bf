/*
 * Opens the system app-details settings screen for this app when a notification screen button is
 * tapped. If no activity can handle that settings intent, it shows an alert dialog with a confirm
 * button instead. The fragment passed in supplies both the context and the activity launcher.
 */
package app.rallania;

import cn.talbero.client.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A {@link NotificationFragment} settings button was clicked (launches the app's system details settings).
 */
public final class AppDetailsClickListener implements View.OnClickListener
{
	public final NotificationFragment fragment;
	
	public AppDetailsClickListener(final NotificationFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view)
	{
		final NotificationFragment f = this.fragment;
		try
		{
			final Intent intent =
					new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			
			// The data URI has the form package:<this app's package name>, which tells the
			// settings screen which app to show.
			intent.setData(Uri.fromParts("package", f.getActivity().getPackageName(), null));
			f.startActivity(intent);
		}
		catch (final ActivityNotFoundException e2)
		{
			new MaterialDialog.Builder(f.getActivity())
					.content("对不起，无法打开设置页，请尝试手工设置。")
					.positiveText(R.string.answer_yes).show();
		}
	}
}
