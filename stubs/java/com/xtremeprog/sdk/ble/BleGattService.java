package com.xtremeprog.sdk.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for the xtremeprog BLE SDK (not served): a service of a connected device. */
public class BleGattService {
    private final BluetoothGattService mService;

    BleGattService(BluetoothGattService service) {
        mService = service;
    }

    public UUID getUuid() {
        return mService.getUuid();
    }

    public List<BleGattCharacteristic> getCharacteristics() {
        List<BleGattCharacteristic> list = new ArrayList<>();
        for (BluetoothGattCharacteristic c : mService.getCharacteristics()) {
            list.add(new BleGattCharacteristic(c));
        }
        return list;
    }
}
