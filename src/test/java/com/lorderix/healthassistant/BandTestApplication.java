/*
 * Prepares the Robolectric shadows before ContextUtil's onCreate runs. The startup in that method
 * then already sees Bluetooth LE present, the scan and connect permissions granted, and the
 * adapter on. The order matters: every setting comes before super.onCreate.
 */
package com.lorderix.healthassistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The older program's ContextUtil, which starts the wristband library, on a phone with Bluetooth LE
 * switched on. Robolectric makes a new application
 * for each test in the same class loader, so the process-wide local broadcast
 * manager of an earlier test, still holding that test's receivers, is dropped first.
 */
public class BandTestApplication extends ContextUtil {
    @Override
    public void onCreate() {
        // Cleared by reflection, so the next getInstance call builds a fresh manager bound to this
        // application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(this).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Called last, once every shadow setting is in place.
        super.onCreate();
    }
}
