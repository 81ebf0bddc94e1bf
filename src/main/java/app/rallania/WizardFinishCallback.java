/*
 * Ends the welcome wizard when the skip dialog is confirmed, by storing prefWizardFinished as true
 * and closing the hosting activity.
 */
package app.rallania;

import android.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;

public final class WizardFinishCallback extends MaterialDialog.ButtonCallback
{
	public final SkipWizardClickListener parent;
	
	public WizardFinishCallback(final SkipWizardClickListener parent)
	{
		this.parent = parent;
	}
	
	/**
	 * A {@link MaterialDialog} positive button was pressed (to complete the welcome wizard).
	 */
	@Override
	public final void onPositive(final MaterialDialog dialog)
	{
		final WizardWelcomeFragment f = parent.fragment;
		// commit writes synchronously, so the flag is saved before finish runs.
		PreferenceManager.getDefaultSharedPreferences(f.getActivity()).edit()
				.putBoolean("prefWizardFinished", true).commit();
		
		f.getActivity().finish();
	}
}
