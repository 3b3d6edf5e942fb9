package com.mellavik.fastbatterychargers.fastchargingbattery.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by Back on the main screen; takes the user to the device's home screen.
 */
public class HomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentHome = new Intent(Intent.ACTION_MAIN);
        intentHome.addCategory(Intent.CATEGORY_HOME);
        intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentHome);
        finish();
    }
}
