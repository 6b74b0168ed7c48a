/*
 * Gives RemindService the current minute and the next one as reminder times, moves the main looper
 * on five seconds, and then checks the single notification it posts. The checks cover the
 * notification's text and the Intent that tapping it would send, which the PendingIntent holds.
 */
package com.dralerex.bodivis.android.module_main.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RemindServiceTest {

    @Test
    public void atAReminderTimeTheNotificationIsPostedAndOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // A 24-hour hour:minute string, such as 21:05, in the same form as the remindTimes values
        // used elsewhere, such as 07:30.
        SimpleDateFormat minute = new SimpleDateFormat("HH:mm");
        long now = System.currentTimeMillis();
        // this minute and the next, so that a minute turning during the test still meets one
        ArrayList<String> times = new ArrayList<>(Arrays.asList(minute.format(new Date(now)), minute.format(new Date(now + 60_000))));
        // startCommand passes flags 0 and startId 1, as a first start would.
        Robolectric.buildService(RemindService.class, new Intent(app, RemindService.class).putStringArrayListExtra("remindTimes", times))
                .create().startCommand(0, 1);
        // idleFor moves the clock forward and runs the delayed tasks that fall due; the checks
        // expect the service to have posted within these five simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only one of the two times can be the current minute at any moment, so exactly one
        // notification is expected.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.timeReviewGoMeasure), shadowOf(shown).getContentText());
        // getSavedIntent reads the Intent that the PendingIntent wraps without sending it.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
    }
}
