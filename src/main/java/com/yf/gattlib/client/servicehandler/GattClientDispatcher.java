/*
 * Fans out each client event, unchanged, to all registered handlers in the order they were added.
 * Each handler decides for itself whether the event's service concerns it. Handlers are replaced
 * by clearing the list and adding new ones.
 */
package com.yf.gattlib.client.servicehandler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each client event to every service handler of the current connection. */
public class GattClientDispatcher {
    /**
     * Copy-on-write so handlers can be added or cleared while an event is being dispatched on
     * another thread. A running loop keeps the list as it was when the loop started.
     */
    private final List<GattClientServiceHandler> mHandlers = new CopyOnWriteArrayList<>();

    /**
     * Removes every handler. Events that arrive before new handlers are added reach no one.
     */
    public void cleanHanders() {
        mHandlers.clear();
    }

    public void addGattClientServiceHandler(GattClientServiceHandler handler) {
        mHandlers.add(handler);
    }

    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        for (GattClientServiceHandler h : mHandlers) {
            h.onConnectionStateChange(gatt, status, newState);
        }
    }

    /**
     * Passes one service per call, so each handler checks whether that service is one it handles.
     */
    public void onServicesDiscovered(BluetoothGatt gatt, BluetoothGattService service, int status) {
        for (GattClientServiceHandler h : mHandlers) {
            h.onServicesDiscovered(gatt, service, status);
        }
    }

    /**
     * Every handler receives every read. GattClientServiceHandler forwards only values from the
     * services it lists.
     */
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        for (GattClientServiceHandler h : mHandlers) {
            h.onCharacteristicRead(gatt, c, status);
        }
    }

    /**
     * Notifications go the same way as reads, to every handler.
     */
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        for (GattClientServiceHandler h : mHandlers) {
            h.onCharacteristicChanged(gatt, c);
        }
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        for (GattClientServiceHandler h : mHandlers) {
            h.onCharacteristicWrite(gatt, c, status);
        }
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
        for (GattClientServiceHandler h : mHandlers) {
            h.onDescriptorRead(gatt, d, status);
        }
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
        for (GattClientServiceHandler h : mHandlers) {
            h.onDescriptorWrite(gatt, d, status);
        }
    }
}
