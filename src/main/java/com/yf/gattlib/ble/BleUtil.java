/*
 * Static Bluetooth helpers. Two call hidden platform methods through reflection and only log when
 * they fail. One checks that the adapter is on. One parses raw advertising bytes into the UUIDs
 * and name a band announces.
 */
package com.yf.gattlib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yf.gattlib.text.YFText;
import com.yf.gattlib.utils.MyLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BleUtil {
    /** Drops the bond with the device (BluetoothDevice.removeBond, a hidden method). */
    public static void unpair(BluetoothDevice device) {
        try {
            // Looked up by name at run time because the method is not in the public API. Any
            // failure, such as a missing method, is logged and ignored.
            device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            MyLog.tr(e);
        }
    }

    /** Clears the stack's cache of the device's services (BluetoothGatt.refresh, hidden), then discovers them again. */
    public static void refreshGattAndDiscoverServicesAsync(final BluetoothGatt gatt) {
        try {
            // A reflection failure does not stop the rediscovery below.
            gatt.getClass().getMethod("refresh").invoke(gatt);
        } catch (Exception e) {
            MyLog.tr(e);
        }
        // The discovery is posted 500 ms later on the main thread, giving the stack time to drop
        // the cache first.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                gatt.discoverServices();
            }
        }, 500);
    }

    public static boolean isBLEEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // False when the device has no Bluetooth service or adapter, as well as when Bluetooth is
        // off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Reads the AD structures of a scan record (length, type, data): 16- and 128-bit service
     * UUID lists (types 2 to 7) and the shortened or complete local name (8, 9).
     */
    public static BleAdvertisedData parseAdertisedData(byte[] advertisedData) {
        List<UUID> uuids = new ArrayList<>();
        String name = null;
        // A null record gives an empty UUID list and a null name.
        if (advertisedData == null) {
            return new BleAdvertisedData(uuids, null);
        }
        // Multi-byte fields in advertising data are little-endian, so getShort and getLong read
        // UUIDs in the right byte order.
        ByteBuffer buffer = ByteBuffer.wrap(advertisedData).order(ByteOrder.LITTLE_ENDIAN);
        // Runs while more than two bytes remain, so trailing bytes too few for a header and data
        // are ignored.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xff;
            // A zero length or one longer than the bytes left ends parsing, keeping what was found
            // so far.
            if (length == 0 || length > buffer.remaining()) {
                break;
            }
            int type = buffer.get() & 0xff;
            // The length byte counts the type byte, so after this it is the number of data bytes.
            // For example, 02 01 06 gives type 1 with one data byte, which the default case skips.
            length--;
            switch (type) {
                case 0x02:
                case 0x03:
                    for (; length >= 2; length -= 2) {
                        // Expands a 16-bit UUID into the base UUID. The bytes 34 12 read as 0x1234
                        // and give "00001234-0000-1000-8000-00805f9b34fb".
                        uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb",
                                buffer.getShort() & 0xffff)));
                    }
                    break;
                case 0x06:
                case 0x07:
                    for (; length >= 16; length -= 16) {
                        // The low 64 bits come first on air, so they are read before the high
                        // half.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        uuids.add(new UUID(msb, lsb));
                    }
                    break;
                case 0x08:
                case 0x09:
                    byte[] nameBytes = new byte[length];
                    buffer.get(nameBytes);
                    name = new String(nameBytes, YFText.charset).trim();
                    // The name consumed all its data bytes, so the skip below moves nothing.
                    length = 0;
                    break;
                default:
                    break;
            }
            // Skips whatever this structure left unread: unknown types, or a leftover byte such as
            // the odd fifth byte of a 16-bit list.
            buffer.position(buffer.position() + length);
        }
        return new BleAdvertisedData(uuids, name);
    }
}
