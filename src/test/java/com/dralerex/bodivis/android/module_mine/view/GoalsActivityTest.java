/*
 * Tests the goals screens against a server seeded with a 70 kg weight and a 65 kg target over 60
 * days. One test drags the ruler on SetGoalsActivity from 65 to 67 kg, saves, passes the result
 * back to GoalsActivity, and checks both the screen and myTarget/getByUserId. The other test
 * renders the same kilograms in each of the three units stored under unitsFlag.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoalsActivityTest {

    @After
    public void tearDown() throws Exception {
        MeTab.end();
    }

    /** A user weighing 70 kg whose target is 65 kg in 60 days, the weight shown in the given unit. */
    private static MeTab userWithTarget(int unit) throws Exception {
        // The server calls come first and the unit preference last, all before any goals screen is
        // built.
        MeTab tab = MeTab.signIn("en");
        // The 70 kg weight against the 65 kg target is what gives the 5 kg to go that the tests
        // expect.
        tab.call("evalua/saveEvaluaDataForM1", "weight", "70", "impedance", "500");
        tab.call("myTarget/update", "userType", "1", "targetWeight", "65", "targetDays", "60");
        new PreferenceHelper(tab.app, "units").putInt("unitsFlag", unit);
        return tab;
    }

    /**
     * Scopes the lookup to one card and then finds the field inside it.
     */
    private static String text(View screen, int card, int id) {
        return ((TextView) screen.findViewById(card).findViewById(id)).getText().toString();
    }

    @Test
    public void theTargetIsSetAgainOnTheRulerAndShownFromTheServer() throws Exception {
        MeTab tab = userWithTarget(0);
        tab.open().getView().findViewById(R.id.mine_goals_tv).performClick();
        GoalsActivity goals = Robolectric.buildActivity(GoalsActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        waitFor(() -> text(goals.getWindow().getDecorView(), R.id.item_goals1, R.id.item_goals_describe).equals("Target weight 65kg"));
        assertEquals("5kg to go", text(goals.getWindow().getDecorView(), R.id.item_goals1, R.id.item_goals_tv2));

        goals.findViewById(R.id.reinstall_goals_btn).performClick();
        Intent toSet = shadowOf(goals).getNextStartedActivity();
        SetGoalsActivity set = Robolectric.buildActivity(SetGoalsActivity.class, toSet).setup().get();
        View ruler = set.findViewById(R.id.add_targte_weight_gs);
        // All three events share the down time t; the move comes 500 ms later and the up 1000 ms
        // later.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        // A drag of 40 pixels to the left, from x 300 to 260, is expected to move the target from
        // 65 to 67 kg.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 260, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 260, 10, 0));
        assertEquals("Target weight 67kg", ((TextView) set.findViewById(R.id.target_weight_itv)).getText().toString());
        set.findViewById(R.id.set_goals_btn).performClick();
        waitFor(set::isFinishing);

        // The set screen's result is forwarded with the intent that started it, so GoalsActivity
        // reloads.
        shadowOf(goals).receiveResult(toSet, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        waitFor(() -> text(goals.getWindow().getDecorView(), R.id.item_goals1, R.id.item_goals_describe).equals("Target weight 67kg"));
        // userType 1 matches the type used when the target was first saved in userWithTarget.
        assertEquals(67, tab.call("myTarget/getByUserId", "userType", "1").getIntValue("targetWeight"));
    }

    @Test
    public void theGoalsScreenShowsTheKilogramsOfTheServerInTheChosenUnit() throws Exception {
        // Rows follow unit indexes 0, 1 and 2; in jin, 65 kg is 65 × 2 = 130 and the 5 kg gap is
        // 10, and in pounds the kilograms round to 143 and 11.
        String[][] shown = {{"Target weight 65kg", "5kg to go"}, {"Target weight 143lb", "11lb to go"}, {"Target weight 130jin", "10jin to go"}};
        for (int unit = 0; unit < 3; unit++) {
            MeTab tab = userWithTarget(unit);
            // Built directly rather than through the Me tab, since only the display is checked.
            GoalsActivity goals = Robolectric.buildActivity(GoalsActivity.class).setup().get();
            View screen = goals.getWindow().getDecorView();
            // The wait accepts only a filled-in gap that does not start with 0, so a zero gap
            // shown before the data arrives is not accepted.
            waitFor(() -> text(screen, R.id.item_goals1, R.id.item_goals_tv2).contains("to go") && !text(screen, R.id.item_goals1, R.id.item_goals_tv2).startsWith("0"));
            assertEquals(shown[unit][0], text(screen, R.id.item_goals1, R.id.item_goals_describe));
            assertEquals(shown[unit][1], text(screen, R.id.item_goals1, R.id.item_goals_tv2));
        }
    }
}
