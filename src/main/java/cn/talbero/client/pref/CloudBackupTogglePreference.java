/*
 * Checkbox for cloud backup. When it is on, its summary shows the last upload date; when it is
 * off, the summary is 关闭. Changes go to a CloudBackupChangeListener given this preference and its
 * context.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import androidx.appcompat.widget.b4_2;
import androidx.preference.CheckBoxPreference;

import app.apptimer.DateUtils;

import java.util.Date;

public class CloudBackupTogglePreference extends CheckBoxPreference {

  @Override
  public final void onSetInitialValue(Object newValue) {
    super.onSetInitialValue(newValue);

    Context context = getContext();
    // When b4_2.h(context) is false, the box is unchecked whatever value was stored.
    if (!b4_2.h(context)) {
      setChecked(false);
    }

    String summary;
    if (isChecked()) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      // A stored 0, or no entry at all, gives the summary 上次备份：(无). A positive value is read as
      // epoch milliseconds and formatted by DateUtils.formatSlashDate.
      long lastUpload = prefs.getLong("lastUploadTime", 0);
      summary = lastUpload > 0 ? DateUtils.formatSlashDate(new Date(lastUpload)) : "(无)";
      summary = "上次备份：" + summary;
    } else {
      summary = "关闭";
    }

    setSummary(summary);
  }

  public CloudBackupTogglePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnPreferenceChangeListener(new CloudBackupChangeListener(this, context));
  }

}
