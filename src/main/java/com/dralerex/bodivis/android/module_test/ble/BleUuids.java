/*
 * Holds the GATT UUIDs for each scale family, each one a 16-bit id placed in the Bluetooth base
 * UUID. In each family the service ends in 0, write in 1 and the answer characteristic in 2: ffe0,
 * ffe1 and ffe2 for BodyMini1. Each constant is matched against what the connected scale offers.
 */
package com.dralerex.bodivis.android.module_test.ble;

/**
 * GATT services and characteristics of the scale models (service, notify or read, write). The
 * scales here are the FastBle stand-in's simulated ones (stubs/java/com/clj/fastble), which
 * expose these.
 */
public class BleUuids {
    // VScale_M1, VScale_M2, VScaleM1_pro, VScaleM1, VScaleM1_new
    public static final String SERVICE_UUID = "0000ffb0-0000-1000-8000-00805f9b34fb";
    /**
     * Commands are written here, and the scale's answers come back on NOTIFY_UUID.
     */
    public static final String WRITE_UUID = "0000ffb1-0000-1000-8000-00805f9b34fb";
    public static final String NOTIFY_UUID = "0000ffb2-0000-1000-8000-00805f9b34fb";
    // VScale
    public static final String M1_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String M1_WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String M1_NOTIFY_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    // VScaleM1_pro_new
    public static final String M1_PRO_SERVICE_UUID = "0000ffc0-0000-1000-8000-00805f9b34fb";
    public static final String M1_PRO_WRITE_UUID = "0000ffc1-0000-1000-8000-00805f9b34fb";
    public static final String M1_PRO_NOTIFY_UUID = "0000ffc2-0000-1000-8000-00805f9b34fb";
    // VScale_M2_new
    public static final String M2_SERVICE_UUID = "0000ffd0-0000-1000-8000-00805f9b34fb";
    public static final String M2_WRITE_UUID = "0000ffd1-0000-1000-8000-00805f9b34fb";
    public static final String M2_NOTIFY_UUID = "0000ffd2-0000-1000-8000-00805f9b34fb";
    // BodyMini1
    public static final String N1_SERVICE_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String N1_WRITE_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String N1_NOTIFY_UUID = "0000ffe2-0000-1000-8000-00805f9b34fb";
    // VScale_FE
    public static final String FE_SERVICE_UUID = "0000ffa0-0000-1000-8000-00805f9b34fb";
    public static final String FE_WRITE_UUID = "0000ffa1-0000-1000-8000-00805f9b34fb";
    public static final String FE_NOTIFY_UUID = "0000ffa2-0000-1000-8000-00805f9b34fb";
    // BodyMini (read-polled)
    public static final String BLACK_SERVICE_UUID = "0000ff90-0000-1000-8000-00805f9b34fb";
    public static final String BLACK_WRITE_UUID = "0000ff91-0000-1000-8000-00805f9b34fb";
    /**
     * This one is read rather than subscribed to, which matches the polling in BlackScaleProtocol.
     */
    public static final String BLACK_READ_UUID = "0000ff92-0000-1000-8000-00805f9b34fb";
}
