/*
 * Stand-in for ViseUtils' device helper (ViseUtils is not served): the three members the app
 * calls, read from android.os.Build.
 */
package com.vise.utils.system;

import android.os.Build;

public class DeviceUtil {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }
}
