/*
 * Expands 16-bit Bluetooth SIG numbers into full UUIDs for the services, characteristics and
 * descriptor that the client code looks up and compares against.
 */
package com.yf.gattlib.client;

import java.util.UUID;

/** Bluetooth SIG services and characteristics the band offers beside its own UART service. */
public final class GattUuids {
    public static final UUID GENERIC_ACCESS_UUID = uuid16(0x1800);
    public static final UUID DEVICE_NAME_UUID = uuid16(0x2A00);
    public static final UUID BATTERY_UUID = uuid16(0x180F);
    public static final UUID DEVICE_INFO_UUID = uuid16(0x180A);
    public static final UUID SOFTWARE_REVISION_UUID = uuid16(0x2A28);
    public static final UUID CURRENT_TIME_UUID = uuid16(0x1805);
    public static final UUID CURRENT_TIME_CHAR_UUID = uuid16(0x2A2B);
    public static final UUID RSCS_UUID = uuid16(0x1814);
    public static final UUID RSC_MEASUREMENT_UUID = uuid16(0x2A53);
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG_UUID = uuid16(0x2902);

    /**
     * Puts the 16-bit value into the base UUID, written in lowercase hex: 0x2A00 gives
     * "00002a00-0000-1000-8000-00805f9b34fb".
     */
    public static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
}
