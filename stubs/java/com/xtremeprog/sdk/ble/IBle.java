package com.xtremeprog.sdk.ble;

import java.util.List;

/** Stand-in for the xtremeprog BLE SDK (not served): the calls BluetoothLeManager makes. */
public interface IBle {
    boolean adapterEnabled();

    void startScan();

    void stopScan();

    boolean requestConnect(String address);

    void disconnect(String address);

    List<BleGattService> getServices(String address);

    boolean requestCharacteristicNotification(String address, BleGattCharacteristic characteristic);

    boolean requestReadCharacteristic(String address, BleGattCharacteristic characteristic);

    boolean requestWriteCharacteristic(String address, BleGattCharacteristic characteristic, String remark);
}
