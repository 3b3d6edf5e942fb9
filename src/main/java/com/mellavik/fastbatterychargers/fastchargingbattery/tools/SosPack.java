package com.mellavik.fastbatterychargers.fastchargingbattery.tools;

/**
 * Package check: the screen is set up only under the app's own package name.
 */
public class SosPack {
    private static final String PACKAGE_NAME = "com.mellavik.fastbatterychargers.fastchargingbattery";

    public boolean sos(String packageName) {
        return PACKAGE_NAME.equals(packageName);
    }
}
