/*
 * Tries three steps in turn, each only after the previous startActivity threw
 * ActivityNotFoundException: a vendor-specific auto-start permission screen, then the standard
 * app-details settings screen for this package, then an alert dialog. The first screen that exists
 * wins.
 */
package app.rallania;

import cn.talbero.client.R;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class AutoStartClickListener implements View.OnClickListener
{
	public final AutoStartFragment fragment;
	
	public AutoStartClickListener(final AutoStartFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view)
	{
		final AutoStartFragment f = fragment;
		try
		{
			// The custom action resolves only on systems that provide it; elsewhere startActivity
			// throws and the app-details fallback runs.
			final Intent intent = new Intent("miui.intent.action.OP_AUTO_START");
			f.startActivity(intent);
		}
		catch (final ActivityNotFoundException e1)
		{
			try
			{
				final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", f.getActivity().getPackageName(), null));
				f.startActivity(intent);
			}
			catch (final ActivityNotFoundException e2)
			{
				new MaterialDialog.Builder(f.getActivity()).content("对不起，无法打开设置页，请尝试手工设置").positiveText(R.string.answer_yes).show();
			}
		}
	}
}
