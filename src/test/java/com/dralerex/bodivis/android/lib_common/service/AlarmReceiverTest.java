/*
 * Sends an explicit broadcast to AlarmReceiver and checks that it posts exactly one notification,
 * titled bodivis, whose text is the timeReviewGoMeasure string resource.
 */
package com.dralerex.bodivis.android.lib_common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dralerex.bodivis.android.lib_common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void theReminderBroadcastPostsTheGoMeasureNotification() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setComponent(new ComponentName(app, AlarmReceiver.class)));
        // The broadcast is queued on the main looper; idling it runs the receiver before the
        // notifications are read.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("bodivis", shadowOf(shown.get(0)).getContentTitle());
        // The text is compared with the resource read from the same application, so the check
        // holds in whatever locale the test runs.
        assertEquals(app.getString(R.string.timeReviewGoMeasure), shadowOf(shown.get(0)).getContentText());
    }
}
