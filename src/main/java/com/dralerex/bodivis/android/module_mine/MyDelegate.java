/*
 * On module creation, builds one MineFragment and registers it with the AppManager singleton under
 * key 2; the remaining lifecycle hooks do nothing.
 */
package com.dralerex.bodivis.android.module_mine;

import com.dralerex.bodivis.android.lib_common.base.AppLifecycleListener;
import com.dralerex.bodivis.android.lib_common.base.AppManager;
import com.dralerex.bodivis.android.module_mine.fragment.MineFragment;

public class MyDelegate implements AppLifecycleListener {
    @Override
    public void onCreate() {
        MineFragment settingsFragment = new MineFragment();
        AppManager.getInstance().registerCallback(2, settingsFragment);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
