/*
 * Drives FastCharge through MainActivity's button. With a charger plugged in, start turns
 * Bluetooth off, shows a toast and opens location settings for GPS, and kills background processes
 * of other non-system apps. Stop turns back on only what start found on. Background work is held
 * in a paused executor, so each press runs it at a known point before the assertions.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastChargeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTask work waits here until runAll, so a press does not finish on its own.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    private MainActivity activity;

    @Before
    public void setUp() {
        // Set before any activity exists, so tasks queued by the button go to the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Two user apps and one app flagged as a system app; only the user apps may be killed.
        install("com.example.one", 0);
        install("com.example.two", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        // Each test starts with Bluetooth and GPS on, so start has something to switch off and
        // stop has something to restore.
        bluetooth.enable();
        gps(true);
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void gps(boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Clicks, runs the queued background work, then idles the main looper so results posted back
     * to the UI thread (button text, toast, started activities) are in place before the caller
     * asserts.
     */
    private Button press() {
        Button button = activity.findViewById(R.id.button);
        button.performClick();
        background.runAll();
        shadowOf(getMainLooper()).idle();
        return button;
    }

    private AnimationDrawable animation() {
        return (AnimationDrawable) ((ImageView) activity.findViewById(R.id.ivChargeMain)).getBackground();
    }

    /**
     * Reports only the last package passed to killBackgroundProcesses, or null if none was, so
     * with one and two both killed the test sees two.
     */
    private String killed() {
        return shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so tests clear the queue between
     * presses to see only the second press's intents.
     */
    private boolean locationSettingsOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(next.getAction());
    }

    @Test
    public void startTurnsRadiosOffAndKillsOtherApps() {
        // 50%, plugged 1 (AC charger), health 2 (good).
        activity = MainActivityTest.start(MainActivityTest.battery(50, 1, 2));
        assertEquals("STOP", press().getText().toString());
        assertTrue(animation().isRunning());
        assertFalse(bluetooth.isEnabled());
        // GPS cannot be switched by an app, so start asks the user with a toast and the settings
        // screen instead.
        assertEquals("Please turn off GPS", ShadowToast.getTextOfLatestToast());
        assertTrue(locationSettingsOpened());
        assertEquals("com.example.two", killed());
    }

    @Test
    public void stopRestoresWhatWasOn() {
        // Plugged 2 (USB) also counts as plugged in.
        activity = MainActivityTest.start(MainActivityTest.battery(50, 2, 2));
        press();
        // The animation that was running is kept, so the last assertion checks that this same
        // object was stopped.
        AnimationDrawable running = animation();
        // Stands in for the user having turned GPS off in settings between the two presses.
        gps(false);
        // Drops the settings intent from start, so the check below sees only the one opened by
        // stop.
        shadowOf(app).clearNextStartedActivities();
        assertEquals("START", press().getText().toString());
        assertTrue(bluetooth.isEnabled());
        assertTrue(locationSettingsOpened());
        // Stop also leaves mobile data switched on.
        assertTrue(app.getSystemService(TelephonyManager.class).isDataEnabled());
        assertFalse(running.isRunning());
    }

    @Test
    public void stopLeavesOffWhatWasOff() {
        // Both are off before start, so stop must neither enable Bluetooth nor reopen location
        // settings.
        bluetooth.disable();
        gps(false);
        activity = MainActivityTest.start(MainActivityTest.battery(50, 1, 2));
        press();
        shadowOf(app).clearNextStartedActivities();
        press();
        assertFalse(bluetooth.isEnabled());
        assertFalse(locationSettingsOpened());
    }

    @Test
    public void startWhileUnpluggedDoesNothing() {
        // Plugged 0 means no charger: the press keeps START, shows a toast and changes nothing.
        activity = MainActivityTest.start(MainActivityTest.battery(50, 0, 2));
        assertEquals("START", press().getText().toString());
        assertEquals("Plug in to start", ShadowToast.getTextOfLatestToast());
        assertTrue(bluetooth.isEnabled());
        assertFalse(locationSettingsOpened());
        // Null means killBackgroundProcesses was never called.
        assertNull(killed());
    }

    @Test
    public void killLeavesSystemAppsAndItselfAlone() {
        shadowOf(app.getPackageManager()).removePackage("com.example.one");
        shadowOf(app.getPackageManager()).removePackage("com.example.two");
        // Called directly, with null as the second argument; with the user apps removed, only the
        // system app and this app remain, and neither is killed.
        new FastCharge(app, null).killBackgroundProcesses();
        assertNull(killed());
    }
}
