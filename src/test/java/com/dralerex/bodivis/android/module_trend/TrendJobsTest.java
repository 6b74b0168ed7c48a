/*
 * Robolectric tests of the trend module for a user signed in through TrendTestUser, with two
 * measurements saved in setUp (weights 70.0 and 71.0). The helpers build on one another:
 * openTrendTab hosts the tab fragment in TrendActivity, openWeightPage waits for six chart pages
 * and the day's two records, and openHistory opens the history screen from there. The tests cover
 * day, month and year summaries, the history calendar's dot and a swipe delete, comparison and its
 * share, card unpicking, sharing or saving the trend image, the appType variant and a refused
 * session. Each started screen is built from its Intent by next.
 */
package com.dralerex.bodivis.android.module_trend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ProgressDialogUtils;
import com.dralerex.bodivis.android.module_trend.adapter.HistoricRecordAdapter;
import com.dralerex.bodivis.android.module_trend.adapter.TrendChartPagerAdapter;
import com.dralerex.bodivis.android.module_trend.fragment.TrendDayFragment;
import com.dralerex.bodivis.android.module_trend.view.EvaluateContrastActivity;
import com.dralerex.bodivis.android.module_trend.view.HistoryRecord2Activity;
import com.dralerex.bodivis.android.module_trend.view.SimpleMonthView;
import com.dralerex.bodivis.android.module_trend.view.TrendActivity;
import com.dralerex.bodivis.android.module_trend.view.TrendMonthYearActivity;
import com.dralerex.bodivis.android.module_trend.view.TrendShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The trend tab's jobs, for a logged-in user with measurements stored by the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TrendJobsTest {
    private Application app;
    private TrendTestUser user;
    /**
     * Saved in setUp and put back in tearDown.
     */
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        user = TrendTestUser.logIn(app, "Ann");
        // These two give the expected lowest 70.0, highest 71.0 and average 70.5, and the calendar
        // test expects them on one day.
        user.measure(70.0, 55);
        user.measure(71.0, 56);
    }

    @After
    public void tearDown() {
        // the request dialog and the crash handler outlive the test's application otherwise
        ProgressDialogUtils.dismissProgress();
        // The handler saved in setUp is restored here, so the crash handler set during the test
        // does not outlive it.
        Thread.setDefaultUncaughtExceptionHandler(previous);
        ARouter.getInstance().destroy();
    }

    /** The trend tab (the fragment at /trend2/baseFg) in the trend module's own screen. */
    private Fragment openTrendTab() {
        TrendActivity activity = Robolectric.buildActivity(TrendActivity.class).setup().get();
        // For a fragment route, navigation() returns a new instance; commitNow attaches it
        // synchronously, so its view exists when this returns.
        Fragment tab = (Fragment) ARouter.getInstance().build("/trend2/baseFg").navigation();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** The weight page of the trend tab, once its day's records have arrived. */
    private TrendDayFragment openWeightPage(Fragment tab) throws InterruptedException {
        ViewPager pager = tab.getView().findViewById(R.id.trend_fg_vp2);
        // The pager counts as ready once it has all six pages and a current fragment.
        TrendTestUser.waitFor("the six measures' pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 6
                && ((TrendChartPagerAdapter) pager.getAdapter()).getCurrentFragment() != null);
        TrendDayFragment day = ((TrendChartPagerAdapter) pager.getAdapter()).getCurrentFragment();
        RecyclerView records = day.getView().findViewById(R.id.trend_table_rv);
        // The two records are the measurements saved in setUp.
        TrendTestUser.waitFor("the day's records", () -> records.getAdapter() != null && records.getAdapter().getItemCount() == 2);
        return day;
    }

    /** The screen the activity started last, built from the Intent it started it with. */
    private static <A extends Activity> A next(Activity from, Class<A> type) {
        // The Intent is taken from the starting Activity's own shadow, and its target class is
        // checked before it is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View laidOut(RecyclerView list, int position) {
        // The fixed 1000×3000 layout creates and binds rows; findViewByPosition gives null for a
        // row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private HistoryRecord2Activity openHistory() throws InterruptedException {
        Fragment tab = openTrendTab();
        openWeightPage(tab);
        tab.getView().findViewById(R.id.trend_fg_history_tv).performClick();
        HistoryRecord2Activity history = next(tab.getActivity(), HistoryRecord2Activity.class);
        RecyclerView list = history.findViewById(R.id.history_record_rv);
        TrendTestUser.waitFor("the history list", () -> ((HistoricRecordAdapter) list.getAdapter()).getData().size() == 2);
        return history;
    }

    @Test
    public void dayTrendShowsEachMeasureAndTheDaysRecords() throws Exception {
        RecyclerView records = openWeightPage(openTrendTab()).getView().findViewById(R.id.trend_table_rv);
        // An unspecified measure followed by a 1000×1000 layout creates the rows, so getChildAt
        // can reach them.
        records.measure(0, 0);
        records.layout(0, 0, 1000, 1000);
        TextView weight = records.getChildAt(0).findViewById(R.id.item_date_weight_value);
        assertEquals("70.0", weight.getText().toString());
        records.getChildAt(0).performClick();
        Intent details = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail screen is named by its class name.
        assertEquals("com.dralerex.bodivis.android.module_test.view.MeasureDetailsActivity", details.getComponent().getClassName());
    }

    @Test
    public void monthAndYearTrendShowTheirPeriodsHighestLowestAndAverage() throws Exception {
        TrendDayFragment day = openWeightPage(openTrendTab());
        // mode == 1 selects the monthly button and texts; the other mode selects the annual ones.
        for (int mode : new int[]{TrendMonthYearActivity.MODE_MONTHLY, TrendMonthYearActivity.MODE_ANNUAL}) {
            day.getView().findViewById(mode == 1 ? R.id.trend_monthly_trend_tv : R.id.trend_annual_trend_tv).performClick();
            TrendMonthYearActivity screen = next(day.getActivity(), TrendMonthYearActivity.class);
            TextView highest = screen.findViewById(R.id.fg_table_tv1);
            TrendTestUser.waitFor("the weight summary", () -> highest.getText().length() > 0);
            assertEquals("71.0", highest.getText().toString());
            assertEquals("70.0", ((TextView) screen.findViewById(R.id.fg_table_tv2)).getText().toString());
            // 70.5 is the average of 70.0 and 71.0.
            assertEquals("70.5", ((TextView) screen.findViewById(R.id.fg_table_tv3)).getText().toString());
            String period = ((TextView) screen.findViewById(R.id.table_month_center_tv)).getText().toString();
            java.util.Calendar now = java.util.Calendar.getInstance();
            // The monthly period reads year/month with January as 1 and no zero padding; the
            // annual period is the year alone.
            assertEquals(mode == 1 ? now.get(java.util.Calendar.YEAR) + "/" + (now.get(java.util.Calendar.MONTH) + 1)
                    : String.valueOf(now.get(java.util.Calendar.YEAR)), period);
            assertEquals(mode == 1 ? "Highest this month" : "Highest this year",
                    ((TextView) screen.findViewById(R.id.fg_table_des_tv1)).getText().toString());
        }
    }

    @Test
    public void historyMarksTheDaysListsTheRecordsAndDeletesOneBySwiping() throws Exception {
        HistoryRecord2Activity history = openHistory();
        SimpleMonthView month = null;
        ViewGroup calendar = history.findViewById(R.id.calendarView);
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i) instanceof SimpleMonthView) month = (SimpleMonthView) calendar.getChildAt(i);
        }
        assertNotNull(month);
        // today is selected, and a selected day has no dot: pick another day of this month
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)));
        java.util.Calendar other = java.util.Calendar.getInstance();
        // Day 1 is picked, or day 2 when today is the 1st, so the tapped day is never today.
        other.set(java.util.Calendar.DAY_OF_MONTH, other.get(java.util.Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        int cell = other.get(java.util.Calendar.DAY_OF_WEEK) - 1 + other.get(java.util.Calendar.DAY_OF_MONTH) - 1;
        // The cell's centre in a 7-column, 6-row grid: cell 9, for example, is column 2 and row 1,
        // so x = 2.5·width/7 and y = 1.5·height/6.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7, y = (cell / 7 + 0.5f) * month.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point make a tap.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        List<Float> dots = new ArrayList<>();
        // Only circles with exactly this radius count as day dots; the canvas below records their
        // x and draws nothing.
        float dotRadius = history.getResources().getDimension(R.dimen.dp_3);
        month.draw(new Canvas(Bitmap.createBitmap(month.getWidth(), month.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                if (radius == dotRadius) dots.add(cx);
            }
        });
        // Today is no longer selected, so its dot shows and is expected to be the only one.
        assertEquals("one day with measurements", 1, dots.size());

        RecyclerView list = history.findViewById(R.id.history_record_rv);
        // The picked day has no records, so the list empties; the empty view's button brings back
        // all records.
        TrendTestUser.waitFor("the list after the day was picked", () -> ((HistoricRecordAdapter) list.getAdapter()).getData().isEmpty());
        ((HistoricRecordAdapter) list.getAdapter()).getEmptyView().findViewById(R.id.item_record_empty_btn).performClick();
        TrendTestUser.waitFor("all records again", () -> ((HistoricRecordAdapter) list.getAdapter()).getData().size() == 2);
        laidOut(list, 0).findViewById(R.id.item_record_delete_iv).performClick();
        TrendTestUser.waitFor("the deletion", () -> ((HistoricRecordAdapter) list.getAdapter()).getData().size() == 1);
        // The server's own list confirms that the deletion reached it.
        assertEquals(1, user.call("evalua/getSingleEvaluaByUmId", "userMemberId=" + user.userId + "&userType=1").getJSONArray("dataList").size());
    }

    @Test
    public void twoPickedRecordsOpenTheirComparisonWhichCanBeShared() throws Exception {
        HistoryRecord2Activity history = openHistory();
        RecyclerView list = history.findViewById(R.id.history_record_rv);
        // Compare mode is turned on, the first two rows are picked, and the count button opens the
        // comparison.
        history.findViewById(R.id.trend_calendar_compares_tv).performClick();
        laidOut(list, 0).findViewById(R.id.item_record_container).performClick();
        laidOut(list, 1).findViewById(R.id.item_record_container).performClick();
        history.findViewById(R.id.history_record_compare_nub_tv).performClick();
        List<DataListBean> picked = ((HistoricRecordAdapter) list.getAdapter()).getData();
        EvaluateContrastActivity contrast = next(history, EvaluateContrastActivity.class);
        WebView page = (WebView) ((ViewGroup) contrast.findViewById(R.id.measure_share_ll)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The comparison URL must carry both picked ids, with the first row on the left and the
        // second on the right.
        assertTrue(url, url.contains("leftBodyEvaluaId=" + picked.get(0).getBodyEvaluaId()) && url.contains("rightBodyEvaluaId=" + picked.get(1).getBodyEvaluaId()));
        contrast.findViewById(R.id.evaluate_constrast_share).performClick();
        TrendTestUser.waitFor("the share dialog", () -> shadowOf(contrast.getWindow()) != null && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingTheCardOfAPickedRecordUnpicksThatRecord() throws Exception {
        HistoryRecord2Activity history = openHistory();
        RecyclerView list = history.findViewById(R.id.history_record_rv);
        ViewGroup cards = history.findViewById(R.id.history_record_show_container);
        history.findViewById(R.id.trend_calendar_compares_tv).performClick();
        laidOut(list, 0).findViewById(R.id.item_record_container).performClick();
        laidOut(list, 1).findViewById(R.id.item_record_container).performClick();
        // The cards start as [row 0, row 1]; closing the first leaves [row 1].
        cards.getChildAt(0).findViewById(R.id.imageViewClose).performClick();
        laidOut(list, 0).findViewById(R.id.item_record_container).performClick(); // picked again: its card comes second
        cards.getChildAt(0).findViewById(R.id.imageViewClose).performClick();     // the card of record 1
        assertEquals(1, cards.getChildCount());
        int first = ((HistoricRecordAdapter) list.getAdapter()).getData().get(0).getBodyEvaluaId();
        // Each card's tag holds its record's bodyEvaluaId as an Integer.
        assertEquals(first, (int) cards.getChildAt(0).getTag());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the chart's image is decoded from its file as on a phone
    public void theTrendImageGoesToAnInstalledShareTargetOrIsSaved() throws Exception {
        Fragment tab = openTrendTab();
        openWeightPage(tab);
        tab.getView().findViewById(R.id.trend_fg_share_tv).performClick();
        TrendShareActivity share = next(tab.getActivity(), TrendShareActivity.class);
        assertEquals("Trend report of Ann", ((TextView) share.findViewById(R.id.trend_share_title_tv)).getText().toString());
        // the card is shown once the chart's image is fitted into it
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, share.findViewById(R.id.trend_share_center_ll).getVisibility());
        int[] card = new int[2];
        share.findViewById(R.id.trend_share_center_ll).getLocationOnScreen(card);
        assertTrue("top " + card[1], card[1] >= 0); // its title stays on the screen
        assertNotNull(((android.widget.ImageView) share.findViewById(R.id.trend_share_center_top_iv)).getDrawable());
        // With only the package name set, the app counts as installed.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.whatsapp"));
        // the gallery (MediaStore) that the image is put into for the other app
        shadowOf(share.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new java.io.ByteArrayOutputStream());
        RecyclerView targets = share.findViewById(R.id.trend_share_rv);
        // Position 2 is expected to be the installed app, so an ACTION_SEND with a stream Uri is
        // started.
        laidOut(targets, 2).performClick();  // WhatsApp
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
        laidOut(targets, 3).performClick();  // Instagram, not installed
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
        // The save toast is "Saved to " followed by a path, and that file must be non-empty.
        laidOut(targets, targets.getAdapter().getItemCount() - 1).performClick();  // Save
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("Saved to ") && new java.io.File(saved.substring("Saved to ".length())).length() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTweetOfTheTrendImageTheGalleryRefusesStartsNothing() throws Exception {
        Fragment tab = openTrendTab();
        openWeightPage(tab);
        tab.getView().findViewById(R.id.trend_fg_share_tv).performClick();
        TrendShareActivity share = next(tab.getActivity(), TrendShareActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // the gallery is full: the image it was to hold cannot be written
        shadowOf(share.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"),
                new java.io.ByteArrayOutputStream() {
                    @Override
                    public void close() throws java.io.IOException {
                        throw new java.io.IOException("No space left on device");
                    }
                });
        laidOut(share.findViewById(R.id.trend_share_rv), 0).performClick();  // Twitter
        // With the image not written, no Activity is started at all.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void theAppVariantWithoutWeChatSharesTheTrendWithoutWeChat() throws Exception {
        // appType is set by reflection and restored in finally, as in the share screen test.
        Field appType = AppConfig.class.getDeclaredField("appType");
        appType.setAccessible(true);
        int given = appType.getInt(null);
        appType.setInt(null, 2);
        try {
            Fragment tab = openTrendTab();
            openWeightPage(tab);
            tab.getView().findViewById(R.id.trend_fg_share_tv).performClick();
            TrendShareActivity share = next(tab.getActivity(), TrendShareActivity.class);
            // The test expects 7 share targets for this variant.
            assertEquals(7, ((RecyclerView) share.findViewById(R.id.trend_share_rv)).getAdapter().getItemCount());
        } finally {
            appType.setInt(null, given);
        }
    }

    @Test
    public void aDayWhoseRecordsTheServerRefusesIsReported() throws Exception {
        TrendDayFragment day = openWeightPage(openTrendTab());
        // the session has ended meanwhile
        new PreferenceHelper(app, "userInfo").putLong("sessionToken", user.sessionToken + 1);
        // The loader is called directly with a fixed date.
        day.loadDayData("2001-01-01");
        TrendTestUser.waitFor("the error screen", () -> {
            Intent started = shadowOf(app).getNextStartedActivity();
            // Each check takes the next started Intent from the application, until one opens
            // ErrorAlertActivity.
            return started != null && started.getComponent().getClassName().endsWith(".ErrorAlertActivity");
        });
    }

    private static android.content.pm.PackageInfo packageInfo(String name) {
        // Only the package name is filled in, which is what installPackage needs in these tests.
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = name;
        return info;
    }
}
