/*
 * Runs the Robolectric Screen test from a plain main method. main starts the server, passes its
 * URL in a system property, runs Screen through JUnitCore, then stops the server and exits with 0
 * only if the run passed. Screen.show finds the package's launcher activity and lays its window
 * out at 1080 by 1920. It then prints every visible non-empty text and draws the same view tree
 * into target/launch.png.
 */
package cn.talbero.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.StubServer;

/**
 * Starts the app as a user would: starts the server stand-in on loopback and points the app at it,
 * builds the manifest's launcher activity, prints what it shows, saves target/launch.png.
 */
public class Launch {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        StubServer stub = StubServer.start();
        // Set before the test runs so the app, started inside it, finds the server's URL.
        System.setProperty("server.url", stub.url());
        Result result = new JUnitCore().run(Screen.class);
        stub.stop();
        // Failures are printed after the server stops; the exit code tells a calling script
        // whether the run passed.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode lets draw put real pixels into the bitmap for the screenshot.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            android.content.Context ctx = ApplicationProvider.getApplicationContext();
            // a phone has a home screen app (the app-table sync looks it up)
            TestSupport.setHomeScreen("com.android.launcher", "com.android.launcher.Launcher");
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
            List<ResolveInfo> launchers = ctx.getPackageManager().queryIntentActivities(main, 0);
            // Takes the first launcher activity the package manager lists for this package.
            String name = launchers.get(0).activityInfo.name;
            Class<? extends Activity> launcher;
            try {
                launcher = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                // A launcher class named in the manifest but absent from the test classpath fails
                // with its name instead of a bare ClassNotFoundException.
                throw new AssertionError("the launcher " + name + " is not in the build yet (pom.xml <excludes>)");
            }
            Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // There is no real display, so the window is measured and laid out at exactly 1080 by
            // 1920 before its texts are read or it is drawn.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            System.out.println("== " + name + " shows:");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Creates target first so the PNG can be written even on a clean checkout.
            new File("target").mkdirs();
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: target/launch.png");
        }

        private static void printTexts(View view) {
            // A view that is not visible is skipped together with its whole subtree, so hidden
            // texts are not printed.
            if (view.getVisibility() != View.VISIBLE) return;
            // Buttons and other TextView subclasses are printed too; empty texts are left out.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
