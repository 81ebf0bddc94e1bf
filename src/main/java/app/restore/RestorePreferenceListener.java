/*
 * Handles taps on a cloud-restore preference and the result of the device-list page load that such
 * a tap can start. A tap throws unless the preference's targetClass is set. If b4_2.h returns
 * false for the preference's context, it asks whether to log in. Otherwise it starts
 * CloudSync.showProgress with a MultiCallback wrapping this listener. Loaded devices become a
 * single-choice dialog that is kept on the preference, and a load error becomes a toast.
 */
package app.restore;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;
import androidx.preference.Preference;
import api.PageInfo;

import api.PageCallback;

import app.compat.NullCheckUtils;
import android.app.AlertDialog;
import app.compat2.ConfirmDialogBuilder;
import app.compat2.DialogParams;
import app.model.DeviceItem;
import app.cloud.CloudSync;
import app.device.DeviceUtils;
import app.ui.DialogActionListener;
import app.ui.DialogActionListener2;
import app.ui.MultiCallback;

import cn.talbero.common.pref.CloudRestorePreference;

import java.util.ArrayList;

public final class RestorePreferenceListener implements Preference.OnPreferenceClickListener, PageCallback {

  public final CloudRestorePreference preference;

  public final Context context;

  public RestorePreferenceListener(CloudRestorePreference preference, Context context) {
    this.preference = preference;
    this.context = context;
  }

  /**
   * The server message is placed between a fixed prefix and suffix by concatThree and shown as a
   * short toast, so a failed load leaves no dialog open.
   */
  @Override public final void onError(String msg) {
    Toast.makeText(context,
        NullCheckUtils.concatThree("对不起，恢复数据失败(", msg, ")，请稍后重试"), Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Each label is "model, name", plus " *" when the device's cid equals this client's id. An empty
   * list shows a toast and returns before any dialog is built. The same devices list goes to
   * DialogActionListener2, so a tapped row index maps back to its DeviceItem.
   */
  @Override public final void onDataLoaded(final ArrayList devices, PageInfo layoutManager) {
    if (devices.isEmpty()) {
      Toast.makeText(context, "当前用户在云端没有可恢复的数据", Toast.LENGTH_SHORT).show();
      return;
    }

    String[] items = new String[devices.size()];
    for (int i = 0; i < devices.size(); ++i) {
      final DeviceItem device = (DeviceItem) devices.get(i);
      items[i] = device.model + ", " + device.name;
      // Mark the current device in the list
      if (device.cid.equals(DeviceUtils.getClientId(context))) {
        items[i] = NullCheckUtils.appendTwo(new StringBuilder(), items[i], " *");
      }
    }
    final ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
    builder.setTitle("选择要恢复的设备");
    final DialogActionListener2 itemListener = new DialogActionListener2(this, 2, devices);
    // Single-choice list with nothing checked initially
    final DialogParams params = builder.params;
    params.items = items;
    params.onClickListener = itemListener;
    params.checkedItem = -1;
    params.isSingleChoice = true;
    builder.setPositiveButton("开始恢复",
        new DialogActionListener(3, this));
    builder.setNegativeButton(2131755043, null);
    final AlertDialog dialog = builder.create();
    preference.deviceDialog = dialog;
    dialog.show();
    // The dialog is stored in preference.deviceDialog and then read back from there, so the
    // assignment and show() must come first. The start button stays disabled until something
    // re-enables it.
    preference.deviceDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
  }

  /**
   * Every path returns true, so the tap counts as handled. The targetClass check runs first, so a
   * missing setup fails on the first tap, before any dialog or network work starts.
   */
  @Override public final boolean onPreferenceClick(Preference preference) {
    if (this.preference.targetClass == null) {
      throw new IllegalArgumentException("Must call setLoginActivityClass() first");
    }

    if (!b4_2.h(this.preference.getContext())) {
      final ConfirmDialogBuilder builder = new ConfirmDialogBuilder(context);
      builder.setMessage("恢复云端数据前需要先登录，现在登录吗？");
      builder.setPositiveButton(new DialogActionListener(2, this));
      builder.setNegativeButton(2131755043, null);
      builder.show();
    } else {
      CloudSync.showProgress(context, "正在准备(1/2)...",
          new MultiCallback(16, this));
    }
    return true;
  }
}
