package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/** Stand-in for the xtremeprog BLE SDK (not served): a characteristic of a connected device. */
public class BleGattCharacteristic {
    final BluetoothGattCharacteristic mCharacteristic;

    BleGattCharacteristic(BluetoothGattCharacteristic characteristic) {
        mCharacteristic = characteristic;
    }

    public UUID getUuid() {
        return mCharacteristic.getUuid();
    }

    public int getProperties() {
        return mCharacteristic.getProperties();
    }

    public void setValue(byte[] value) {
        mCharacteristic.setValue(value);
    }
}
