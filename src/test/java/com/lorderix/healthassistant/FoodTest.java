/*
 * Exercises the food screens end to end and checks three calculations in isolation. The main test
 * prepares a local user, adds a custom food, searches the dictionary and logs a food. It then
 * reads the result back through the database, the personal food tab, the day's totals, the weekly
 * chart and the diet advice page, so each step depends on rows the earlier ones wrote. Tab
 * activities are built from the intents their tab specs carry, and the main looper is idled where
 * screens run posted work.
 */
package com.lorderix.healthassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.chart.widget.EXchart;
import com.lorderix.database.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Job 3: the food dictionary and its search, adding a food, the day's meals, the chart and the diet advice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtil.class)
public class FoodTest {
	@Test
	public void foodIsFoundAddedAndShownWithTheDaysAdvice() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LocalUsers.localUser(app, "跑步");

		FoodsActivity foods = Robolectric.setupActivity(FoodsActivity.class);
		TabFoodCustomer custom = Robolectric.buildActivity(TabFoodCustomer.class,
				shadowOf(shadowOf(foods.getTabHost()).getSpecByTag("customer")).getContentAsIntent()).setup().get();
		((Spinner) custom.findViewById(R.id.spinner)).setSelection(0);
		// Idling lets posted work from the spinner selection run before the fields are filled and
		// saved.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) custom.findViewById(R.id.food_textView_name)).setText("煎饼");
		((EditText) custom.findViewById(R.id.food_textView_heatQuantity)).setText("200");
		((EditText) custom.findViewById(R.id.foodtextView_foodsUnit)).setText("100");
		custom.findViewById(R.id.btnFrameFoodSave).performClick();
		TabFoodEvent dictionary = Robolectric.buildActivity(TabFoodEvent.class,
				shadowOf(shadowOf(foods.getTabHost()).getSpecByTag("food")).getContentAsIntent()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = dictionary.findViewById(R.id.foodgridview);
		assertEquals(4, grid.getAdapter().getCount());
		((EditText) dictionary.findViewById(R.id.search_editxt)).setText("mt");
		dictionary.findViewById(R.id.search_img).performClick();
		// Searching narrows the same grid in place, from 4 entries to 2; the first result is then
		// opened.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);

		AddFoodActivity add = Robolectric.buildActivity(AddFoodActivity.class,
				shadowOf(dictionary).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.foodtextView_foodsUnit)).setText("200");
		add.findViewById(R.id.btnFrameFoodSave).performClick();
		// Saving with 200 as the unit amount writes one daily food row, which the personal tab
		// grid then shows as its only item.
		assertEquals(1, new DBManager(app).getDaliyFoodBeans().size());
		GridView mine = Robolectric.buildActivity(MyFoodTabActivity.class,
				shadowOf(shadowOf(foods.getTabHost()).getSpecByTag("myfood")).getContentAsIntent()).setup().get()
				.findViewById(R.id.myfood_tab_gridview);
		assertEquals(1, mine.getAdapter().getCount());

		TodayFoodActivity today = Robolectric.setupActivity(TodayFoodActivity.class);
		assertEquals("446", ((TextView) today.findViewById(R.id.text_breakfast)).getText().toString());
		today.findViewById(R.id.btnLog).performClick();
		FoodRecordActivity record = Robolectric.buildActivity(FoodRecordActivity.class,
				shadowOf(today).getNextStartedActivity()).setup().get();
		assertEquals(1, ((LinearLayout) record.findViewById(R.id.exlayout)).getChildCount());
		// today is the week's last point
		Field line = EXchart.class.getDeclaredField("valuesRed");
		line.setAccessible(true);
		// valuesRed is private, so reflection reads it; index 6 is the seventh and last point of
		// the week, which holds today's 446.
		assertEquals(446, ((int[]) line.get(((LinearLayout) record.findViewById(R.id.exlayout)).getChildAt(0)))[6]);

		TodayFoodPageViewActivity pages = Robolectric.setupActivity(TodayFoodPageViewActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout advice = pages.findViewById(R.id.layout_diet_advice);
		// More than three children are expected; the one at index 1 carries the breakfast heading.
		assertTrue(advice.getChildCount() > 3);
		assertEquals("早餐", ((TextView) advice.getChildAt(1).findViewById(R.id.textView_foodtype)).getText().toString());
	}

	@Test
	public void eachUserKeepsTheFoodsTwoUsersShare() {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.initDatabase();
		db.AddDaliyFood(new DaliyFoodBean(91, 2, 9001, "馒头", 100, 223, "2026-03-01", "0", ""));
		db.AddDaliyFood(new DaliyFoodBean(92, 2, 9002, "馒头", 100, 223, "2026-03-01", "0", ""));
		// The two rows differ only in their first and third constructor values, and a query by
		// each third value must return just its own row.
		int first = db.queryDaliyFoodName(9001).size();
		int second = db.queryDaliyFoodName(9002).size();
		// Both rows are deleted before the assertions so they are removed even when a count is
		// wrong.
		db.deleteDaliyFoodInfoByID(91);
		db.deleteDaliyFoodInfoByID(92);
		assertEquals(1, first);
		assertEquals(1, second);
	}

	@Test
	public void theChartPlotsTheTopOfTheScaleItIsGivenAtItsTop() throws Exception {
		EXchart chart = new EXchart(RuntimeEnvironment.getApplication());
		// With a scale from 24 to 120, the value 120 must map to y 0, the top edge of the 720 by
		// 500 bitmap, while 24 lands lower.
		chart.SetYMaxMin(120, 24);
		chart.setLineValue(new int[] { 24, 48, 72, 96, 120, 120, 120 });
		chart.draw(new Canvas(Bitmap.createBitmap(720, 500, Bitmap.Config.ARGB_8888)));
		Field points = EXchart.class.getDeclaredField("redxy");
		points.setAccessible(true);
		int[][] xy = (int[][]) points.get(chart);
		assertTrue(xy[0][1] > 0);
		// redxy holds one x,y pair per value; [4][1] is the y of the first 120.
		assertEquals(0, xy[4][1]);
	}

	@Test
	public void theChartAveragesEachDaysMealsOnce() {
		DaliyFoodBean[] meals = { new DaliyFoodBean(), new DaliyFoodBean(), new DaliyFoodBean(), new DaliyFoodBean() };
		String[] days = { "2026-03-01", "2026-03-01", "2026-03-02", "2026-03-02" };
		float[] kcal = { 100, 200, 300, 500 };
		for (int i = 0; i < meals.length; i++) {
			meals[i].setmIntakeDate(days[i]);
			meals[i].setmCalorieValue(kcal[i]);
		}
		FoodRecordActivity record = new FoodRecordActivity();
		// The range includes its start day and leaves out its end day: the first call sees only
		// the 100 and 200 meals, averaging to 150, and the second only 300 and 500, giving 400.
		assertEquals(150, record.getCalValBewteenTime(Arrays.asList(meals), "2026-03-01", "2026-03-02"));
		assertEquals(400, record.getCalValBewteenTime(Arrays.asList(meals), "2026-03-02", "2026-03-03"));
	}
}
