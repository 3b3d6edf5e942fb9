/*
 * Wraps the default Bluetooth adapter: it reports whether the adapter is on and asks it to switch
 * off or on.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery.ulti;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Reads and switches the device's Bluetooth adapter.
 */
public class Bluetooth {
    private BluetoothAdapter bluetoothAdapter;

    public Bluetooth(Context context) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean checkBluetooth() {
        return bluetoothAdapter.isEnabled();
    }

    /**
     * disable and enable only start the change, so checkBluetooth may still report the old state
     * until the adapter has finished switching.
     */
    public void turnOffBluetooth() {
        bluetoothAdapter.disable();
    }

    public void turnOnBluetooth() {
        bluetoothAdapter.enable();
    }
}
