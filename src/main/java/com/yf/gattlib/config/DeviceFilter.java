/*
 * Decides whether a scanned device is one of the app's bands.
 */
package com.yf.gattlib.config;

import com.yf.gattlib.scanner.bluetooth.BleDevice;

public interface DeviceFilter {
    boolean isMyDevice(BleDevice device);
}
