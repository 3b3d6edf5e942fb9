/*
 * Launches the app as the launcher would and records the result. It is a JUnit test only so that
 * it runs under Robolectric and must be run by name. The battery state comes from -D system
 * properties and is sent as a sticky broadcast before the launcher activity is set up. After that,
 * the screen's visible texts are printed and the screen is drawn into target/screen.png.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, not part of the test run: sends the sticky battery state
 * from -D properties, starts the manifest's launcher activity, prints the screen's texts and
 * writes the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Run with properties such as -Dlevel=15 -Dplugged=0 to view another battery state.
     */
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Integer.getInteger uses the default when the property is absent or not a number; the
        // defaults give 65%, AC charger, good health, 30.5 degrees and 4100 mV.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 65))
                .putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 1))
                .putExtra(BatteryManager.EXTRA_HEALTH, Integer.getInteger("health", 2))
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 305))
                .putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4100))
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("technology", "Li-ion"));
        context.sendStickyBroadcast(battery);
        // The activity is taken from the manifest's launcher entry, so the screen follows whatever
        // the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs posted work, such as battery delivery and the ad load, before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // Under the NATIVE graphics mode, draw produces real pixels at the laid-out size of the
        // decor view.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * Walks the tree depth-first and prints only TextViews that are shown, meaning they and all
     * their ancestors are visible; buttons are TextViews, so their labels print too.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
