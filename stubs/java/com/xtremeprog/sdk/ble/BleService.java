package com.xtremeprog.sdk.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * Stand-in for the xtremeprog BLE SDK (not served): its service, over android.bluetooth. Scan
 * results, link changes and characteristic events are broadcast in package as
 * "com.xtremeprog.sdk.ble.*" with the extras DEVICE, or ADDRESS, UUID and VALUE. GATT requests run
 * one at a time, in the order made.
 */
public class BleService extends Service {
    private static final String PREFIX = "com.xtremeprog.sdk.ble.";
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    private final Map<String, BluetoothGatt> mGatts = new HashMap<>();
    private final Queue<Runnable> mRequests = new ArrayDeque<>();
    private boolean mRequestRunning;
    private BluetoothAdapter mAdapter;
    private final AndroidBle mBle = new AndroidBle();

    @Override
    public void onCreate() {
        super.onCreate();
        mAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public IBle getBle() {
        return mAdapter == null ? null : mBle;
    }

    public synchronized void clearBleRequest() {
        mRequests.clear();
        mRequestRunning = false;
    }

    private synchronized void request(Runnable r) {
        mRequests.add(r);
        if (!mRequestRunning) {
            next();
        }
    }

    private synchronized void next() {
        Runnable r = mRequests.poll();
        mRequestRunning = r != null;
        if (r != null) {
            r.run();
        }
    }

    private void broadcast(String action, BluetoothDevice device, String uuid, byte[] value) {
        Intent intent = new Intent(PREFIX + action);
        intent.setPackage(getPackageName());
        intent.putExtra("DEVICE", device);
        intent.putExtra("ADDRESS", device.getAddress());
        intent.putExtra("UUID", uuid);
        intent.putExtra("VALUE", value);
        sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            broadcast("device_found", device, null, null);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcast("gatt_connected", gatt.getDevice(), null, null);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcast("gatt_disconnected", gatt.getDevice(), null, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            broadcast(status == BluetoothGatt.GATT_SUCCESS ? "service_discovered" : "request_failed",
                    gatt.getDevice(), null, null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            broadcast("characteristic_read", gatt.getDevice(), c.getUuid().toString(), c.getValue());
            next();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            broadcast("characteristic_write", gatt.getDevice(), c.getUuid().toString(), c.getValue());
            next();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
            broadcast("characteristic_changed", gatt.getDevice(), c.getUuid().toString(), c.getValue());
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            broadcast("characteristic_notification", gatt.getDevice(), d.getCharacteristic().getUuid().toString(), null);
            next();
        }
    };

    private class AndroidBle implements IBle {
        @Override
        public boolean adapterEnabled() {
            return mAdapter.isEnabled();
        }

        @SuppressWarnings("deprecation")
        @Override
        public void startScan() {
            mAdapter.startLeScan(mScanCallback);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void stopScan() {
            mAdapter.stopLeScan(mScanCallback);
        }

        @Override
        public boolean requestConnect(String address) {
            BluetoothGatt gatt = mAdapter.getRemoteDevice(address).connectGatt(BleService.this, false, mGattCallback);
            mGatts.put(address, gatt);
            return gatt != null;
        }

        @Override
        public void disconnect(String address) {
            BluetoothGatt gatt = mGatts.remove(address);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        @Override
        public List<BleGattService> getServices(String address) {
            BluetoothGatt gatt = mGatts.get(address);
            if (gatt == null) {
                return null;
            }
            List<BleGattService> list = new ArrayList<>();
            for (BluetoothGattService s : gatt.getServices()) {
                list.add(new BleGattService(s));
            }
            return list;
        }

        @Override
        public boolean requestCharacteristicNotification(String address, final BleGattCharacteristic c) {
            final BluetoothGatt gatt = mGatts.get(address);
            if (gatt == null) {
                return false;
            }
            request(new Runnable() {
                @Override
                public void run() {
                    gatt.setCharacteristicNotification(c.mCharacteristic, true);
                    BluetoothGattDescriptor d = c.mCharacteristic.getDescriptor(CCC);
                    if (d == null) {
                        next();
                        return;
                    }
                    d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!gatt.writeDescriptor(d)) {
                        next();
                    }
                }
            });
            return true;
        }

        @Override
        public boolean requestReadCharacteristic(String address, final BleGattCharacteristic c) {
            final BluetoothGatt gatt = mGatts.get(address);
            if (gatt == null) {
                return false;
            }
            request(new Runnable() {
                @Override
                public void run() {
                    if (!gatt.readCharacteristic(c.mCharacteristic)) {
                        next();
                    }
                }
            });
            return true;
        }

        @Override
        public boolean requestWriteCharacteristic(String address, final BleGattCharacteristic c, String remark) {
            final BluetoothGatt gatt = mGatts.get(address);
            if (gatt == null) {
                return false;
            }
            final byte[] value = c.mCharacteristic.getValue();
            request(new Runnable() {
                @Override
                public void run() {
                    c.mCharacteristic.setValue(value);
                    if (!gatt.writeCharacteristic(c.mCharacteristic)) {
                        next();
                    }
                }
            });
            return true;
        }
    }
}
