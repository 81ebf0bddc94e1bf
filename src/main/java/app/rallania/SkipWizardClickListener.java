/*
 * Asks the user to confirm skipping the setup wizard. On confirm, WizardFinishCallback marks the
 * wizard done and closes the activity.
 */
package app.rallania;

import cn.talbero.client.R;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SkipWizardClickListener implements View.OnClickListener
{
	/**
	 * WizardFinishCallback reads this field to reach the welcome fragment's activity.
	 */
	public final WizardWelcomeFragment fragment;
	
	public SkipWizardClickListener(final WizardWelcomeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	/**
	 * A welcome wizard's "Skip setup" TextView was clicked (begin confirmation dialog).
	 */
	@Override
	public final void onClick(final View view)
	{
		new MaterialDialog.Builder(fragment.getActivity())
				.content("确定跳过设置向导吗？\n\n如果使用过程中发现无法计时或结果不准确，您可以在设置里重新运行此向导。")
				.positiveText(R.string.answer_yes).negativeText(R.string.answer_no)
				.callback(new WizardFinishCallback(this)).show();
	}
}
