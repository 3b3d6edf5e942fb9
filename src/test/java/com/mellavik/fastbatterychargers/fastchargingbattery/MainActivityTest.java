/*
 * Checks MainActivity against sticky ACTION_BATTERY_CHANGED intents: the text fields, the level
 * image and its bands, and the health and plug labels. Also covers reopening the screen through
 * ChargerService when power is connected, showing the interstitial, Back going home, the menu
 * links and the package check. battery and start are shared with FastChargeTest.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.mellavik.fastbatterychargers.fastchargingbattery.tools.HomeActivity;
import com.mellavik.fastbatterychargers.fastchargingbattery.tools.SosPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only level, plug and health vary; temperature is 325 tenths of a degree and voltage 4200 mV
     * in every call.
     */
    static Intent battery(int level, int plugged, int health) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /**
     * The sticky broadcast goes out before setup, so the activity's battery receiver gets this
     * state as soon as it registers.
     */
    static MainActivity start(Intent battery) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A new sticky broadcast replaces the old one; idling the main looper delivers it to the
     * registered receiver.
     */
    private void change(Intent battery) {
        app.sendStickyBroadcast(battery);
        shadowOf(getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId reveals which drawable resource the background was inflated from.
     */
    private static int levelImage(MainActivity activity) {
        ImageView image = activity.findViewById(R.id.ivChargeMain);
        return shadowOf(image.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsTheBatteryStateAndRefreshesItOnEveryChange() {
        MainActivity activity = start(battery(65, 1, 2));
        assertEquals("65%", text(activity, R.id.txtCharge));
        assertEquals("65%", text(activity, R.id.txtChargeLarge));
        assertEquals("AC charger", text(activity, R.id.txtPlugged));
        assertEquals("Plugged in", text(activity, R.id.txtStatusPlug));
        assertEquals("Good", text(activity, R.id.txtHealth));
        // A temperature of 325 tenths is 32.5 degrees and is shown as 32, without the fraction.
        assertEquals("32\u00B0C", text(activity, R.id.txtTemperature));
        assertEquals("4200 mV", text(activity, R.id.txtVoltage));
        assertEquals("Li-ion", text(activity, R.id.txtTechnology));
        assertEquals(R.drawable.battery4, levelImage(activity));

        // Unplugged (0) with health 3 (overheat) and a low level; the same views must refresh
        // without restarting.
        change(battery(15, 0, 3));
        assertEquals("15%", text(activity, R.id.txtCharge));
        assertEquals("Overheat", text(activity, R.id.txtHealth));
        assertEquals(R.drawable.battery1, levelImage(activity));
    }

    @Test
    public void mapsHealthPlugAndLevelBands() {
        // Plugged 2 is shown as USB and health 4 as Dead.
        MainActivity activity = start(battery(19, 2, 4));
        assertEquals("USB", text(activity, R.id.txtPlugged));
        assertEquals("Dead", text(activity, R.id.txtHealth));
        // Plugged 4 (wireless) has no label: it shows None and Plugged out. Health 7 is shown as
        // Cold.
        change(battery(19, 4, 7));
        assertEquals("None", text(activity, R.id.txtPlugged));
        assertEquals("Plugged out", text(activity, R.id.txtStatusPlug));
        assertEquals("Cold", text(activity, R.id.txtHealth));
        // Health 5 is not mapped and falls back to None.
        change(battery(19, 1, 5));
        assertEquals("None", text(activity, R.id.txtHealth));
        // Pairs of level and expected image. A new image starts at 20, 40, 60 and 80, so 19 is
        // battery1, 79 is still battery4 and 80 is battery5.
        int[][] bands = {{19, R.drawable.battery1}, {20, R.drawable.battery2}, {40, R.drawable.battery3},
                {60, R.drawable.battery4}, {79, R.drawable.battery4}, {80, R.drawable.battery5}, {100, R.drawable.battery5}};
        for (int[] band : bands) {
            change(battery(band[0], 1, 2));
            assertEquals("level " + band[0], band[1], levelImage(activity));
        }
    }

    @Test
    public void chargerConnectionReopensTheScreenThroughChargerService() {
        // Starting the activity also starts ChargerService, which is read back from the
        // started-service queue.
        start(battery(50, 0, 2));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ChargerService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services, so the service is created by hand to register
        // its power receiver.
        Robolectric.buildService(ChargerService.class, service).create();

        // A plain, non-sticky broadcast; the idle call delivers it to the service's receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(getMainLooper()).idle();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        // NEW_TASK is required because the activity is started from a service context rather than
        // an activity.
        assertTrue((reopened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void showsTheInterstitialOnceLoaded() {
        MainActivity activity = start(battery(50, 1, 2));
        // The ad field is private, so it is read by reflection; the idle call runs the posted
        // load, whose onAdLoaded shows the ad.
        InterstitialAd ad = ReflectionHelpers.getField(activity, "mInterstitialAd");
        shadowOf(getMainLooper()).idle();
        assertTrue(ad.wasShown());
    }

    @Test
    public void backOpensHomeActivityWhichGoesToTheHomeScreen() {
        MainActivity activity = start(battery(50, 1, 2));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking with both flags checks that both are set while still allowing other flags.
        int fresh = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(fresh, home.getFlags() & fresh);
        assertTrue(activity.isFinishing());

        // HomeActivity is started with the captured intent; it launches the home screen and
        // finishes at once.
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        Intent launcher = shadowOf(homeActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(homeActivity.isFinishing());
    }

    @Test
    public void menuOpensThePrivacyPolicyAndRateLinks() {
        MainActivity activity = start(battery(50, 1, 2));
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.privacy_policy));
        assertEquals("https://privacy-policy.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        // The rate link is built from the running package name, so it follows the application id.
        activity.onOptionsItemSelected(menu.findItem(R.id.rate_app));
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void packageCheckAcceptsOnlyTheAppsOwnPackage() {
        // SosPack compares against one fixed name, so this holds only while the app's package
        // equals it.
        assertTrue(new SosPack().sos(app.getPackageName()));
        assertFalse(new SosPack().sos("com.example.repackaged"));
    }
}
