package com.clj.fastble.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for FastBle's BleDevice (the library is not served): a device seen by a scan, with its
 * advertised name, its address and the advertising record it sent.
 */
public class BleDevice implements Parcelable {
    private final String name;
    private final String mac;
    private final byte[] scanRecord;

    /**
     * The library's device wraps a BluetoothDevice, RSSI and timestamp; this one holds just a
     * name, address and record, with no getDevice or getRssi.
     */
    public BleDevice(String name, String mac, byte[] scanRecord) {
        this.name = name;
        this.mac = mac;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleDevice && mac.equals(((BleDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return mac.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mac);
        dest.writeByteArray(scanRecord);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in.readString(), in.readString(), in.createByteArray());
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
