/*
 * Reports whether a service with the given fully qualified class name is running, by scanning the
 * system's list of running services.
 */
package com.yf.gattlib.application;

import android.app.ActivityManager;
import android.content.Context;

public final class ServiceTools {
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry. Since Android 8 the list holds only the caller's
        // own services.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            // Matches the exact class name, so a simple name such as "RemindService" never
            // matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
