/*
 * Runs the app's one-time start in a fixed order: configuration, router, saved language, crash
 * handler and its pending reports, then background initialisation. The static started field
 * remembers which application was set up, and the synchronized method checks it first, so a repeat
 * call with the same application does nothing.
 */
package com.dralerex.bodivis.android.lib_common.init;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.base.CrashHandler;
import com.dralerex.bodivis.android.lib_common.base.InitializeService;

/**
 * The app's start, run once from the splash screen: configuration (database, HTTP), the router,
 * the saved language, the crash handler (with the reports of the last crash sent) and the
 * background initialisation (push).
 */
public class AppInitializer {

    /**
     * The application already started; the splash screen opens again (from a notification) in the
     * same process without starting it twice.
     */
    private static BaseApplication started;

    private AppInitializer() {
    }

    public static synchronized void init(BaseApplication application) {
        // An identity check: the same application object returns at once, while a different one
        // runs the whole sequence again.
        if (started == application) {
            return;
        }
        started = application;
        AppConfig.init(application);
        ARouter.init(application);
        application.initLanguage();
        CrashHandler.getInstance().init(application);
        CrashHandler.getInstance().sendPendingReports();
        InitializeService.start(application);
    }
}
