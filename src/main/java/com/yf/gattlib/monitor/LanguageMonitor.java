/*
 * Listens for the system locale-change broadcast and, on each one, asks the device controller to
 * sync the language, passing null. A registration flag means repeated starts register only once,
 * and a stop before any start does nothing.
 */
package com.yf.gattlib.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yf.gattlib.application.GattAppInstance;

public class LanguageMonitor implements Monitor {
    private BroadcastReceiver mLangReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GattAppInstance.instance().getDeviceController().syncLanguage(null);
        }
    };
    /**
     * Tracks registration because unregistering a receiver that was never registered throws.
     */
    private boolean mIsRegistered = false;

    @Override
    public void startMonitor(Context context) {
        if (!mIsRegistered) {
            IntentFilter intentFilter = new IntentFilter("android.intent.action.LOCALE_CHANGED");
            context.registerReceiver(mLangReceiver, intentFilter);
            mIsRegistered = true;
        }
    }

    @Override
    public void stopMonitor(Context context) {
        if (mIsRegistered) {
            context.unregisterReceiver(mLangReceiver);
            mIsRegistered = false;
        }

    }
}
