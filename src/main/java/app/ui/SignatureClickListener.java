/*
 * Opens a dialog for editing the user's signature, prefilled with the current value, and passes
 * the text field to SignatureDialogCallback. Auto-dismiss is turned off, so the dialog stays open
 * until the callback dismisses it. Cancel always closes it, while OK closes it only when the text
 * is within the 50-character limit.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import cn.talbero.client.R;

public final class SignatureClickListener implements View.OnClickListener
{
	public final UcaMyProfileActivity activity;

	public SignatureClickListener(UcaMyProfileActivity activity1)
	{
		super();
		this.activity = activity1;
	}

	@Override
	public final void onClick(View view)
	{
		MaterialDialog.Builder builder = new MaterialDialog.Builder(this.activity);
		builder.title("个性签名");
		LayoutInflater layoutInflater = activity.getLayoutInflater();

		View dialogView = layoutInflater.inflate(R.layout.dialog_container_simple, null);
		final EditText editText = dialogView.findViewById(android.R.id.text1);
		((TextView) dialogView.findViewById(android.R.id.message)).setVisibility(View.GONE);
		editText.setText(b4_2.f(activity.getBaseContext()).signature);
		builder.customView(dialogView, false);
		builder.positiveText(R.string.ok);
		builder.negativeText(R.string.cancel);
		// Without this, a signature that is too long would close the dialog along with its error
		// toast, and the typed text would be lost.
		builder.autoDismiss(false);
		builder.callback(new SignatureDialogCallback(this, editText));
		builder.show();
	}
}
