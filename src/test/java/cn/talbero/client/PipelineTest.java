/*
 * Checks that the built app resources and manifest are in place: the app name string resolves, and
 * exactly one launcher activity exists in this package, namely MainActivity.
 */
package cn.talbero.client;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {

    @Test
    public void appResourcesAndLauncherComeFromTheBuild() {
        Context ctx = ApplicationProvider.getApplicationContext();
        assertEquals("Talbero", ctx.getString(R.string.app_name));
        // Restricting the query to the app's own package keeps other installed launcher activities
        // out of the count.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertEquals("cn.talbero.client.MainActivity", launchers.get(0).activityInfo.name);
    }
}
