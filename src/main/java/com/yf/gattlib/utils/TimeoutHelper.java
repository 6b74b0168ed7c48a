/*
 * All timers post to one HandlerThread, which the lazily created singleton starts once and never
 * quits. Pending runnables and their listeners are kept in two maps guarded by the object's lock.
 */
package com.yf.gattlib.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

/**
 * Timers keyed by an id, run on one thread of their own. Adding a timer under an id replaces the
 * one pending under it.
 */
public final class TimeoutHelper {
    public interface OnTimeoutListener {
        void onTimeout(int id);
    }

    private static class Singleton {
        private static final TimeoutHelper sInstance = new TimeoutHelper();
    }

    public static TimeoutHelper instance() {
        return Singleton.sInstance;
    }

    private final Handler mHandler;
    private final SparseArray<Runnable> mPending = new SparseArray<>();
    private final SparseArray<OnTimeoutListener> mListeners = new SparseArray<>();

    private TimeoutHelper() {
        HandlerThread thread = new HandlerThread("TimeoutHelper");
        thread.start();
        // Listeners run on this looper's thread, not on the caller's thread.
        mHandler = new Handler(thread.getLooper());
    }

    public synchronized void addTimeout(final int id, long ms, final OnTimeoutListener listener) {
        removeTimeout(id);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeoutHelper.this) {
                    // If a timer is replaced or removed after the handler has already taken it off
                    // the queue, it finds another runnable, or none, under its id and does not
                    // fire.
                    if (mPending.get(id) != this) {
                        return;
                    }
                    mPending.remove(id);
                    mListeners.remove(id);
                }
                // The listener is called outside the lock, so it may add timers and other threads
                // are not blocked while it runs.
                listener.onTimeout(id);
            }
        };
        mPending.put(id, r);
        mListeners.put(id, listener);
        mHandler.postDelayed(r, ms);
    }

    public synchronized void removeTimeout(int id) {
        Runnable r = mPending.get(id);
        if (r != null) {
            mHandler.removeCallbacks(r);
            mPending.remove(id);
            mListeners.remove(id);
        }
    }

    /** Removes the timer under id only when it was added with this listener. */
    public synchronized void removeTimeout(int id, OnTimeoutListener listener) {
        // Compares by reference, so a listener cannot cancel a timer that another caller set under
        // the same id.
        if (mListeners.get(id) == listener) {
            removeTimeout(id);
        }
    }
}
