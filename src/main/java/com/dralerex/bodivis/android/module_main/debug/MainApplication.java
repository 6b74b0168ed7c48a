/*
 * Debug Application for the main module that installs MultiDex when the base context is attached,
 * then runs BaseApplication setup in onCreate.
 */
package com.dralerex.bodivis.android.module_main.debug;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.dralerex.bodivis.android.lib_common.base.BaseApplication;

/**
 * MainModule中初始化内容方法
 */
public class MainApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext, so classes in secondary dex
        // files can load before onCreate.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initDebugTools();
    }

    private void initDebugTools() {
    }
}
