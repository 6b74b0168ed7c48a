/*
 * Contract for a phone-side watcher, started and stopped with a Context so it can register and
 * unregister itself.
 */
package com.yf.gattlib.monitor;

import android.content.Context;

/** Watches something on the phone and tells the band when it changes. */
public interface Monitor {
    void startMonitor(Context context);

    void stopMonitor(Context context);
}
