/*
 * Holds app-wide static values behind a private constructor, so the class is never instantiated;
 * storageDirPath is computed once, when the class first loads.
 */
package com.dralerex.bodivis.android.lib_common.constants;

import android.os.Environment;

/**
 * Values shared across the app.
 */
public class AppConstants {

    /**
     * Where the app saves pictures to share and, before Android 10, the downloaded update.
     */
    public static String storageDirPath = Environment.getExternalStorageDirectory().getPath() + "/bodivis";

    /**
     * The member id that stands for the account's own user in member lists.
     */
    public static long minusOneLong = -1L;

    private AppConstants() {
    }
}
