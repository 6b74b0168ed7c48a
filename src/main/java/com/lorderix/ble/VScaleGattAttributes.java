/*
 * Holds the UUIDs as strings; nothing here connects or converts them.
 */
package com.lorderix.ble;

/** The scale's GATT service: the user profile is written to one characteristic, results come on the other. */
public final class VScaleGattAttributes {
    /**
     * Both characteristics below are looked up under this service.
     */
    public static final String BLE_SCALE_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String BLE_SCALE_SET_USER_CHARACTERISTIC_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";
}
