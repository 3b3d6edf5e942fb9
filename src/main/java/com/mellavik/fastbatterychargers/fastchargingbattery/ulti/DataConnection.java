/*
 * Turns Wi-Fi on through WifiManager and switches mobile data on or off through TelephonyManager.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery.ulti;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Switches Wi-Fi and mobile data.
 */
public class DataConnection {
    private WifiManager wifiManager;

    public DataConnection(Context context) {
        // WifiManager is taken from the application context, so it does not hold on to the calling
        // activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void turnOnWifi() {
        wifiManager.setWifiEnabled(true);
    }

    /**
     * enabled chooses the state: true turns mobile data on and false turns it off.
     */
    public void turnOnDataConnection(boolean enabled, Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.setDataEnabled(enabled);
    }
}
