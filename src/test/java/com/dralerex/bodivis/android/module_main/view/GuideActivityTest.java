/*
 * Sends standard output to a buffer and counts how often statistics/saveSetup is printed. The
 * guide's first start must send it once, and a second GuideActivity, built after the firstSetup
 * flag is set, must not send it again. The guide's two buttons must open login and register.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    /**
     * Kept so that tearDown can restore the real output even when the test fails.
     */
    private final PrintStream console = System.out;

    @After
    public void tearDown() {
        System.setOut(console);
        MainScreens.finish();
    }

    @Test
    public void loggedOutTheStartShowsTheGuideWhichReportsTheInstallOnceAndWhoseButtonsOpenLoginAndRegister() throws Exception {
        ByteArrayOutputStream backendLog = new ByteArrayOutputStream();
        // autoflush is true, so each print reaches the buffer straight away.
        System.setOut(new PrintStream(backendLog, true));
        Activity guide = launch();
        until(() -> new PreferenceHelper(guide, "firstSetup").getBoolean("statistics", false));
        Robolectric.buildActivity(GuideActivity.class).setup();
        // Gives other threads time for a second request to show up in the output before the count
        // is taken.
        Thread.sleep(300);
        MainScreens.idle();
        // split with -1 keeps trailing empty pieces, so the count is the number of pieces minus
        // one: one match at the very end gives two pieces, and so a count of 1.
        assertEquals(1, backendLog.toString().split("statistics/saveSetup", -1).length - 1);
        assertEquals(guide.getString(R.string.MassTestData), ((TextView) guide.findViewById(R.id.guide_tv1)).getText().toString());

        tap(guide, R.id.guide_btn_login);
        assertEquals(LoginActivity.class, next(guide).getClass());
        // The guide is still the screen in use after next, so its register button can be tapped
        // next.
        tap(guide, R.id.guide_btn_register);
        assertEquals(RegistActivity.class, next(guide).getClass());
    }
}
