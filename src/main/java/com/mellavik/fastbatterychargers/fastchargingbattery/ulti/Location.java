package com.mellavik.fastbatterychargers.fastchargingbattery.ulti;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the GPS provider's state. An app cannot switch GPS itself, so turning it off or on opens
 * the system's location settings for the user.
 */
public class Location {
    private Context context;
    private LocationManager locationManager;

    public Location(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean checkLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void turnOffLocation() {
        openLocationSettings();
    }

    public void turnOnLocation() {
        openLocationSettings();
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
