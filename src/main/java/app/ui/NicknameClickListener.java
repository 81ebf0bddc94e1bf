/*
 * Opens a dialog for editing the user's nickname. The dialog reuses the simple container layout
 * with its message view hidden. It fills the text field with the current nickname and hands that
 * field to NameInputCallback, which receives the OK and cancel buttons. Unlike the signature
 * dialog, auto-dismiss is left at its default.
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

public final class NicknameClickListener implements View.OnClickListener
{
	public final UcaMyProfileActivity activity;

	public NicknameClickListener(UcaMyProfileActivity activity1)
	{
		super();
		activity = activity1;
	}

	@Override
	public final void onClick(View ignored)
	{
		MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
		builder.title("昵称");
		LayoutInflater layoutInflater = activity.getLayoutInflater();

		View dialogView = layoutInflater.inflate(R.layout.dialog_container_simple, null);
		final EditText text1 = dialogView.findViewById(android.R.id.text1);
		((TextView) dialogView.findViewById(android.R.id.message)).setVisibility(View.GONE);
		text1.setText(b4_2.f(activity.getBaseContext()).nickname);
		builder.customView(dialogView, false);
		builder.positiveText(R.string.ok);
		builder.negativeText(R.string.cancel);
		builder.callback(new NameInputCallback(this, text1));
		builder.show();
	}
}
