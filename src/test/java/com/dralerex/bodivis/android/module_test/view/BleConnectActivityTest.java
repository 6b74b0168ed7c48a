/*
 * Drives the measure flow end to end under Robolectric for every scale name the test knows. setUp
 * logs in through TestTab, grants both location permissions and turns on the GPS provider and the
 * Bluetooth adapter in Robolectric's shadows, so each test starts with the scan's preconditions
 * met. Each test then places simulated scales, opens the screen through measure() and pumps the
 * main looper with run() until the screen reaches the state it expects. SimulatedScale and ARouter
 * hold global state, so tearDown clears both after every test; this keeps one test's scales and
 * routes out of the next.
 */
package com.dralerex.bodivis.android.module_test.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.clj.fastble.Measurement;
import com.clj.fastble.SimulatedScale;
import com.dralerex.bodivis.android.lib_common.widget.TestTextView1;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.TestTab;
import com.dralerex.bodivis.android.module_test.fragment.BleConnectFailedFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Job 2: measuring from the test tab's button on each scale the app knows, and its failures. */
@RunWith(RobolectricTestRunner.class)
public class BleConnectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestTab.logIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // removeAll is static, so without this a scale placed by one test would still be
        // advertised during the next one.
        SimulatedScale.removeAll();
        ARouter.getInstance().destroy();
    }

    /** Taps the tab's measure button and runs the screen it opens. */
    private static BleConnectActivity measure() throws Exception {
        View tab = TestTab.open().getView();
        tab.findViewById(R.id.test_fg_measure_btn).performClick();
        // Robolectric records started activities instead of launching them, so the Intent is taken
        // from the shadow application. This call also consumes it, which means a second call
        // returns the next recorded Intent or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs the activity through create, start and resume, so the scan it begins on
        // start is already under way when this returns.
        return Robolectric.buildActivity(BleConnectActivity.class, intent).setup().get();
    }

    /** Runs the screen's clock and waits for the backend, until the condition holds. */
    private static void run(Callable<Boolean> condition, int seconds) throws Exception {
        // Each pass advances the main looper's clock 50 ms and then sleeps 10 ms of real time so
        // background work can progress. seconds times 20 passes gives that many seconds of looper
        // time; 40 gives 800 passes, 40 s of looper time and at least 8 s of real sleep. The
        // condition is only checked after a step, so even a condition already true costs one 50 ms
        // advance.
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        // Reaching this line means the condition never held within the budget, so the test fails
        // here rather than at a later assertion.
        throw new AssertionError("timed out");
    }

    @Test
    public void eachScaleIsMeasuredAndItsEvaluationShown() throws Exception {
        String[] names = {"VScale", "VScale_M1", "VScale_M2", "VScaleM1_pro", "VScaleM1", "VScaleM1_new", "VScale_M2_new",
                "VScaleM1_pro_new", "VScale_FE", "BodyMini", "BodyMini1"};
        for (String name : names) {
            // Clearing before each placement leaves exactly one scale advertised, so each screen
            // can only connect to the name under test.
            SimulatedScale.removeAll();
            SimulatedScale.place(name, new Measurement());
            final BleConnectActivity screen = measure();
            // The null check lets polling begin before the result layout is inflated.
            run(() -> screen.findViewById(R.id.measure_data_result_ll) != null
                    && screen.findViewById(R.id.measure_data_result_ll).getVisibility() == View.VISIBLE, 40);
            TestTextView1 fat = screen.findViewById(R.id.measure_data_bodyFatRate_tv);
            // The scale name is the assertion message, so a failure shows which model went wrong;
            // "--" is what the field holds when no value is shown.
            assertNotEquals(name, "--", fat.getResultStr());
            assertEquals(name, "", ((TextView) screen.findViewById(R.id.measure_data_fail_tv)).getText().toString());
            // Finishing the screen before the next iteration leaves only one measuring screen
            // alive at a time.
            screen.finish();
        }
        // Counts the "bodyEvaluaId" occurrences in the backend's answer: n records split into n +
        // 1 pieces, so 11 saved measurements give 12 pieces and a count of 11. pageSize 20 is
        // above the 11 names, so every record fits on the one page.
        assertEquals(names.length, TestTab.call("evalua/getSingleEvaluaByUmId", "userMemberId",
                String.valueOf(TestTab.userId), "userType", "1", "pageSize", "20").toString().split("bodyEvaluaId").length - 1);
    }

    @Test
    public void aFrameTheScaleMarksWrongShowsTheFailure() throws Exception {
        Measurement wrong = new Measurement();
        // Only the error flag differs from the default Measurement, so the failure text can only
        // come from that flagged frame.
        wrong.errorFrame = true;
        SimulatedScale.place("VScale_M2", wrong);
        final BleConnectActivity screen = measure();
        // The expected text is resolved once, outside the polling lambda, and then compared by
        // value on each poll.
        final String failed = screen.getString(R.string.MeasuringFailure);
        run(() -> screen.findViewById(R.id.measure_data_fail_tv) != null
                && failed.equals(((TextView) screen.findViewById(R.id.measure_data_fail_tv)).getText().toString()), 20);
    }

    @Test
    public void withNoScaleTheSearchEndsOnTheFailedPage() throws Exception {
        // No scale is placed here, so the search can only end in the failed fragment; it gets 40
        // seconds of looper time.
        final BleConnectActivity screen = measure();
        run(() -> screen.getVisibleFragment() instanceof BleConnectFailedFragment, 40);
        assertTrue(((TextView) screen.findViewById(R.id.ble_connect_fail_title)).getText().toString()
                .equals(screen.getString(R.string.FailedTimePleaseTryAgain)));
    }
}
