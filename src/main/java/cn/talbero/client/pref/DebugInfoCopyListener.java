/*
 * Dialog button callback that puts the text passed to its constructor on the system clipboard as
 * plain text labelled "debugInfo", then confirms with a short toast.
 */
package cn.talbero.client.pref;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/* Copies the debug info text to the clipboard. */
public final class DebugInfoCopyListener implements MaterialDialog.SingleButtonCallback {

  /**
   * Used only to reach the preference's context, for the clipboard service and for the toast.
   */
  public final AboutDebugInfoClickListener owner;
  public final String debugInfo;

  @Override
  public final void onClick(
      MaterialDialog dialog,
      DialogAction which) {

    ClipboardManager clipboard = (ClipboardManager) owner.preference.getContext()
        .getSystemService(Context.CLIPBOARD_SERVICE);

    ClipData clip = ClipData.newPlainText("debugInfo", debugInfo);

    // setPrimaryClip replaces whatever the clipboard held before.
    clipboard.setPrimaryClip(clip);

    Toast toast = Toast.makeText(owner.preference.getContext(), "调试信息已复制到剪贴板", Toast.LENGTH_SHORT);
    toast.show();
  }

  public DebugInfoCopyListener(AboutDebugInfoClickListener owner, String text) {
    this.owner = owner;
    debugInfo = text;
  }

}
