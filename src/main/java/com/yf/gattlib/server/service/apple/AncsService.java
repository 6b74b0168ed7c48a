/*
 * Builds one primary service with a notify-only Notification Source characteristic and its client
 * configuration descriptor. GattServerManager adds it to the server and then calls open, which
 * subscribes to the in-package notification broadcast. Each posted notification is packed into an
 * 8-byte value, set on the characteristic and sent to every device the manager lists as connected;
 * close unsubscribes. mUid and mCount only grow for the life of the object.
 */
package com.yf.gattlib.server.service.apple;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.GattUuids;
import com.yf.gattlib.notification.BroadcastUtils;
import com.yf.gattlib.receiver.BroadcastReceiverInPackage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * The phone's notification service for the band, in the form of Apple's ANCS: each notification
 * that passed the filters goes to the connected bands as an 8-byte Notification Source event
 * (event "added", flags, category, count, notification UID).
 */
public class AncsService {
    public static final UUID SERVICE_UUID = UUID.fromString("7905F431-B5CE-4E99-A40F-4B1E122D00D0");
    public static final UUID NOTIFICATION_SOURCE_UUID = UUID.fromString("9FBF120D-6301-42D9-8C58-25E699A21DBD");
    /** ANCS category of each kind of MessageFilterConfig's list. */
    private static final byte[] CATEGORIES = {1, 4, 4, 4, 6, 4, 0};

    private final BluetoothGattServer mServer;
    private final BluetoothGattService mService;
    private final BluetoothGattCharacteristic mNotificationSource;
    private int mUid;
    private int mCount;

    public AncsService(Context context, BluetoothGattServer server) {
        mServer = server;
        mService = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        mNotificationSource = new BluetoothGattCharacteristic(NOTIFICATION_SOURCE_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // The descriptor is writable so a band can write it to subscribe.
        mNotificationSource.addDescriptor(new BluetoothGattDescriptor(GattUuids.CLIENT_CHARACTERISTIC_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        mService.addCharacteristic(mNotificationSource);
    }

    public BluetoothGattService getService() {
        return mService;
    }

    public void open() {
        GattAppInstance.instance().getBroadcastProxy().registerReceiverInPackage(mReceiver,
                new IntentFilter(BroadcastUtils.ACTION_NOTIFICATION));
    }

    public void close() {
        GattAppInstance.instance().getBroadcastProxy().unregisterReceiverInPackage(mReceiver);
    }

    private final BroadcastReceiverInPackage mReceiver = new BroadcastReceiverInPackage() {
        @Override
        public void onReceiveInPackage(Context context, Intent intent) {
            // Only posted notifications are sent; any other state, or a service built without a
            // server, sends nothing.
            if (!"posted".equals(intent.getStringExtra("state")) || mServer == null) {
                return;
            }
            // A missing kind, or one past the end of the table, uses the table's last entry; kind
            // 9, for example, clamps to index 6.
            int kind = intent.getIntExtra("kind", CATEGORIES.length - 1);
            ByteBuffer event = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            event.put((byte) 0);
            event.put((byte) 0);
            event.put(CATEGORIES[Math.min(kind, CATEGORIES.length - 1)]);
            // The count saturates, so the 256th and every later event carry 255 in their one byte.
            event.put((byte) Math.min(++mCount, 255));
            // The UID is little-endian, so the third event's UID 3 is written as 03 00 00 00 in
            // bytes 4 to 7.
            event.putInt(++mUid);
            mNotificationSource.setValue(event.array());
            for (BluetoothDevice device : GattAppInstance.instance().getGattInstance().getGattServerManager()
                    .getConnectedDevices()) {
                // Passing false sends a notification, which asks for no acknowledgement, rather
                // than an indication.
                mServer.notifyCharacteristicChanged(device, mNotificationSource, false);
            }
        }
    };
}
