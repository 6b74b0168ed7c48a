/*
 * List adapter for scan results, keyed by address, with a timer on the main looper that prunes the
 * entries the discarder names. Setting a discarder or adding a new address restarts the timer, and
 * each run reposts itself, so pruning continues until stopAutoDiscard. The runnable changes the
 * list on the main thread.
 */
package com.yf.gattlib.scanner.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The bands of a scan, one entry an address (a new sighting replaces the old one). Once a second
 * the discarder is asked about every entry and those it names are dropped.
 */
public abstract class AutoDiscardAdapter extends BaseAdapter {
    private static final long CHECK_INTERVAL = 1000;

    public interface Discarder {
        boolean needDiscarder(BleDevice bleDevice);
    }

    protected final List<BleDevice> mLeDevices = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Discarder mDiscarder;

    public void setDiscarder(Discarder discarder) {
        mDiscarder = discarder;
        // The first check runs a second later; passing null stops new checks from being posted.
        startAutoDiscard();
    }

    public void addDevice(BleDevice device) {
        for (int i = 0; i < mLeDevices.size(); i++) {
            // The same address replaces the entry in place, keeping its position, and leaves the
            // timer as it was.
            if (mLeDevices.get(i).mDevice.getAddress().equals(device.mDevice.getAddress())) {
                mLeDevices.set(i, device);
                return;
            }
        }
        mLeDevices.add(device);
        // Only a new entry restarts the timer, pushing the next check a full second away.
        startAutoDiscard();
    }

    public BleDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    public void stopAutoDiscard() {
        mHandler.removeCallbacks(mDiscard);
    }

    private void startAutoDiscard() {
        // Removing first keeps at most one run pending.
        stopAutoDiscard();
        if (mDiscarder != null) {
            mHandler.postDelayed(mDiscard, CHECK_INTERVAL);
        }
    }

    private final Runnable mDiscard = new Runnable() {
        @Override
        public void run() {
            boolean changed = false;
            // Removing through the iterator avoids a ConcurrentModificationException while entries
            // are dropped.
            for (Iterator<BleDevice> it = mLeDevices.iterator(); it.hasNext(); ) {
                if (mDiscarder.needDiscarder(it.next())) {
                    it.remove();
                    changed = true;
                }
            }
            if (changed) {
                // The views are refreshed only when something was removed.
                notifyDataSetChanged();
            }
            // Reposts even when nothing changed, so only stopAutoDiscard ends the loop.
            mHandler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an entry's id shifts when an earlier entry is dropped.
        return position;
    }
}
