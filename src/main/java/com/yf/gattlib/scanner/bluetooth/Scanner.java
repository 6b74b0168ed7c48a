/*
 * Runs at most one scan at a time. scanLeDevice always stops the previous scan, then tries the
 * low-energy scan, and if that is refused it falls back to classic discovery. Discovery's
 * ACTION_FOUND broadcasts are relayed to the same callback. Two flags record which mode is active,
 * so stopping undoes exactly that mode. Found broadcasts arrive on the main thread.
 */
package com.yf.gattlib.scanner.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Scans for bands with a low-energy scan; where the phone refuses one, a classic discovery finds
 * them instead, its results handed on with an empty scan record.
 */
public class Scanner {
    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private BluetoothAdapter.LeScanCallback mCallback;
    private boolean mBleScanning;
    private boolean mDiscovering;

    public static Scanner create(Context context) {
        return new Scanner(context.getApplicationContext());
    }

    private Scanner(Context context) {
        mContext = context;
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @SuppressWarnings("deprecation")
    public synchronized void scanLeDevice(BluetoothAdapter.LeScanCallback callback) {
        stopScanningLeDevice();
        // Kept so that stopLeScan gets the same callback and the receiver can relay to it.
        mCallback = callback;
        if (mAdapter.startLeScan(callback)) {
            mBleScanning = true;
        } else {
            // Registered before discovery starts, so no early result is missed.
            mContext.registerReceiver(mFoundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            mDiscovering = mAdapter.startDiscovery();
            if (!mDiscovering) {
                // When discovery is refused, the receiver is removed again and no scan runs.
                mContext.unregisterReceiver(mFoundReceiver);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public synchronized void stopScanningLeDevice() {
        if (mBleScanning) {
            mAdapter.stopLeScan(mCallback);
            mBleScanning = false;
        }
        if (mDiscovering) {
            mAdapter.cancelDiscovery();
            // The receiver is unregistered only when discovery had started, which matches the one
            // registration that stayed.
            mContext.unregisterReceiver(mFoundReceiver);
            mDiscovering = false;
        }
    }

    public boolean isScanning() {
        // True in either mode; isBleScanning tells the two modes apart.
        return mBleScanning || mDiscovering;
    }

    public boolean isBleScanning() {
        return mBleScanning;
    }

    private final BroadcastReceiver mFoundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Read once, so the check and the call use the same callback.
            BluetoothAdapter.LeScanCallback callback = mCallback;
            if (device != null && callback != null) {
                // RSSI is 0 when the broadcast does not carry it.
                callback.onLeScan(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0), new byte[0]);
            }
        }
    };
}
