/*
 * An interrupt cuts the sleep short and is only logged; the call then returns normally.
 */
package com.yf.gattlib.utils;

public final class ThreadUtil {
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            MyLog.tr(e);
        }
    }
}
