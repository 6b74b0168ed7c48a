/*
 * Checks the rules under the trend screens rather than whole user jobs. It covers unit conversion
 * of the aggregates, body fat shown as a percent with one decimal on both the month page and the
 * day page, and stepping back one month or one year. It also checks the order in which
 * DayTrendModelImpl answers from its cache and then from the backend. The setup matches
 * TrendJobsTest: a new user with readings of 70.0 and 71.0 kg, and expected values are taken from
 * the backend's own answers where they are not fixed.
 */
package com.dralerex.bodivis.android.module_trend;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ProgressDialogUtils;
import com.dralerex.bodivis.android.module_trend.adapter.TrendChartPagerAdapter;
import com.dralerex.bodivis.android.module_trend.adapter.TrendPagerAdapter;
import com.dralerex.bodivis.android.module_trend.fragment.MonthTrendFragment;
import com.dralerex.bodivis.android.module_trend.model.DayTrendModelImpl;
import com.dralerex.bodivis.android.module_trend.view.TrendActivity;
import com.dralerex.bodivis.android.module_trend.view.TrendMonthYearActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the trend screens rest on: units and percentages, each mode's period, the day trend's cache. */
@RunWith(RobolectricTestRunner.class)
public class TrendRulesTest {
    private Application app;
    private TrendTestUser user;
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        // Saved before logIn so tearDown can restore the process's default handler.
        previous = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        user = TrendTestUser.logIn(app, "Bo");
        user.measure(70.0, 55);
        user.measure(71.0, 56);
    }

    @After
    public void tearDown() {
        ProgressDialogUtils.dismissProgress();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ARouter.getInstance().destroy();
    }

    private TrendMonthYearActivity open(int mode) throws InterruptedException {
        // trendMode chooses month or year, and the screen opens on the current period.
        Intent intent = new Intent(app, TrendMonthYearActivity.class).putExtra("trendMode", mode);
        TrendMonthYearActivity screen = Robolectric.buildActivity(TrendMonthYearActivity.class, intent).setup().get();
        TrendTestUser.waitFor("the summary", () -> text(screen, R.id.fg_table_tv1).length() > 0);
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aggregatesAreInTheChosenUnitAndFatIsAPercent() throws Exception {
        // Set before the screen opens; logIn cleared UnitConverter, so its first use reads this
        // value and shows pounds.
        new PreferenceHelper(app, "units").putInt("unitsFlag", 1);
        TrendMonthYearActivity month = open(TrendMonthYearActivity.MODE_MONTHLY);
        // In pounds, to one decimal: 71 kg gives 156.5, 70 kg gives 154.3, and the 70.5 kg average
        // gives 155.4.
        assertEquals("156.5", text(month, R.id.fg_table_tv1));
        assertEquals("154.3", text(month, R.id.fg_table_tv2));
        assertEquals("155.4", text(month, R.id.fg_table_tv3));
        assertEquals("lb", text(month, R.id.fg_table_lable_tv1));

        ViewPager measures = month.findViewById(R.id.trend_fg_vp2);
        // Page 2 is body fat; the backend is asked with evaluateItem=2 for the value the page must
        // show.
        measures.setCurrentItem(2);
        JSONObject fat = user.call("evalua/getMonthTrend", "id=" + user.userId + "&userType=1&evaluateItem=2");
        TrendTestUser.waitFor("the body fat page", () -> {
            MonthTrendFragment page = ((TrendPagerAdapter) measures.getAdapter()).getCurrentFragment();
            return page != null && "%".equals(((TextView) page.getView().findViewById(R.id.fg_table_lable_tv1)).getText().toString());
        });
        TextView highestFat = ((TrendPagerAdapter) measures.getAdapter()).getCurrentFragment().getView().findViewById(R.id.fg_table_tv1);
        // The backend gives a fraction and the page shows a percent rounded to one decimal: 0.2345
        // gives round(234.5) = 235, shown as 23.5.
        assertEquals(String.valueOf(Math.round(fat.getFloatValue("maxValue") * 1000) / 10f), highestFat.getText().toString());

        // the day trend's body fat page: the day's last fraction as a percent with one decimal
        TrendActivity host = Robolectric.buildActivity(TrendActivity.class).setup().get();
        androidx.fragment.app.Fragment tab = (androidx.fragment.app.Fragment) ARouter.getInstance().build("/trend2/baseFg").navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ViewPager pager = tab.getView().findViewById(R.id.trend_fg_vp2);
        TrendTestUser.waitFor("the trend pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        // Day pages get their data as the "param1" argument, so page 2's list is read without
        // laying the page out.
        List<TrendDataBean> days = ((TrendChartPagerAdapter) pager.getAdapter()).getItem(2).getArguments().getParcelableArrayList("param1");
        double lastFat = user.call("evalua/getDayTrend", "id=" + user.userId + "&userType=1").getJSONArray("dayTrendList").getJSONObject(0).getDoubleValue("fatPercentage");
        // Entry 0 of the backend's day list, put through the same ×100 and one-decimal rounding,
        // must equal the page's first value.
        assertEquals(Math.round(lastFat * 1000) / 10.0, days.get(0).getValue(), 1e-6);
    }

    @Test
    public void eachModeStepsBackByItsOwnPeriod() throws Exception {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
        TrendMonthYearActivity byMonth = open(TrendMonthYearActivity.MODE_MONTHLY);
        byMonth.findViewById(R.id.table_month_before_iv).performClick();
        // January steps back to December of the year before; any other month steps back to month −
        // 1.
        String before = month == 1 ? (year - 1) + "/12" : year + "/" + (month - 1);
        // Nothing was measured in the earlier period, so its highest value shows 0.0.
        TrendTestUser.waitFor("the month before", () -> text(byMonth, R.id.table_month_center_tv).equals(before) && text(byMonth, R.id.fg_table_tv1).equals("0.0"));

        TrendMonthYearActivity byYear = open(TrendMonthYearActivity.MODE_ANNUAL);
        byYear.findViewById(R.id.table_month_before_iv).performClick();
        TrendTestUser.waitFor("the year before", () -> text(byYear, R.id.table_month_center_tv).equals(String.valueOf(year - 1)) && text(byYear, R.id.fg_table_tv1).equals("0.0"));
    }

    @Test
    public void theDayTrendAnswersFromItsCacheFirstThenFresh() throws Exception {
        List<DataBean> answers = new ArrayList<>();
        // Answers are collected in arrival order; any failure fails the test from inside the
        // callback.
        HttpManager.HttpCallback<DataBean> callback = new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean result) {
                answers.add(result);
            }

            @Override
            public void onFail(Throwable e) {
                throw new AssertionError(e);
            }
        };
        Map<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(user.userId));
        query.put("userType", "1");
        DayTrendModelImpl model = new DayTrendModelImpl();
        // No cache exists on the first call, so only the server's answer arrives.
        model.getDayTrend(app, query, callback);
        TrendTestUser.waitFor("the server's answer", () -> answers.size() == 1);
        // Entry 0 is the day's latest reading: 71.0 of the two stored in setUp.
        assertEquals(71.0, answers.get(0).getDayTrendList().get(0).getWeight(), 1e-6);

        // A reading the cache cannot know of, so the fresh answer can be told from the cached one
        // by its weight.
        user.measure(72.0, 56);
        model.getDayTrend(app, query, callback);
        // the fresh answer may come in the same turn of the looper as the cached one
        TrendTestUser.waitFor("the second answer", () -> answers.size() >= 2);
        assertEquals("the cached answer comes first", 71.0, answers.get(1).getDayTrendList().get(0).getWeight(), 1e-6);
        // The third answer is the backend's fresh one.
        TrendTestUser.waitFor("the fresh answer", () -> answers.size() == 3);
        assertEquals("then the fresh one", 72.0, answers.get(2).getDayTrendList().get(0).getWeight(), 1e-6);
    }
}
