package com.lorderix.healthassistant;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorderix.gatt.DefaultGattConfig;
import com.lorderix.gatt.DeviceControlUtil;
import com.yf.gattlib.application.GattAppInstance;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test application for the wristband until ContextUtil is in the build: a phone with Bluetooth LE
 * switched on, then ContextUtil's two calls that start the wristband library. Robolectric makes a
 * new application for each test in the same class loader, so the process-wide local broadcast
 * manager of an earlier test, still holding that test's receivers, is dropped first.
 */
public class BandTestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(this).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        GattAppInstance.instance().init(this, new DefaultGattConfig(this));
        DeviceControlUtil.addTransactions();
    }
}
