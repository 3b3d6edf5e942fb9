/*
 * Background service that, while running, listens for the power-connected broadcast and brings
 * MainActivity to the front each time a charger is plugged in.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ChargerService extends Service {

    AlertDialog.Builder builder;
    AlertDialog alertDialog;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so it returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The same receiver instance is registered here and unregistered in onDestroy, so the
        // listener lives exactly as long as the service.
        registerReceiver(this.powerConnectedReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.powerConnectedReceiver);
        super.onDestroy();
    }

    //Opens the main screen when a charger is connected
    public BroadcastReceiver powerConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intentMain = new Intent(getBaseContext(), MainActivity.class);
            // This is needed because the start comes from the application context, not an
            // activity; without the new-task flag the platform refuses the start.
            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intentMain);
        }
    };

}
