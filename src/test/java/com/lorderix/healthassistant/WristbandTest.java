/*
 * Runs one Robolectric test for a local user whose weight plan began three days ago, with one
 * stored run and a step count of 67. It opens the step screen, checks its progress ring, saves,
 * and checks that the record screen lists one entry. It then sets the reminder time to the current
 * minute, starts the reminder service, advances the main looper and checks the two notifications
 * it posted, in order.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;

import com.lorderix.CircularImage.RoundProgressBar;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.SportItemValueBean;
import com.lorderix.baen.UserBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;
import com.lorderix.services.RemindService;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 7: the wristband's step screens without the band, and the two reminders at the set time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class WristbandTest {
	@Test
	public void stepsComeFromTheDatabaseAndRemindersFireAtTheSetTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserBean me = LocalUsers.localUser(app, "跑步");
		me.mRemarks = "2";
		DBManager db = new DBManager(app);
		String now = PublicMethod.GetCurDateTime();
		PersonalSetBean set = new PersonalSetBean(1, me.mUserID, 65, "", "",
				PublicMethod.getStringDate(new java.sql.Date(System.currentTimeMillis()), -3) + " 00:00:00", "", "", "",
				0.2, 40, 60, "7.5", 75, 8000);
		db.AddPersonalSet(set);
		// The date is the first ten characters of the current time string, so this run is dated
		// today.
		SportItemValueBean run = new SportItemValueBean(1, me.mUserID, "1", 4800, 20, now.substring(0, 10), "");
		db.addSportItemValueBean(run);
		PublicMethod.PersonalStep = 67;

		HandringMovementActivity steps = Robolectric.setupActivity(HandringMovementActivity.class);
		assertEquals(1, ((RoundProgressBar) steps.findViewById(R.id.roundProgressBar2)).getProgress());
		// The save click starts the record activity; the shadow below hands back that intent,
		// which is then used to build the activity.
		steps.findViewById(R.id.btnSave).performClick();
		HandringRecordActivity record = Robolectric.buildActivity(HandringRecordActivity.class,
				shadowOf(steps).getNextStartedActivity()).setup().get();
		assertEquals(1, ((LinearLayout) record.findViewById(R.id.exlayout)).getChildCount());

		// the reminder checks the clock as it starts: the set time is this minute, with 10 s to spare
		if (System.currentTimeMillis() % 60000 > 50000)
			Thread.sleep(60000 - System.currentTimeMillis() % 60000);
		now = PublicMethod.GetCurDateTime();
		// Hour and minute are cut from the time string, and parseInt drops a leading zero, so
		// 09:05 is stored as "9:05".
		set.mRemindTime = Integer.parseInt(now.substring(11, 13)) + now.substring(13, 16);
		db.UpdatePersonalSet(set);
		// The user id is written before the service is built, so it is already stored when the
		// service is created.
		app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putInt("USERID_KEY", me.mUserID).commit();
		Robolectric.buildService(RemindService.class).create();
		// Moves the main looper clock six seconds ahead and runs tasks due in that span, which
		// fits inside the ten seconds kept free above.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, shown.size());
		assertEquals("今天该测试了，今天是执行减重计划的第3天", shown.get(0).tickerText.toString());
		assertEquals(shown.get(0).tickerText.toString(), shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The expected 16000 is twice the 8000 step target given to the set above.
		assertEquals("Vitora运动提醒,您昨天没达到设定步数,昨天运动0步,今天应该运动16000步", shown.get(1).tickerText.toString());
	}
}
