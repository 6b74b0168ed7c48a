/*
 * Sends real requests through HttpFacade after AppInitializer.init has set up the application, and
 * checks what the callbacks receive. Each test polls: it sleeps, idles the main looper so that
 * work posted there runs, and then looks for an answer. setUp and tearDown restore the default
 * uncaught-exception handler and destroy ARouter, so state left by one test's initialisation does
 * not reach the next.
 */
package com.dralerex.bodivis.android.lib_common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.bean.SplashBean;
import com.dralerex.bodivis.android.lib_common.http.mode.CacheMode;
import com.dralerex.bodivis.android.lib_common.http.mode.CacheResult;
import com.dralerex.bodivis.android.lib_common.init.AppInitializer;
import com.huiteng.netexpand.request.ApiRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpFacadeTest {

    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        // Saved before init so that tearDown can restore it, whatever handler is installed during
        // the test.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        AppInitializer.init((BaseApplication) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ARouter.getInstance().destroy();
    }

    @Test
    public void aFirstCacheRequestIsAnsweredByTheServerOnceThenFromTheCache() throws Exception {
        final List<CacheResult<BaseBean<SplashBean>>> answers = new ArrayList<>();
        // Two identical FIRST_CACHE requests share one cacheKey. The first has no stored copy and
        // goes to the server; the second is expected to be answered from the stored copy.
        for (int i = 0; i < 2; i++) {
            HttpFacade.newGetRequest("splashAdvertise/get").cacheKey("splash").cacheMode(CacheMode.FIRST_CACHE).localCache(true)
                    .execute(new ResultCallbacks.ResultCallback<CacheResult<BaseBean<SplashBean>>>() {
                        @Override
                        public void onSuccess(CacheResult<BaseBean<SplashBean>> result) {
                            answers.add(result);
                        }
                    });
            // Waits for the i-th answer for at most 100 rounds of 50 ms, about 5 s. On timeout,
            // answers.get below fails with IndexOutOfBoundsException.
            for (int wait = 0; wait < 100 && answers.size() <= i; wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertFalse(answers.get(0).isCache());
        assertTrue(answers.get(1).isCache());
        // 1000 is the success status, the same value ResponseTransformer treats as success.
        assertEquals(1000, answers.get(1).getCacheData().getStatus());
        assertEquals(1, answers.get(1).getCacheData().getData().getSplashAdvertiseId());
    }

    @Test
    public void anActionTheServerRefusesReachesTheCallerWithItsStatus() throws Exception {
        final Object[] failure = new Object[2];
        HttpFacade.orDefault(new ApiRequest("splashAdvertise/toHtml"))
                .params(Collections.singletonMap("splashAdvertiseId", "99"))
                .execute(new ResultCallbacks.Callback2<SplashBean>() {
                    @Override
                    public void onSuccess(SplashBean data) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        failure[0] = code;
                        failure[1] = msg;
                    }
                });
        for (int wait = 0; wait < 100 && failure[0] == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The code only has to differ from 1000, since any other status counts as a refusal. If no
        // error arrives within about 5 s, failure[0] stays null and unboxing it throws.
        assertTrue((Integer) failure[0] != 1000);
        assertEquals("No such advertisement", failure[1]);
    }
}
