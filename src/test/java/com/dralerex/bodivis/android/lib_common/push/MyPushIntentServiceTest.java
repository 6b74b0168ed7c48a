/*
 * Follows a push message from arrival to the screen its notification opens. MyPushIntentService
 * handles the raw body and starts MyNotificationService, which posts a notification whose content
 * intent targets NotificationBroadcast, which in turn starts an activity. Robolectric keeps
 * started services and activities in queues that getNextStartedService and getNextStartedActivity
 * consume in order. Each test must therefore take out entries it does not check before the one it
 * does. Both tests call AppInitializer.init, so tearDown resets the uncaught-exception handler and
 * ARouter.
 */
package com.dralerex.bodivis.android.lib_common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.base.InitializeService;
import com.dralerex.bodivis.android.lib_common.init.AppInitializer;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ARouter.getInstance().destroy();
    }

    /** Hands the push body to the push service; returns the notifications then shown. */
    private static List<Notification> push(BaseApplication app, String body) {
        // handleIntent runs the service's intent handling on the test thread, so the next line
        // already sees any service it started.
        Robolectric.buildIntentService(MyPushIntentService.class, new Intent().putExtra("body", body))
                .create().handleIntent();
        Intent show = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), show.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, running the notification service as a
        // first start would.
        Robolectric.buildService(MyNotificationService.class, show).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aPushFromTheRegisteredDeviceIsShownAsANotificationWhoseTapOpensItsScreen() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        // init is expected to have started InitializeService. Handling it here, on the test
        // thread, is what must yield a non-empty push registration id.
        Intent init = shadowOf(app).getNextStartedService();
        assertEquals(InitializeService.class.getName(), init.getComponent().getClassName());
        Robolectric.buildIntentService(InitializeService.class, init).create().handleIntent();
        assertFalse(PushAgent.getInstance(app).getRegistrationId().isEmpty());

        String body = "{\"msg_id\":\"m1\",\"title\":\"Weigh-in\",\"text\":\"Time to step on the scale\","
                + "\"ticker\":\"Weigh-in\",\"extra\":{\"functionType\":\"0\"}}";
        List<Notification> shown = push(app, body);
        assertEquals(1, shown.size());
        assertEquals("Weigh-in", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("Time to step on the scale", shadowOf(shown.get(0)).getContentText());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NotificationBroadcast.class.getName(), tap.getComponent().getClassName());
        // The functionType from the body's extra object reaches the tap intent as a string extra.
        assertEquals("0", tap.getStringExtra("functionType"));

        // the tap opens the screen its functionType names: 0, the app's start
        new NotificationBroadcast().onReceive(app, tap);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dralerex.bodivis.android.module_main.view.SplashActivity", opened.getComponent().getClassName());
    }

    @Test
    public void aPushWithoutFunctionTypeIsStillShownAndItsTapOpensTheAppStart() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppInitializer.init(app);
        // Drains the InitializeService start queued by init, so the first service push() finds is
        // the notification service. InitializeService itself is not run here.
        shadowOf(app).getNextStartedService();

        String body = "{\"msg_id\":\"m2\",\"title\":\"News\",\"text\":\"Something new\",\"ticker\":\"News\"}";
        // This body has no extra object at all. The test still expects a notification, and a tap
        // that opens SplashActivity, as functionType 0 does.
        List<Notification> shown = push(app, body);
        assertEquals(1, shown.size());
        assertEquals("News", shadowOf(shown.get(0)).getContentTitle());
        new NotificationBroadcast().onReceive(app, shadowOf(shown.get(0).contentIntent).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dralerex.bodivis.android.module_main.view.SplashActivity", opened.getComponent().getClassName());
    }
}
