/*
 * A single test that registers an account with reminders for today and tomorrow, then logs in to
 * MainActivity. It checks that the ViewPager's fragments match those ARouter builds for three
 * paths, in order. It checks that RemindService receives only today's time and that the coach
 * overlay opens a second after the first start. Finally, back has to be pressed twice to finish,
 * and a second MainActivity must show no overlay and must finish on a MainFinishEvent.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.call;
import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.register;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.MainFinishEvent;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.service.RemindService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        MainScreens.finish();
    }

    @Test
    public void theMainScreenHostsTheTabsRemindsTodayCoachesOnceAndLeavesOnBackTwiceOrOnMainFinish() throws Exception {
        String userId = register("main@example.com", "secret12", "Mia");
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        call("evaluateRemind/save", "userId", userId, "remindTime", "07:30", "remindDate", String.valueOf(today));
        // today % 7 + 1 is tomorrow: Saturday, 7, gives 1 (Sunday), and Monday, 2, gives 3. So
        // 21:00 must not reach RemindService today.
        call("evaluateRemind/save", "userId", userId, "remindTime", "21:00", "remindDate", String.valueOf(today % 7 + 1));
        Activity guide = launch();
        tap(guide, R.id.guide_btn_login);
        Activity login = next(guide);
        ((EditText) login.findViewById(R.id.login_account_et)).setText("main@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret12");
        tap(login, R.id.login_btn);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity main = next(login);

        // the tabs are the fragments of the three routes, in order
        List<Class<?>> routed = new ArrayList<>();
        for (String path : new String[] {"/test/baseFg", "/trend2/baseFg", "/mine/baseFg"}) {
            Object page = ARouter.getInstance().build(path).navigation();
            // Paths that ARouter cannot resolve are skipped, so a missing route shows up as a
            // shorter list in the comparison below.
            if (page != null) routed.add(((Fragment) page).getClass());
        }
        ViewPager pager = main.findViewById(R.id.container_pager);
        List<Class<?>> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // getItem builds a new fragment, so only the classes are compared, not the adapter's
            // instances.
            pages.add(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        assertEquals(routed, pages);
        assertEquals(3, pages.size());
        assertEquals("TestFragment", pages.get(0).getSimpleName());
        assertEquals("TrendTabsFragment", pages.get(1).getSimpleName());
        assertEquals("MineFragment", pages.get(2).getSimpleName());

        // today's active reminder times go to RemindService
        Intent[] remind = new Intent[1];
        until(() -> {
            // Takes every started service off the queue, and keeps the last one aimed at
            // RemindService.
            for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (s.getComponent().getClassName().equals(RemindService.class.getName())) remind[0] = s;
            }
            return remind[0] != null;
        });
        assertEquals(Collections.singletonList("07:30"), remind[0].getStringArrayListExtra("remindTimes"));

        // the coach overlay, a second after the first start only
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent coach = shadowOf(main).getNextStartedActivity();
        assertEquals(MakingActivity.class.getName(), coach.getComponent().getClassName());
        assertNotNull(coach.getParcelableExtra("rect"));
        Activity overlay = MainScreens.open(coach);
        tap(overlay, R.id.tips_rootview);
        assertTrue(overlay.isFinishing());

        // The first back press only shows the toast; the second, sent with no clock change in
        // between, finishes the screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.PressTheExitProcedureAgain), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());

        Activity again = MainScreens.open(new Intent(main, MainActivity.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No start after a second on this second instance, so the overlay appears only on the
        // first start.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
        BusManager.getBus().post(new MainFinishEvent());
        // Idling delivers the posted event before the finishing check.
        MainScreens.idle();
        assertTrue(again.isFinishing());
    }
}
