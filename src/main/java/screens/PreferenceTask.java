// The settings' background step before a screen opens, by kind. Kind 1 (the archive entry of the
// backup settings): re-scans the archive directory into the archive table off the main thread,
// then shows the archive list in the settings activity; Back returns to the settings.
package screens;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.apptimer.DatabaseBackup;
import app.archive.ArchiveListFragment;
import app.compat2.TargetHandler;
import cn.talbero.client.R;

import java.io.IOException;

public class PreferenceTask extends AsyncTask<Void, Void, String> {

    public final int kind;
    // Built with the clicked preference (extra) and its context (target).
    public final TargetHandler handler;

    public PreferenceTask(int kind, TargetHandler handler) {
        this.kind = kind;
        this.handler = handler;
    }

    // Returns the error message, or null when the scan worked.
    @Override
    protected String doInBackground(Void... params) {
        try {
            DatabaseBackup.syncArchive((Context) handler.target);
            return null;
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String error) {
        Context context = (Context) handler.target;
        if (error != null) {
            Toast.makeText(context, "读取备份档案失败(" + error + ")", Toast.LENGTH_SHORT).show();
        }
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_layout, new ArchiveListFragment())
                    .addToBackStack(null)
                    .commit();
        }
    }
}
