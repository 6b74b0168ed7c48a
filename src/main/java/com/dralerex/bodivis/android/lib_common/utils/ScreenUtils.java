/*
 * Reads device facts on each call: whether the default display reports a cutout, and the maker
 * name compared without regard to case.
 */
package com.dralerex.bodivis.android.lib_common.utils;

import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

/** Device checks: a display cutout (notch), and the two makers whose location settings differ. */
public class ScreenUtils {

    public static boolean hasNotch() {
        // Display.getCutout exists only from Android 10, so older devices always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        // Looking up a system service by class needs API 23, which the Q check above guarantees.
        DisplayManager manager = AppContextHolder.getContext().getSystemService(DisplayManager.class);
        Display display = manager.getDisplay(Display.DEFAULT_DISPLAY);
        return display != null && display.getCutout() != null;
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
