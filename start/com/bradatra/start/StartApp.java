/*
 * Runs one activity of the app as a JUnit test under Robolectric. start() builds the intent from
 * system properties, drives the activity through its lifecycle and drains the main looper, then
 * walks and draws the resulting decor view. printTexts is called once on that root and recurses
 * depth first, so an invisible view hides its whole subtree. The PNG path is relative to the
 * working directory, and the target folder must already exist or the FileOutputStream throws.
 */
package com.bradatra.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part under Robolectric. It grants the manifest's permissions, as a
 * user allows them, and starts the launcher named in the manifest (the application from the
 * manifest first), or the activity named by -Dactivity with the string extras of
 * -Dextras=key=value,key=value; prints the texts on the screen and saves a PNG of it as
 * target/<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before the activity is built lets permission checks made in onCreate see these
        // permissions as granted.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String name = System.getProperty("activity", "");
        // With no -Dactivity and no launcher activity, getLaunchIntentForPackage gives null, and
        // putExtra or getComponent below fails with a NullPointerException; -Dactivity needs the
        // fully qualified class name.
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // An empty property splits to one empty string without '=', so no extras are added. Only
        // the first '=' splits, so "a=1,b=x=y" gives a→"1" and b→"x=y", and a value cannot contain
        // a comma.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // asSubclass throws ClassCastException if the named component is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs tasks posted to the main thread during setup, so the texts and image include their
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws if the decor view was never laid out and has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", cls.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
