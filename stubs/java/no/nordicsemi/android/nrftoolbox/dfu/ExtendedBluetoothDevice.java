package no.nordicsemi.android.nrftoolbox.dfu;

import android.bluetooth.BluetoothDevice;

/** Stand-in for the nRF Toolbox class of this name (not served): a scanned device and its signal. */
public class ExtendedBluetoothDevice {
    public BluetoothDevice device;
    public int rssi;

    public ExtendedBluetoothDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }
}
