/*
 * Application subclass that installs MultiDex in attachBaseContext, ahead of onCreate, and then
 * initializes ARouter in onCreate once the base class has finished its own setup.
 */
package com.dralerex.bodivis.android.module_mine.debug;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;

public class MineApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 这里于 Application 的 attachBaseContext 中优先初始化
        // 分包
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ARouter
        ARouter.init(this);
        initModule();
    }

    private void initModule() {

    }
}
