/*
 * Callback interface whose single release method takes no arguments and returns nothing.
 */
package com.dralerex.bodivis.android.lib_common.base;

public interface Callback2 {
    /**
     * 释放
     */
    void release();
}
