/*
 * Handles the signature dialog's buttons. Cancel dismisses the dialog. OK checks the length, then
 * builds a ProfileUpdate from the serialized current profile, replaces only its signature and
 * passes it to UcaMyProfileActivity.saveProfile.
 */
package app.ui;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import app.model.ProfileUpdate;

/**
 * Handles the signature dialog and writes the signature field.
 */
public final class SignatureDialogCallback extends MaterialDialog.ButtonCallback
{
	public final SignatureClickListener listener;
	public final EditText showtext;

	public SignatureDialogCallback(SignatureClickListener signatureclicklistener, 
			EditText edittext)
	{
		super();
		listener = signatureclicklistener;
		showtext = edittext;
	}

	@Override
	public final void onNegative(MaterialDialog dialog)
	{
		dialog.dismiss();
	}

	@Override
	public final void onPositive(MaterialDialog dialog)
	{
		String nickname = showtext.getText().toString();
		// 50 characters are accepted and 51 are rejected. The dialog stays open on rejection
		// because SignatureClickListener turned auto-dismiss off.
		if (nickname.length() > 50)
		{
			Toast.makeText(this.listener.activity, "简介不能超过50个字", Toast.LENGTH_SHORT).show();
		}
		else
		{
			dialog.dismiss();

			// Starting from a copy of the stored profile means the other fields go to saveProfile
			// with their current values.
			ProfileUpdate profileupdate = ProfileUpdate
					.parse(b4_2.f(this.listener.activity.getBaseContext()).
							serialize());
			profileupdate.signature = nickname;

			UcaMyProfileActivity.saveProfile(this.listener.activity,
					profileupdate);
		}
	}
}
