/*
 * Runs one pass as an AsyncTask. On the UI thread it starts the battery animation. In the
 * background it records whether Bluetooth and location are on, switches them off, then kills
 * background processes of other non-system apps. stop() is the UI-side counterpart: it turns back
 * on what was found on, turns data on and stops the animation. Both sides lock on the task object
 * and share isStopped, so a stop that wins the lock first makes the background pass do nothing.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellavik.fastbatterychargers.fastchargingbattery.ulti.Bluetooth;
import com.mellavik.fastbatterychargers.fastchargingbattery.ulti.DataConnection;
import com.mellavik.fastbatterychargers.fastchargingbattery.ulti.Location;

import java.util.List;

public class FastCharge extends AsyncTask<Void, Boolean, Void> {

   private Context context;
    public ImageView imageView;
    /**
     * True when Bluetooth was on as the background pass began; stop() turns Bluetooth back on only
     * then.
     */
    private boolean isBluetooth;
    private boolean isWifi;
    /**
     * True when location was on as the background pass began; stop() uses it to decide whether to
     * restore location.
     */
    private boolean isLocation;
    private boolean isDataConnection;
    /**
     * Set by stop() under the task lock. The background pass checks it first and returns at once
     * if it is true.
     */
    private boolean isStopped;
    private DataConnection dataConnection;
    private Bluetooth bluetooth;
    private Location location;
    /**
     * Built in onPreExecute from the view's background; stop() calls it, so it must be set by
     * then.
     */
    AnimationDrawable batteryAnimation;
    public FastCharge(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
        bluetooth = new Bluetooth(context);
        location = new Location(context);
        dataConnection = new DataConnection(context);
    }
    /**
     * Must run on the UI thread after onPreExecute, because it stops the animation set up there.
     * The data connection is turned on whatever its earlier state.
     * Holds the lock that the background work switches off under, so it switches nothing off after.
     */
    public synchronized void stop() {
        isStopped = true;
        if(isWifi) {
            dataConnection.turnOnWifi();
        }
        if(isBluetooth){
            bluetooth.turnOnBluetooth();
        }
        if(isLocation){
            // Location is checked again so it is only switched on if it is still off.
            if(!location.checkLocation()) {
                location.turnOnLocation();
            }
        }
        dataConnection.turnOnDataConnection(true, context);
        batteryAnimation.stop();
    }
    // Kills background processes of all non-system apps except this one
    public void killBackgroundProcesses(){
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final String myPackage = context.getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // A nonzero AND with FLAG_SYSTEM marks a system app, which is skipped.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                continue;
            if (packageInfo.packageName.equals(myPackage))
                continue;
             // This only ends processes in the background, and the platform requires the
             // KILL_BACKGROUND_PROCESSES permission for it.
             activityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        imageView.setBackgroundResource(R.drawable.battery);
        // The cast holds only if the battery drawable resource is an animation list.
        batteryAnimation = (AnimationDrawable) imageView.getBackground();
        batteryAnimation.start();
    }

    @Override
    protected Void doInBackground(Void... params) {
            try {
              // This locks on the task itself, as stop() does, so switching off and restoring
              // never interleave.
              synchronized (this) {
                if (isStopped)
                    return null;
                isBluetooth = bluetooth.checkBluetooth();
                if (isBluetooth) {
                    bluetooth.turnOffBluetooth();
                }
                isLocation = location.checkLocation();
                if (isLocation) {
                    if (location.checkLocation()){
                        // Posts true to onProgressUpdate on the UI thread, where a toast can be
                        // shown.
                        publishProgress(true);
                        location.turnOffLocation();
                    }
            }
              }
                // Runs outside the lock, so stop() on the UI thread does not wait for the kill
                // loop.
                killBackgroundProcesses();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        super.onProgressUpdate(values);
        // Only a true value, which is sent when location was on, shows the toast.
        if (values[0])
            Toast.makeText(context, "Please turn off GPS", Toast.LENGTH_LONG).show();
    }
}
