/*
 * Returns the brand, the model and the Android release string straight from android.os.Build on
 * every call.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.os.Build;

public class DeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
