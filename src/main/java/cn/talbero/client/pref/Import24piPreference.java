/*
 * Imports data from a backup archive on external storage. startImport first checks read and write
 * storage permission and requests it if either is missing. Otherwise it looks for an archive
 * folder under dlj24pi/backup that contains databases/mpm.db. If one is found, that file is kept
 * in databaseFile and a confirmation dialog hands the choice to Import24piConfirmCallback. If none
 * is found, a message dialog says no backup exists.
 */
package cn.talbero.client.pref;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;

import androidx.preference.Preference;

import cn.talbero.client.R;

import dialogs.LoadingDialog;
import pub.devrel.easypermissions.EasyPermissions;
import app.ui.MultiCallback;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

public class Import24piPreference extends Preference {

  /**
   * Set by startImport once a first child exists, before the check that the file is really there.
   */
  public File databaseFile;
  public LoadingDialog loadingDialog;

  public static void startImport(Import24piPreference preference) {

    String[] permissions =
        new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Context a = preference.getContext();
    // The request uses code 1 and casts the context to Activity, so the preference must live in an
    // activity. After the request startImport just returns, so the import must be started again
    // once permission is granted; PrefsActivity forwards the result to EasyPermissions.
    if (!EasyPermissions.hasPermissions(a, permissions)) {
      String message = a.getString(R.string.permission_write_storage_rationale);
      EasyPermissions.requestPermissions((Activity) a, message, 1, permissions);
    } else {
      final File parent = new File(Environment.getExternalStorageDirectory()
          + File.separator + "dlj24pi" + File.separator + "backup");

      // try to get item as archive name
      String archiveName;
      if (!parent.exists() || !parent.isDirectory()) {
        archiveName = null;
      } else {
        // listFiles returns null if the folder cannot be read and gives no guaranteed order, so
        // with several archives the one examined is whichever is listed first.
        File[] children = parent.listFiles();
        if (children == null || children.length <= 0) {
          archiveName = null;
        } else {
          // For an archive folder named A, the file checked is <external
          // storage>/dlj24pi/backup/A/databases/mpm.db, and A becomes the name shown in the
          // dialog.
          preference.databaseFile = new File(children[0].getAbsolutePath() + File.separator
              + "databases" + File.separator + "mpm.db");
          if (!preference.databaseFile.exists()) {
            archiveName = null;
          } else {
            archiveName = children[0].getName();
          }
        }
      }

      if (archiveName == null) {
        new MaterialDialog.Builder(a)
            .content("没有找到24PI的数据备份档案。")
            .positiveText(R.string.ok).show();
      } else {

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(a);
        dialog.title("导入24pi数据");
        // The text names the archive and warns that conflicting records are skipped; the button
        // chosen is handled by Import24piConfirmCallback.
        dialog.content("来自档案" + archiveName + "，如遇冲突记录将自动跳过。建议先备份现有数据。\n\n按[确定]开始导入。");
        dialog.positiveText(R.string.ok);
        dialog.negativeText(R.string.cancel);
        dialog.callback(new Import24piConfirmCallback(preference));
        dialog.show();
      }
    }
  }

  public Import24piPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnPreferenceClickListener(new MultiCallback(9, this));
  }

}
