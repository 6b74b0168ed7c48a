/*
 * Opens the phone's GATT server through BluetoothManager, keeps the set of devices connected to it
 * current from the server callback, and hosts AncsService instances on it. openServer must run
 * before addService, because with no server addService drops the service without opening it.
 * closeServer closes the services' receivers, forgets every device and closes the server, so the
 * manager can be opened again.
 */
package com.yf.gattlib.server;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.exception.OpenGattServerExecption;
import com.yf.gattlib.server.service.apple.AncsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The phone's GATT server, which the band connects back to. With the setting "gatt server" off no
 * server is opened, and the phone side counts as connected.
 */
public class GattServerManager {
    private BluetoothGattServer mServer;
    /**
     * The server callback writes this set while AncsService's receiver reads it through
     * getConnectedDevices, so the copy-on-write set lets both iterate and change it without
     * locking. A second connected event for the same device adds nothing.
     */
    private final Set<BluetoothDevice> mConnected = new CopyOnWriteArraySet<>();
    private final List<AncsService> mServices = new ArrayList<>();

    public GattServerManager(Context context, BluetoothManager bluetoothManager) {
    }

    public void openServer(Context context, BluetoothManager bluetoothManager) throws OpenGattServerExecption {
        if (!GattAppInstance.instance().getGattSettings().getBoolean("gatt server", true)) {
            return;
        }
        mServer = bluetoothManager.openGattServer(context, mCallback);
        if (mServer == null) {
            throw new OpenGattServerExecption("gatt server not opened");
        }
    }

    public void addService(AncsService service) {
        if (mServer != null) {
            mServer.addService(service.getService());
            service.open();
            mServices.add(service);
        }
    }

    public BluetoothGattServer getBluetoothGattServer() {
        return mServer;
    }

    public List<BluetoothDevice> getConnectedDevices() {
        // The list is a snapshot, so devices that connect or drop later do not change it.
        return new ArrayList<>(mConnected);
    }

    public void closeServer() {
        for (AncsService service : mServices) {
            service.close();
        }
        mServices.clear();
        mConnected.clear();
        if (mServer != null) {
            mServer.close();
            mServer = null;
        }
    }

    public boolean isConnected() {
        // This is also true after closeServer, because that clears mServer.
        return mServer == null || !mConnected.isEmpty();
    }

    private final BluetoothGattServerCallback mCallback = new BluetoothGattServerCallback() {
        @Override
        public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnected.add(device);
            } else {
                mConnected.remove(device);
            }
        }
    };
}
