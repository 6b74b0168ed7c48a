/*
 * A process-wide single instance that holds at most one delayed runnable on the main thread.
 * Starting a new one cancels the one pending, and stopping cancels it without running it.
 */
package com.yf.gattlib.ble;

import android.os.Handler;
import android.os.Looper;

/** The reconnection to the current band, started after a lost link and stopped once it connects. */
public final class BluetoothTrigger {
    private static final BluetoothTrigger sInstance = new BluetoothTrigger();

    public static BluetoothTrigger instance() {
        return sInstance;
    }

    /**
     * Posting to the main looper runs the trigger on the main thread, whatever thread starts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mTrigger;

    public synchronized void startTrigger(Runnable trigger, long delayMs) {
        // Cancelling first keeps only the latest trigger scheduled, so repeated starts do not pile
        // up.
        stopTrigger();
        mTrigger = trigger;
        mHandler.postDelayed(trigger, delayMs);
    }

    public synchronized void stopTrigger() {
        if (mTrigger != null) {
            mHandler.removeCallbacks(mTrigger);
            // Cleared so a second stop does nothing. A trigger that has already run stays set
            // until the next start or stop.
            mTrigger = null;
        }
    }
}
