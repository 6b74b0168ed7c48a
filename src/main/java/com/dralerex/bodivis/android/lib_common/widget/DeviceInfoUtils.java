/*
 * Returns device and system text from android.os.Build. getPhoneType joins brand and model with
 * one space, and getPhoneOs puts "Android " before the release.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.os.Build;

/** The device as reports and registrations describe it. */
public class DeviceInfoUtils {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getPhoneType() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getPhoneOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
