/*
 * Hooks the trend module into the app lifecycle: onCreate registers a new TrendTabsFragment with
 * AppManager under key 1, while the memory and release callbacks do nothing.
 */
package com.dralerex.bodivis.android.module_trend;

import com.dralerex.bodivis.android.lib_common.base.AppLifecycleListener;
import com.dralerex.bodivis.android.lib_common.base.AppManager;
import com.dralerex.bodivis.android.module_trend.fragment.TrendTabsFragment;

public class MyDelegate implements AppLifecycleListener {
    @Override
    public void onCreate() {
        AppManager.getInstance().registerCallback(1, new TrendTabsFragment());

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onRelease() {

    }
}
