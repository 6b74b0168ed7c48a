package com.dralerex.bodivis.android.lib_common.base;

/**
 * app 生命周期监听
 */

public interface AppLifecycleListener {

    /**
     * BaseApplication itself forwards only the three callbacks declared below.
     */
    void onCreate();

    /**
     * {@link BaseApplication#onLowMemory()}
     */
    void onLowMemory();

    /**
     * {@link BaseApplication#onTerminate()}
     */
    void onRelease();

    /**
     * 用于通知开发者当前程序内存情况
     *
     * @param level 内存级别
     */
    void onTrimMemory(int level);
}
