package com.dralerex.bodivis.android.module_trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.module_trend.adapter.TrendChartPagerAdapter;
import com.dralerex.bodivis.android.module_trend.fragment.TrendDayFragment;
import com.dralerex.bodivis.android.module_trend.view.TrendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trend tab's jobs, for a logged-in user with measurements stored by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {
    private Application app;
    private TrendTestUser user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        user = TrendTestUser.logIn(app, "Ann");
        user.measure(70.0, 55);
        user.measure(71.0, 56);
    }

    @After
    public void tearDown() {
        ARouter.getInstance().destroy();
    }

    /** The trend tab (the fragment at /trend2/baseFg) in the trend module's own screen. */
    private Fragment openTrendTab() {
        TrendActivity activity = Robolectric.buildActivity(TrendActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/trend2/baseFg").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    @Test
    public void dayTrendShowsEachMeasureAndTheDaysRecords() throws Exception {
        Fragment tab = openTrendTab();
        ViewPager pager = tab.getView().findViewById(R.id.trend_fg_vp2);
        TrendTestUser.waitFor("the six measures' pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6);
        TrendDayFragment day = ((TrendChartPagerAdapter) pager.getAdapter()).getCurrentFragment();
        assertNotNull(day);
        RecyclerView records = day.getView().findViewById(R.id.trend_table_rv);
        TrendTestUser.waitFor("the day's two records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        records.measure(0, 0);
        records.layout(0, 0, 1000, 1000);
        TextView weight = records.getChildAt(0).findViewById(R.id.item_date_weight_value);
        assertEquals("70.0", weight.getText().toString());
    }
}
