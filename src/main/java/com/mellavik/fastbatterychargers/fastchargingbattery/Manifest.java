/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.mellavik.fastbatterychargers.fastchargingbattery;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.mellavik.fastbatterychargers.fastchargingbattery.permission.C2D_MESSAGE";
  }
}
