/*
 * Turns a command intent built by command() into calls on the GATT client. Connect applies the
 * optional newGatt, unpair and remember extras in that order and then connects. Disconnect cancels
 * the data sync before dropping the link. GattServerService also calls connect() directly for
 * auto-connect and reconnection.
 */
package com.yf.gattlib.server.android;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.ble.BleUtil;
import com.yf.gattlib.client.GattClientManager;
import com.yf.gattlib.db.LastConnection;
import com.yf.gattlib.gatt.GattInstance;
import com.yf.gattlib.utils.MyLog;

/**
 * Carries out the commands that GattServerService receives: connect to a band, or drop the link.
 * A command is the service's intent with an extra "command" and the band's "address".
 */
public class CommandExcutor {
    private static final String TAG = "CommandExcutor";
    public static final String ACTION_GATT_SERVICE = "com.yf.gattlib.intent.action.GATT_SERVICE";
    static final String CONNECT = "connect";
    static final String DISCONNECT = "disconnect";

    static Intent command(Context context, String command, String address) {
        Intent intent = new Intent(ACTION_GATT_SERVICE);
        // Setting the package makes the intent explicit, which Android requires for starting or
        // stopping a service since API 21.
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putExtra("address", address);
        return intent;
    }

    public void excute(Intent intent) {
        // A sticky service restarted by the system gets a null intent, and that intent, like one
        // without a command, does nothing.
        String command = intent == null ? null : intent.getStringExtra("command");
        if (command == null) {
            return;
        }
        GattInstance gatt = GattAppInstance.instance().getGattInstance();
        GattClientManager client = gatt.getGattClientManager();
        if (client == null) {
            MyLog.w(TAG, command + ": gatt not created");
            return;
        }
        String address = intent.getStringExtra("address");
        if (CONNECT.equals(command)) {
            if (intent.getBooleanExtra("newGatt", false)) {
                client.forceUseNewGatt();
            }
            if (intent.getBooleanExtra("unpair", false)) {
                BleUtil.unpair(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            }
            if (intent.getBooleanExtra("remember", false)) {
                LastConnection.save(address);
            }
            connect(address);
        } else if (DISCONNECT.equals(command)) {
            // A null address means the current band; an address of any other band is ignored, so
            // the current link stays.
            if (address == null || address.equals(client.getAddress())) {
                gatt.cancelSyncData();
                client.disconnect();
            }
        }
    }

    /** Connects to the band at address, dropping the link to another band first. */
    public void connect(String address) {
        GattInstance gatt = GattAppInstance.instance().getGattInstance();
        GattClientManager client = gatt.getGattClientManager();
        // Reconnecting to the same address skips the disconnect; a different current band is
        // disconnected before the new address is set as current.
        if (client.getAddress() != null && !address.equals(client.getAddress())) {
            client.disconnect();
        }
        gatt.setCurrentDevice(address);
        client.connect(address);
    }
}
