/*
 * Exercises the sport screens end to end and checks the chart's daily sum on its own. The main
 * test prepares a local user, saves a custom sport, opens the first library entry and logs 60 as
 * its time. It then checks the day's list, its calorie total and the weekly chart built from those
 * rows, before adding another sport and opening the project and tips screens. Tab activities are
 * built from the intents their tab specs carry.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderix.baen.SportItemValueBean;
import com.lorderix.chart.widget.EXchart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Job 4: the sport library and a custom sport, logging a sport, the day's sports, the chart and the tips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class SportTest {
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void sportsAreAddedLoggedAndSummed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalUsers.localUser(app, "跑步");

		SportsActivity sports = Robolectric.setupActivity(SportsActivity.class);
		TabSportCustomer custom = Robolectric.buildActivity(TabSportCustomer.class,
				shadowOf(shadowOf(sports.getTabHost()).getSpecByTag("customer")).getContentAsIntent()).setup().get();
		type(custom, R.id.sport_textView_name, "跳绳");
		type(custom, R.id.sport_textView_heatQuantity, "12");
		type(custom, R.id.sport_textView_sportsTime, "10");
		type(custom, R.id.sport_textView_sportsUnit, "分钟");
		custom.findViewById(R.id.btnFrameSave).performClick();

		TabSportEvent library = Robolectric.buildActivity(TabSportEvent.class,
				shadowOf(shadowOf(sports.getTabHost()).getSpecByTag("sport")).getContentAsIntent()).setup().get();
		GridView all = library.findViewById(R.id.gridview1);
		// The library grid is expected to hold 7 entries at this point; its first entry is then
		// opened for logging.
		assertEquals(7, all.getAdapter().getCount());
		all.performItemClick(null, 0, 0);
		AddSportEventActivity log = Robolectric.buildActivity(AddSportEventActivity.class,
				shadowOf(library).getNextStartedActivity()).setup().get();
		type(log, R.id.sport_textView_sportsTime, "60");
		log.findViewById(R.id.btnFrameSave).performClick();

		SportPartner today = Robolectric.setupActivity(SportPartner.class);
		assertEquals(1, ((GridView) today.findViewById(R.id.gridview)).getAdapter().getCount());
		// The day's screen shows one logged sport and a calorie sum of 20 for it.
		assertEquals("20", ((TextView) today.findViewById(R.id.text_sumCaloriesValue)).getText().toString());
		today.findViewById(R.id.btnSave).performClick();
		Intent chart = shadowOf(today).getNextStartedActivity();
		MotionRecordActivity record = Robolectric.buildActivity(MotionRecordActivity.class, chart).setup().get();
		assertEquals(1, ((LinearLayout) record.findViewById(R.id.exlayout)).getChildCount());
		// today is the week's last point
		Field line = EXchart.class.getDeclaredField("valuesRed");
		line.setAccessible(true);
		// Index 6 of the private valuesRed array is the week's last point, today, and must match
		// the 20 shown above.
		assertEquals(20, ((int[]) line.get(((LinearLayout) record.findViewById(R.id.exlayout)).getChildAt(0)))[6]);

		AddSportActivity add = Robolectric.setupActivity(AddSportActivity.class);
		type(add, R.id.sport_textView_name, "太极");
		type(add, R.id.sport_textView_heatQuantity, "5");
		type(add, R.id.sport_textView_sportsTime, "30");
		add.findViewById(R.id.btnSave).performClick();

		// SportsProject is only set up; the test needs nothing more than for that to run without
		// throwing.
		Robolectric.setupActivity(SportsProject.class);
		SportTipsActivity tips = Robolectric.buildActivity(SportTipsActivity.class,
				new Intent(app, SportTipsActivity.class).putExtra("sporttext", "每天快走30分钟")).setup().get();
		assertEquals("每天快走30分钟", ((TextView) tips.findViewById(R.id.Sport_textview)).getText().toString());
		// Idling runs work the tips screen posted, so a failure in that work shows up in this
		// test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChartSumsEachDaysSportsOnce() {
		MotionRecordActivity record = new MotionRecordActivity();
		List<SportItemValueBean> sports = Arrays.asList(
				new SportItemValueBean(1, 1, "1", 30, 100, "2026-03-01", ""),
				new SportItemValueBean(2, 1, "2", 30, 200, "2026-03-01", ""),
				new SportItemValueBean(3, 1, "1", 30, 300, "2026-03-02", ""));
		// Unlike the food chart, sports are summed, not averaged: the first range gives 100 plus
		// 200, so 300, and leaves out the end day; the second range sees only the one 300 row.
		assertEquals(300, record.getCalValBewteenTime(sports, "2026-03-01", "2026-03-02"));
		assertEquals(300, record.getCalValBewteenTime(sports, "2026-03-02", "2026-03-03"));
	}
}
