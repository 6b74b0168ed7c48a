/*
 * A base class whose event methods do nothing, apart from read and change events. Those two pass
 * the characteristic's value to the stream system, but only when the characteristic belongs to one
 * of the services given to the constructor. Subclasses choose their services through that
 * constructor and override the events they need.
 */
package com.yf.gattlib.client.servicehandler;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.yf.gattlib.client.GattClientOperator;
import com.yf.gattlib.client.stream.CharStreamSystem;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Handles the client events of some of the band's services: the values read from or notified by
 * their characteristics go to the streams open on them.
 */
public abstract class GattClientServiceHandler {
    protected final GattClientOperator mOperator;
    protected final CharStreamSystem mCharStreamSystem;
    private final List<UUID> mServices;

    protected GattClientServiceHandler(GattClientOperator operator, CharStreamSystem system, UUID... services) {
        mOperator = operator;
        mCharStreamSystem = system;
        // A fixed-size list over the varargs array, used only for contains checks. With no
        // services given, nothing is handled.
        mServices = Arrays.asList(services);
    }

    /**
     * A characteristic with no service gives false rather than failing.
     */
    protected boolean handles(BluetoothGattService service) {
        return service != null && mServices.contains(service.getUuid());
    }

    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    }

    public void onServicesDiscovered(BluetoothGatt gatt, BluetoothGattService service, int status) {
    }

    /**
     * The read's status is not checked, so a read answer and a notification take the same path.
     */
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
        onValue(gatt, c);
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        onValue(gatt, c);
    }

    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
    }

    /**
     * Sends the device address, service UUID, characteristic UUID and current value. For example,
     * a notified DEVICE_NAME_UUID value from GENERIC_ACCESS_UUID reaches the streams only through
     * a handler that lists GENERIC_ACCESS_UUID.
     */
    private void onValue(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
        if (handles(c.getService())) {
            mCharStreamSystem.onValue(gatt.getDevice().getAddress(), c.getService().getUuid(),
                    c.getUuid(), c.getValue());
        }
    }
}
