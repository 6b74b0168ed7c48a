/*
 * Seeds the local database for a registered user with an overall evaluation, item readings and a
 * personal plan. It then opens each body screen and checks what it shows. The second test repeats
 * the analysis screen under a German default locale, where numbers print with a decimal comma.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserBean;
import com.lorderix.baen.UserComprehensiveEvaluationInfoBean;
import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** Job 5: the body screens over a stored measurement: score, body age, BMI, components, history, reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class BodyTest {
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void bodyScreensShowTheLatestMeasurement() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UserBean me = LocalUsers.localUser(app, "跑步");
		DBManager db = new DBManager(app);
		String now = PublicMethod.GetCurDateTime();
		db.AddUserComprehensiveEvaluation(new UserComprehensiveEvaluationInfoBean(1, me.mUserID, 85, "身体良好", now, "", "0"));
		// Each row is {item ID, test value}; the rows are stored with record IDs 1 to 7, all at
		// the current time.
		double[][] items = { { 1, 70 }, { 2, 40 }, { 5, 10 }, { 6, 11 }, { 7, 3.5 }, { 8, 50 }, { 11, 20 } };
		for (int i = 0; i < items.length; i++)
			db.AddUserItemInfo(new UserItemInfoBean(i + 1, me.mUserID, (int) items[i][0], 1, items[i][1], "", now, "", "", "0"));
		// The plan's start date is three days before today, at 08:00:00.
		db.AddPersonalSet(new PersonalSetBean(1, me.mUserID, 65, "", "8:30", PublicMethod.getStringDate(
				new java.sql.Date(System.currentTimeMillis()), -3) + " 08:00:00", "", "", "", 0.2, 40, 60, "7.5", 75, 8000));

		BodyAnalysisPageViewActivity analysis = Robolectric.setupActivity(BodyAnalysisPageViewActivity.class);
		// Runs the work the screen posted to the main looper, so its text views are filled before
		// they are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("85.0", text(analysis, R.id.textView_score));
		assertEquals("28", text(analysis, R.id.textView_bodyage));
		assertEquals("22.9", text(analysis, R.id.textView_leftCircleCenter));
		analysis.findViewById(R.id.img_analysis_body).performClick();
		// The same intent opens both detail activities.
		Intent body = shadowOf(analysis).getNextStartedActivity();
		Robolectric.buildActivity(BodyAnalysisActivity.class, body).setup();
		Robolectric.buildActivity(SizeDeterminationActivity.class, body).setup();

		AnalysisPhiscal phiscal = Robolectric.setupActivity(AnalysisPhiscal.class);
		assertEquals("正常", text(phiscal, R.id.textView_figure));
		assertEquals("20", text(phiscal, R.id.textView_rightCircleCenter));
		phiscal.findViewById(R.id.linearLayout_sportSuggest).performClick();
		SuggestionsActivity advice = Robolectric.buildActivity(SuggestionsActivity.class,
				shadowOf(phiscal).getNextStartedActivity()).setup().get();
		assertEquals("您的肌肉量略有不足，请按我们的建议进行增肌锻炼", text(advice, R.id.text_content));

		ExpandableListView components = Robolectric.setupActivity(ComponentAnalysisActivity.class)
				.findViewById(R.id.exlistview);
		assertTrue(components.getExpandableListAdapter().getGroupCount() > 2);
		LineChart chart = Robolectric.setupActivity(HistoricalActivity.class).findViewById(R.id.chart);
		// The first point of the first data set is 70, the value stored for item 1.
		assertEquals(4, chart.getData().getDataSets().size());
		assertEquals(70f, chart.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0.01);
		ListView reports = Robolectric.setupActivity(InterimReportActivity.class).findViewById(R.id.listView_timerAxis);
		assertEquals(1, reports.getAdapter().getCount());
		ListView axis = Robolectric.setupActivity(TimerAxisActivity.class).findViewById(R.id.listView_timerAxis);
		assertEquals(25, axis.getAdapter().getCount());
	}

	@Test
	public void theAnalysisOpensWhereNumbersUseADecimalComma() throws Exception {
		// The previous default is restored in finally, so later tests do not run under the German
		// locale.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Application app = RuntimeEnvironment.getApplication();
			UserBean me = LocalUsers.localUser(app, "跑步");
			DBManager db = new DBManager(app);
			String now = PublicMethod.GetCurDateTime();
			db.AddUserComprehensiveEvaluation(new UserComprehensiveEvaluationInfoBean(1, me.mUserID, 85, "身体良好", now, "", "0"));
			db.AddUserItemInfo(new UserItemInfoBean(1, me.mUserID, 8, 1, 50, "", now, "", "", "0"));

			BodyAnalysisPageViewActivity analysis = Robolectric.setupActivity(BodyAnalysisPageViewActivity.class);
			shadowOf(Looper.getMainLooper()).idle();
			ExpandableListView components = analysis.findViewById(R.id.exlistview);
			// With only the item 8 reading stored, three groups are expected.
			assertEquals(1 + 2, components.getExpandableListAdapter().getGroupCount());
		} finally {
			Locale.setDefault(locale);
		}
	}
}
