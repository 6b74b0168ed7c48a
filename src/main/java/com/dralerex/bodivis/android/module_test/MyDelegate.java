/*
 * Joins the app lifecycle through AppLifecycleListener: on create it registers a new TestFragment
 * with AppManager under key 0, while its release, low-memory and trim-memory callbacks do nothing.
 */
package com.dralerex.bodivis.android.module_test;

import com.dralerex.bodivis.android.lib_common.base.AppLifecycleListener;
import com.dralerex.bodivis.android.lib_common.base.AppManager;
import com.dralerex.bodivis.android.module_test.fragment.TestFragment;

public class MyDelegate implements AppLifecycleListener {
    @Override
    public void onCreate() {
        AppManager.getInstance().registerCallback(0, new TestFragment());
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
