package com.roscopeco.ormdroid;

import android.content.Context;

/**
 * Stand-in for ORMDroid (not served by the registry): the one call the wristband library makes,
 * which hands the library the application context its entities are stored under.
 */
public final class ORMDroidApplication {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
