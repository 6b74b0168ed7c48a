/*
 * Robolectric tests of the test-reminder list. One test adds two reminders through
 * AddClockActivity, switches the first one and deletes the second, checking the backend with
 * tab.call after each change. Along the way it counts the RemindEvent announcements collected by a
 * Main registered on the bus. The other test seeds five reminders on the backend and checks that
 * the add button then refuses to open the add screen and shows a toast.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.IEvent;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.event.Subscribe;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestRemindActivityTest {

    /** What MainActivity hears to reschedule the reminders. */
    public static class Main {
        final List<String> changes = new ArrayList<>();

        @Subscribe
        public void onEvent(IEvent event) {
            // Events of other types, and RemindEvents whose getChangeRemind is null, are ignored,
            // so changes counts only real announcements.
            if (event instanceof RemindEvent && ((RemindEvent) event).getChangeRemind() != null) {
                changes.add(((RemindEvent) event).getChangeRemind());
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    /**
     * Opens the add screen from the list's toolbar icon and clicks each given day view once before
     * saving. The assertions show that all seven days start selected and a click clears a day, so
     * passing Tuesday through Sunday leaves a Monday-only reminder. The method returns only after
     * the add screen has finished.
     */
    private static void addReminder(MeTab tab, TestRemindActivity reminders, int... daysOff) throws Exception {
        reminders.findViewById(R.id.mToolBarRightIv).performClick();
        AddClockActivity clock = Robolectric.buildActivity(AddClockActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        for (int day : daysOff) clock.findViewById(day).performClick();
        clock.findViewById(R.id.add_clock_save_btn).performClick();
        waitFor(clock::isFinishing);
    }

    @Test
    public void remindersAreAddedSwitchedOffAndDeletedAndEachChangeIsAnnounced() throws Exception {
        MeTab tab = MeTab.signIn("en");
        Main main = new Main();
        // Main is registered before the first save, so the announcements from both additions are
        // counted: two saves give two changes.
        BusManager.getBus().register(main);
        tab.open().getView().findViewById(R.id.mine_remind_tv).performClick();
        ActivityController<TestRemindActivity> screen = Robolectric.buildActivity(TestRemindActivity.class,
                shadowOf(tab.app).getNextStartedActivity()).setup();
        TestRemindActivity reminders = screen.get();
        addReminder(tab, reminders);
        addReminder(tab, reminders, R.id.clock_table_TUE_tv, R.id.clock_table_WED_tv, R.id.clock_table_THU_tv,
                R.id.clock_table_FRI_tv, R.id.clock_table_SAT_tv, R.id.clock_table_SUN_tv);
        assertEquals(2, main.changes.size());
        // Pausing and resuming lets the screen refresh itself. After that the list should hold
        // both new reminders.
        screen.pause().resume();
        RecyclerView list = reminders.findViewById(R.id.test_remind_list_rv);
        // The wait checks both the adapter's data and the laid-out children, because getChildAt
        // needs views and the data alone is not enough.
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2 && list.getChildCount() >= 2);
        // Row order follows the order of the additions: the first reminder, with all days, reads
        // everyday, and the second reads "Every Monday".
        assertEquals(tab.app.getString(R.string.everyday), ((TextView) list.getChildAt(0).findViewById(R.id.remind_clock_status_tv)).getText());
        assertEquals("Every Monday", ((TextView) list.getChildAt(1).findViewById(R.id.remind_clock_status_tv)).getText());

        list.getChildAt(0).findViewById(R.id.remind_switch_btn).performClick();
        // The switch is confirmed on the backend, where the first reminder's status must reach 1.
        waitFor(() -> tab.call("evaluateRemind/getByUserId").getJSONArray("remindList").getJSONObject(0).getIntValue("status") == 1);
        // Takes a snapshot of the count so the later wait needs an announcement caused by the
        // delete itself, not an earlier one.
        int announced = main.changes.size();
        list.getChildAt(1).findViewById(R.id.item_clock_delete_tv).performClick();
        waitFor(() -> tab.call("evaluateRemind/getByUserId").getJSONArray("remindList").size() == 1);
        waitFor(() -> main.changes.size() > announced);
        JSONArray left = tab.call("evaluateRemind/getByUserId").getJSONArray("remindList");
        // The one reminder left has all seven days, which shows it was the Monday reminder in row
        // 1 that was deleted.
        assertEquals(7, left.getJSONObject(0).getJSONArray("remindDate").size());
    }

    @Test
    public void aSixthReminderIsRefused() throws Exception {
        MeTab tab = MeTab.signIn("en");
        for (int i = 0; i < 5; i++) {
            // Five reminders are saved straight to the backend, timed "00:30" through "04:30", all
            // on days "1,2,3".
            tab.call("evaluateRemind/save", "remindTime", "0" + i + ":30", "remindDate", "1,2,3");
        }
        // The screen is built directly, not from the tab, so no earlier activity start is
        // recorded. A null from getNextStartedActivity then proves the click started nothing.
        TestRemindActivity reminders = Robolectric.buildActivity(TestRemindActivity.class).setup().get();
        RecyclerView list = reminders.findViewById(R.id.test_remind_list_rv);
        waitFor(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 5);
        reminders.findViewById(R.id.mToolBarRightIv).performClick();
        assertNull(shadowOf(tab.app).getNextStartedActivity());
        assertEquals(tab.app.getString(R.string.canOnlyAdd5Clock), ShadowToast.getTextOfLatestToast());
    }
}
