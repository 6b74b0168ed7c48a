/*
 * Immutable record of one scan result. mAdvertisedData is null when the three-argument constructor
 * is used.
 */
package com.yf.gattlib.scanner.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.yf.gattlib.ble.BleAdvertisedData;

/** A band found by a scan: the device, its signal, when it was found and what it advertised. */
public class BleDevice {
    public final BluetoothDevice mDevice;
    public final int mRssi;
    /**
     * Given by the caller, in whatever clock it chooses.
     */
    public final long mAddedTime;
    public final BleAdvertisedData mAdvertisedData;

    public BleDevice(BluetoothDevice device, int rssi, long addedTime) {
        this(device, rssi, addedTime, null);
    }

    public BleDevice(BluetoothDevice device, int rssi, long addedTime, BleAdvertisedData advertisedData) {
        mDevice = device;
        mRssi = rssi;
        mAddedTime = addedTime;
        mAdvertisedData = advertisedData;
    }
}
