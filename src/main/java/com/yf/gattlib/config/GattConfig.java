/*
 * The app implements this interface to supply UUIDs, a device filter, and device names. It also
 * fills the library's settings and hands over firmware as a stream with its version. updateConfig
 * answers through a listener.
 */
package com.yf.gattlib.config;

import android.bluetooth.BluetoothDevice;

import com.yf.gattlib.exception.FirmwareSourceException;
import com.yf.gattlib.scanner.bluetooth.BleDevice;

import java.io.InputStream;

/** What the app tells the library about its band: UUIDs, names, settings and firmware. */
public interface GattConfig {
    void onCreateSettings(GattSettings gattSettings);

    RxUuid getRxUuid();

    DeviceFilter getDeviceFilter();

    String getDeviceName(BluetoothDevice device);

    String getDeviceName(BleDevice device);

    String filterDeviceName(String deviceName);

    /**
     * Declared to throw FirmwareSourceException when no stream can be given.
     */
    InputStream openFirmwareStream() throws FirmwareSourceException;

    String getFirmwareVersion();

    /**
     * VersionChecker waits on this listener before it reports back.
     */
    void updateConfig(OnConfigUpdatedListener l);
}
