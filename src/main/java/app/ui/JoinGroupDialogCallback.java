/*
 * Handles the join-group dialog. Cancel closes it. Confirm uppercases the invite code, rejects
 * blank input, hides the keyboard, then posts the code, token and package name to the join
 * endpoint through UserApiHandler. The dialog itself goes to a TargetHandler instead of being
 * dismissed here.
 */
package app.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import app.compat2.TargetHandler;
import api.UserApiHandler;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 加入小组对话框的按钮回调：取消时关闭对话框，确认时提交邀请码。
 */
public final class JoinGroupDialogCallback extends MaterialDialog.ButtonCallback {

    public final GroupListFragment fragment;
    public final EditText input;

    public JoinGroupDialogCallback(final GroupListFragment fragment, final EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onNegative(final MaterialDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositive(final MaterialDialog dialog) {
        // Locale.ROOT makes uppercasing independent of the device language, so "ab12" always
        // becomes "AB12", matching the case-insensitive hint shown in the dialog.
        final String code = input.getText().toString().toUpperCase(Locale.ROOT);
        // Only whitespace-only input is rejected by the trimmed check; the code that is sent keeps
        // any surrounding spaces.
        if (code.trim().length() == 0) {
            Toast.makeText(fragment.getActivity(), "邀请码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        final InputMethodManager imm = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the request starts, while the dialog stays open.
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

        final b4_2 h = new b4_2(fragment.getActivity());
        // h.d is assigned before the handler is built, because UserApiHandler receives it as a
        // constructor argument.
        h.d = fragment.getString(2131755315);
        // The dialog is not dismissed in this method; it is handed to the TargetHandler together
        // with this callback.
        final TargetHandler resp = new TargetHandler(this, dialog, 10);
        try {
            final UserApiHandler r = new UserApiHandler(h, (Context) h.c,
                    (String) h.d, resp, 9);
            final JSONObject json = new JSONObject();
            json.put("invite_code", code);
            // If b4_2.f returns null, put receives null and org.json drops the token key.
            json.put("token", b4_2.f((Context) h.c) == null ? null
                    : b4_2.f((Context) h.c).token);
            json.put("app", ((Context) h.c).getPackageName());
            r.setParams(json);
            r.setShowToast(h.a);
            r.setShowErrorToast(h.b);
            r.execute(new String[]{"https://service.example/api/groups/join"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
