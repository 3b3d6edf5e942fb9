/*
 * Main screen that shows live battery figures and the start/stop control for a FastCharge task. A
 * battery-changed receiver fills the text fields, tracks whether power is connected and picks a
 * battery picture from the level. start() runs a new FastCharge only while plugged in. stop()
 * restores device state through that task, then loads an interstitial ad that is shown once it
 * arrives. All setup in onCreate depends on a package check passing, and back presses lead to
 * HomeActivity.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mellavik.fastbatterychargers.fastchargingbattery.tools.HomeActivity;
import com.mellavik.fastbatterychargers.fastchargingbattery.tools.SosPack;

public class MainActivity extends AppCompatActivity {
        /**
         * These hold the latest battery broadcast values. The level is shown with a percent sign
         * and no scaling, and the temperature arrives in tenths of a degree.
         */
        private int health,plugged,level,temperature,voltage;
        private String technology;
        private TextView txtPlugged,txtHealth,txtTemperature,txtCharge,txtVoltage,txtTechnology,txtChargeLarge,txtStatusPlug;
        private FastCharge fastCharge;
        private ImageView image;
        private InterstitialAd mInterstitialAd;
        /**
         * Set only for AC or USB power. Any other plug value, wireless included, counts as
         * unplugged, and start() refuses to run then.
         */
        private boolean isPluggedIn;
        private Button button;

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which falls through to the none text for both health and
            // plug type.
            health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                    0);
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                    0);
            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
                    0);
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            if (health == BatteryManager.BATTERY_HEALTH_GOOD)
                txtHealth.setText(getResources().getString(R.string.good));
            else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                txtHealth.setText(getResources().getString(R.string.over_heat));
            else if (health == BatteryManager.BATTERY_HEALTH_DEAD)
                txtHealth.setText(getResources().getString(R.string.battery_dead));
            else if (health == BatteryManager.BATTERY_HEALTH_COLD)
                txtHealth.setText(getResources().getString(R.string.battery_cold));
            else
                txtHealth.setText(getResources().getString(R.string.none));
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                txtPlugged.setText(getResources().getString(R.string.charger));
                txtStatusPlug.setText(R.string.plugged_in);
                isPluggedIn = true;
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                txtPlugged.setText(getResources().getString(R.string.usb));
                txtStatusPlug.setText(R.string.plugged_in);
                isPluggedIn = true;
            } else {
                txtPlugged.setText(getResources().getString(R.string.none));
                txtStatusPlug.setText(R.string.plugged_out);
                isPluggedIn = false;
                // When unplugged, the picture is always reset from the level, replacing any
                // animated background with a static one.
                initBattery();
            }
            // When the button text is START, every update also refreshes the picture. Otherwise
            // only an unplug does, so a running animation is left in place.
            if(button.getText().toString().equals("START"))
                 initBattery();
            txtCharge.setText(level + "%");
            // Integer division drops the tenths: a reading of 315 shows as 31°C.
            txtTemperature.setText(temperature/10 +"\u00B0C");
            txtVoltage.setText(voltage+" mV");
            txtTechnology.setText(technology);
            txtChargeLarge.setText(level + "%");
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SosPack sosPack = new SosPack();
        String packageName;
        packageName = getApplicationContext().getPackageName();
        // Layout, ads, receiver, service and click handling are all set up only when this check on
        // the package name returns true. If it fails, the activity stays empty.
        if (sosPack.sos(packageName)){
            setContentView(R.layout.activity_main);
            initInterstitial();
            init();
            // Battery-changed is a sticky broadcast, so registering delivers the current state at
            // once and sets isPluggedIn before any click.
            registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // A started service keeps running after this activity finishes, until it is stopped or
            // the system ends it.
            startService(new Intent(this, ChargerService.class));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button text doubles as the task state: START calls start(), and any
                    // other text calls stop().
                    if (((Button) v).getText().toString().equals("START")) {
                        start();
                    } else {
                        stop();
                    }
                }
            });
            // This replaces the empty listener from initInterstitial. The load requested there
            // reports back later on the UI thread, so this listener is in place in time to show
            // the ad.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override

                public void onAdLoaded() {
                    showInterstitial();
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Registered only when the package check passed, as the views were then bound.
        if (button != null)
            unregisterReceiver(this.batteryInfoReceiver);
        super.onDestroy();
    }
    /**
     * Maps the level to five pictures in 20-point bands. For example, 45 falls in 40 to 59 and
     * gets battery3, while 80 to 99 and anything from 100 up get battery5. A level of 0 or below
     * gets battery1.
     */
    public void initBattery(){
        ImageView imageView= findViewById(R.id.ivChargeMain);
        if (level < 20){
            imageView.setBackgroundResource(R.drawable.battery1);
        }
        else if (level >= 20 && level < 40){
            imageView.setBackgroundResource(R.drawable.battery2);
        }
        else if (level >= 40 && level < 60){
            imageView.setBackgroundResource(R.drawable.battery3);
        }
        else if (level >= 60 && level < 80){
            imageView.setBackgroundResource(R.drawable.battery4);
        }
        else if (level >= 80 && level < 100){
            imageView.setBackgroundResource(R.drawable.battery5);
        }
        else {
            imageView.setBackgroundResource(R.drawable.battery5);
        }
    }
    /**
     * Creates the ad with the unit id from resources and starts loading it right away; onCreate
     * then swaps in the listener that shows it.
     */
    private void initInterstitial() {
        this.mInterstitialAd = new InterstitialAd(this);
        this.mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        this.mInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {

            }
        });
        requestNewInterstitial();
    }
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mInterstitialAd.loadAd(adRequest);
    }
    private void showInterstitial() {
        // An ad that has not finished loading is simply not shown.
        if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
            this.mInterstitialAd.show();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens HomeActivity in a fresh task, clears this one and finishes this activity. The
        // key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentHome = new Intent(getApplicationContext(), HomeActivity.class);
            intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
             startActivity(intentHome);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Each start builds a new FastCharge, because an AsyncTask instance can run only once. The
     * button text changes first, so the next click goes to stop().
     */
    public void start(){
            if(isPluggedIn) {
                button.setText(R.string.btn_stop);
                    fastCharge = new FastCharge(MainActivity.this, image);
                    fastCharge.execute();
            }
            else {
                Toast.makeText(this, R.string.plug_in_to_start, Toast.LENGTH_SHORT).show();
            }
    }
    /**
     * Needs an earlier start(), because fastCharge is null until then. The task's stop() runs
     * before cancel so settings are restored under its lock; cancel(true) then interrupts any
     * background work still running. Each stop loads a fresh interstitial and shows it when ready.
     */
    public void stop(){
        button.setText(R.string.btn_start);
        fastCharge.stop();
        fastCharge.cancel(true);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override

            public void onAdLoaded() {
                showInterstitial();
            }
        });
        requestNewInterstitial();
    }
    /**
     * Must run after setContentView. The receiver, click handler and FastCharge all use these
     * views.
     */
    public void init(){
        txtHealth = findViewById(R.id.txtHealth);
        txtCharge = findViewById(R.id.txtCharge);
        txtPlugged = findViewById(R.id.txtPlugged);
        txtTemperature = findViewById(R.id.txtTemperature);
        txtTechnology = findViewById(R.id.txtTechnology);
        txtVoltage = findViewById(R.id.txtVoltage);
        txtChargeLarge = findViewById(R.id.txtChargeLarge);
        txtStatusPlug = findViewById(R.id.txtStatusPlug);
        button = findViewById(R.id.button);
        image = findViewById(R.id.ivChargeMain);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case R.id.privacy_policy:
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/"));
                startActivity(i);
            return true;

            case R.id.rate_app: {
                // startActivity throws if no installed app can handle this view intent.
                Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mellavik.fastbatterychargers.fastchargingbattery"));
                startActivity(it);
            }
            return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }
}
