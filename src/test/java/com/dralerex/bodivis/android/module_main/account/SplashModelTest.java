package com.dralerex.bodivis.android.module_main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.init.AppInitializer;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SplashModelTest {

    private Thread.UncaughtExceptionHandler previous;
    private BaseApplication app;

    @Before
    public void setUp() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ARouter.getInstance().destroy();
    }

    @Test
    public void theAdvertisementIsFetchedThroughHttpFacadeAndKeptForTheNextStart() throws Exception {
        new SplashModel().querySplash(new HashMap<String, String>(), null);
        PreferenceHelper splash = new PreferenceHelper(app, "splashInfo");
        for (int i = 0; i < 100 && splash.getString("urlPath") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two pictures: the second (full screen) one is kept, and the first click address.
        assertTrue(splash.getString("path").endsWith("/files/seed-splash-full.png"));
        assertTrue(splash.getString("urlPath").contains("activity/getView?activityId=1"));
        assertEquals(1, splash.getInt("splashAdvertiseId", 0));
    }
}
