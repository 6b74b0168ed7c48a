/*
 * Listens for the Bluetooth adapter's local-name-changed broadcast and, on each one, asks the
 * device controller to sync the phone name with a null argument. startMonitor builds a fresh
 * receiver each time. stopMonitor unregisters it and clears the field, so a stop without a prior
 * start does nothing.
 */
package com.yf.gattlib.name;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.monitor.Monitor;

public final class LocalNameMonitor implements Monitor {
    private BroadcastReceiver mBroadcastReceiver;
    @Override
    public void startMonitor(Context context) {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                GattAppInstance.instance().getDeviceController().syncPhoneName(null);
            }
        };
        context.registerReceiver(mBroadcastReceiver,new IntentFilter("android.bluetooth.adapter.action.LOCAL_NAME_CHANGED"));
    }

    @Override
    public void stopMonitor(Context context) {
        if (mBroadcastReceiver != null) {
            context.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }
}
