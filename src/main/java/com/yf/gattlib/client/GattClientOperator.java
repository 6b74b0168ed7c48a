/*
 * Wraps one BluetoothGatt. Write, read and notification enabling each find their characteristic,
 * refuse when closed, and retry a refused request. Each method holds the object's lock, so only
 * one request is sent at a time. open must be called before any operation succeeds, and close
 * makes later ones fail at once.
 */
package com.yf.gattlib.client;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.yf.gattlib.exception.GattCharNotWrittenException;
import com.yf.gattlib.utils.ThreadUtil;

import java.util.UUID;

/**
 * The GATT operations of one connection. The stack takes one operation at a time and refuses the
 * next while one is pending, so a refused operation is tried again for up to a second.
 */
public class GattClientOperator {
    /**
     * 50 tries, 20 ms apart, waits about one second for the stack before giving up.
     */
    private static final int TRIES = 50;
    private static final long TRY_INTERVAL = 20;

    private final BluetoothGatt mGatt;
    /**
     * volatile because open and close are not synchronized and may run on another thread than the
     * operations.
     */
    private volatile boolean mOpened;

    public GattClientOperator(BluetoothGatt gatt) {
        mGatt = gatt;
    }

    public void open() {
        mOpened = true;
    }

    public void close() {
        mOpened = false;
    }

    /**
     * Throws at once when closed or when the characteristic is not found. Otherwise it retries
     * until the stack accepts the write.
     */
    public synchronized void write(UUID service, UUID characteristic, byte[] value)
            throws GattCharNotWrittenException {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (!mOpened || c == null) {
            throw new GattCharNotWrittenException("no " + characteristic + " to write");
        }
        for (int i = 0; i < TRIES; i++) {
            // Set again before each try so the write always sends this value.
            c.setValue(value);
            if (mGatt.writeCharacteristic(c)) {
                return;
            }
            ThreadUtil.sleep(TRY_INTERVAL);
        }
        throw new GattCharNotWrittenException(characteristic + " not written");
    }

    /**
     * Unlike write, reports failure by returning false. True means only that the request was
     * queued; the value comes later through the read callback.
     */
    public synchronized boolean read(UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = find(service, characteristic);
        if (!mOpened || c == null) {
            return false;
        }
        for (int i = 0; i < TRIES; i++) {
            if (mGatt.readCharacteristic(c)) {
                return true;
            }
            ThreadUtil.sleep(TRY_INTERVAL);
        }
        return false;
    }

    /** Turns on notifications locally and in the characteristic's configuration descriptor. */
    public synchronized boolean enableNotification(BluetoothGattCharacteristic c) {
        // The local subscription is set before the open and descriptor checks, so it stays on even
        // when false is returned.
        mGatt.setCharacteristicNotification(c, true);
        BluetoothGattDescriptor d = c.getDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG_UUID);
        if (!mOpened || d == null) {
            return false;
        }
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        for (int i = 0; i < TRIES; i++) {
            if (mGatt.writeDescriptor(d)) {
                return true;
            }
            ThreadUtil.sleep(TRY_INTERVAL);
        }
        return false;
    }

    /**
     * Null when the service or characteristic is absent, as before discovery has finished.
     */
    private BluetoothGattCharacteristic find(UUID service, UUID characteristic) {
        BluetoothGattService s = mGatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }
}
