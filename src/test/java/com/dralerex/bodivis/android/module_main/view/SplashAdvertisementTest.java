/*
 * Covers the splash screen's advertisement for a logged-in user: the first start only fetches and
 * caches it in the "splashInfo" preferences, later starts show it with a countdown and skip
 * button. Helpers log a user in, start the splash, and pop the application's next started intent
 * to check which screen opened. Each check reads that queue in order, so every started intent has
 * to be taken off before the next start. The tests change the cached preferences by hand to select
 * the in-app page, the browser, a stale advertisement or no network.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.register;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdvertisementTest {

    @After
    public void tearDown() {
        MainScreens.finish();
    }

    private static SplashActivity start() {
        // setup() runs the lifecycle to resumed; the idle lets posted work run before any check.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainScreens.idle();
        return splash;
    }

    private static void assertOpens(Class<?> screen) {
        // Pops the head of the application's queue, so calls must follow the order the app starts
        // screens in.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** The advertisement is on screen with its countdown and skip button. */
    private static SplashActivity withAdvertisement() {
        SplashActivity splash = start();
        until(() -> splash.findViewById(R.id.layout_skip).getVisibility() == View.VISIBLE);
        // The countdown starts at 3 seconds, which is what the test later idles for.
        assertEquals("3", ((TextView) splash.findViewById(R.id.tv_second)).getText().toString());
        return splash;
    }

    /** Registers the user and logs in from the guide screen; returns the login screen. */
    private static Activity logIn(String email) throws Exception {
        // Creates the account on the server first; the guide screen only logs in.
        register(email, "secret12", "Sam");
        Activity guide = launch();
        tap(guide, R.id.guide_btn_login);
        Activity login = next(guide);
        ((EditText) login.findViewById(R.id.login_account_et)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret12");
        tap(login, R.id.login_btn);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The login's own MainActivity intent is popped, so the first assertOpens sees the
        // splash's intent.
        shadowOf(login).getNextStartedActivity();
        return login;
    }

    @Test
    public void aLoggedInUserSeesTheAdvertisementThenTheMainScreenATapOpensItsPageAndNoNetworkSkipsIt() throws Exception {
        Activity login = logIn("splash@example.com");

        // the first start fetches the advertisement for the next one and opens the main screen
        start();
        assertOpens(MainActivity.class);
        PreferenceHelper cached = new PreferenceHelper(login, "splashInfo");
        until(() -> cached.getString("path") != null);
        // of its two pictures the second (full screen) one is kept
        assertTrue(cached.getString("path").endsWith("/files/seed-splash-full.png"));

        withAdvertisement();
        // Running 3 seconds of the main looper ends the countdown, after which the splash opens
        // the main screen without a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertOpens(MainActivity.class);

        // The default type opens WebActivity with the advertisement's URL and isFromSplash set.
        tap(withAdvertisement(), R.id.iv_advertising);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("activity/getView?activityId=1"));
        assertTrue(page.getBooleanExtra("isFromSplash", false));

        // an advertisement of type 1 opens in the browser, over the main screen
        cached.putInt("type", 1);
        tap(withAdvertisement(), R.id.iv_advertising);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertOpens(MainActivity.class);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("activity/getView?activityId=1"));

        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the start skips the advertisement and opens the main screen at once.
        shadowOf(network).setActiveNetworkInfo(null);
        start();
        assertOpens(MainActivity.class);
    }

    @Test
    public void aTapOnAnAdvertisementTheServerNoLongerHasStillOpensTheMainScreen() throws Exception {
        Activity login = logIn("stale@example.com");
        start();
        assertOpens(MainActivity.class);
        PreferenceHelper cached = new PreferenceHelper(login, "splashInfo");
        until(() -> cached.getString("path") != null);

        // the cached advertisement was replaced on the server since it was stored
        cached.putInt("splashAdvertiseId", 999);
        tap(withAdvertisement(), R.id.iv_advertising);
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertOpens(MainActivity.class);
    }
}
