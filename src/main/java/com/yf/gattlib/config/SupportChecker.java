/*
 * Static checks of whether this phone can run the library. An adapter and the low-energy feature
 * must both exist, and the model must not be on the list.
 */
package com.yf.gattlib.config;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yf.gattlib.application.GattAppInstance;

import java.util.Arrays;
import java.util.List;

public final class SupportChecker {
    /** Phone models whose BLE stack cannot hold the band's link; none is known yet. */
    private static final List<String> BLACKLIST = Arrays.asList();

    public static boolean hasBle() {
        // Both checks must pass, because a phone may have an adapter without the low-energy
        // feature.
        return BluetoothAdapter.getDefaultAdapter() != null
                && GattAppInstance.instance().getApplication().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean belongToBlacklist() {
        // Matches Build.MODEL exactly, including case.
        return BLACKLIST.contains(Build.MODEL);
    }
}
