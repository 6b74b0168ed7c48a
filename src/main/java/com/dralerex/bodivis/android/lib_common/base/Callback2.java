package com.dralerex.bodivis.android.lib_common.base;

/**
 * Action callback with no argument, result or error path.
 */
public interface Callback2 {
    /**
     * 执行
     */
    void run();
}
