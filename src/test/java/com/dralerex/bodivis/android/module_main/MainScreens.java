/*
 * Launching, navigating and waiting all go through the main looper: launch records the current
 * default crash handler, grants storage and builds SplashActivity, and every later screen is built
 * by open from the Intent that next or openForResult takes off the previous screen. Each step that
 * can post work ends with idle(), and until() also sleeps so that other threads can answer.
 * register and call reach the BackendServer over plain HTTP, outside the app, to put data in place
 * before a screen reads it. finish undoes what launch and the app changed, so a test calls launch
 * before finish.
 */
package com.dralerex.bodivis.android.module_main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.module_main.debug.TestMainApplication;
import com.dralerex.bodivis.android.module_main.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Drives module_main's screens under Robolectric as a user would: the app from SplashActivity,
 * each screen it opens built from the Intent it started, the main looper run while the backend
 * stand-in answers. Tests call finish() in their @After.
 */
public final class MainScreens {
    /**
     * Set by launch and read by finish; it stays null until launch has run, so finish then leaves
     * the default handler alone.
     */
    private static Thread.UncaughtExceptionHandler previousHandler;

    private MainScreens() {
    }

    /** Launches the app (storage allowed) and returns the first screen it opens after the splash. */
    public static Activity launch() {
        // Taken before the splash is built, so it is the handler in place before anything the app
        // installs.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Granted before the splash exists, so any permission check made while the app starts
        // already sees them allowed.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    /** The screen that {@code from} started, built and shown. */
    public static Activity next(Activity from) {
        // Runs the tasks queued on the main looper first, because a screen may post its start
        // instead of calling it directly from the click.
        idle();
        // getNextStartedActivity removes the Intent it returns, so a second next on the same
        // screen gets the start after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
        return open(intent);
    }

    /**
     * Needs an Intent that names its component; an action-only Intent has a null getComponent and
     * fails here with a NullPointerException.
     */
    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The Intent is passed to buildActivity, so the screen's getIntent returns that Intent
            // with its extras, and returnResult relies on this.
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            // Turns a component class that is not on the class path into a test failure, so
            // callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** The screen that {@code from} started for a result, built and shown. */
    public static Activity openForResult(Activity from) {
        // Does not idle first, so the start must already be recorded, as it is after tap; .intent
        // is the Intent inside the recorded request.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // The same start is also queued among the plain started activities; taking it here stops a
        // later next(from) from opening it a second time.
        shadowOf(from).getNextStartedActivity();
        return open(intent);
    }

    /** Hands the result that {@code screen} set back to {@code from}, which started it. */
    public static void returnResult(Activity from, Activity screen) {
        // receiveResult finds the request code through the Intent that from started, which is
        // screen.getIntent() because open built the screen with it. It then delivers the result
        // code and data that screen set.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps the view with this id on the screen. */
    public static void tap(Activity screen, int id) {
        // An id that is not in the layout gives a NullPointerException. performClick runs the
        // listener at once, and idle runs whatever the listener posts.
        screen.findViewById(id).performClick();
        idle();
    }

    /** Taps the view that shows this text (in the screen, a picker over it or the latest dialog). */
    public static void tapText(View root, CharSequence text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // The text usually sits in a TextView inside a clickable row, so the loop climbs to the
        // nearest ancestor that has a listener. If no ancestor has one, it stops at the top View
        // and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * Searches depth first, the parent before its children in child order, and returns the first
     * match. The match is on the whole text, so "Save" does not match "Save all".
     */
    private static View find(View view, CharSequence text) {
        // contentEquals compares characters only, so spanned and plain text with the same
        // characters both match.
        if (view instanceof TextView && text.toString().contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void idle() {
        // Runs only the tasks that are due now; tasks posted with a delay wait until a test moves
        // the clock, for example with idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    public static void until(BooleanSupplier condition) {
        // At most 200 rounds of 25 ms, so about 5000 ms in all. The sleep lets the other threads
        // answer, and idle then delivers what they posted to the main thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // Checks once more after the loop, so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Registers an account on the backend stand-in the way the app's register screens do; with a
     * nickname its profile is completed too. Returns its userId.
     */
    public static String register(String account, String password, String nickName) throws Exception {
        // The request token serves as the salt. The pattern keeps only its value, so a body
        // containing "requestToken":"abc" gives abc; if the pattern does not match, replaceAll
        // returns the whole body unchanged.
        String salt = call("token/getRequestToken", "account", account).replaceAll(".*\"requestToken\":\"([^\"]+)\".*", "$1");
        // Has to come before checkSmsCode, which sends the code that the BackendServer most
        // recently holds for this account.
        call("user/sdmbEil", "encout", EncryptUtils.encrypt(account), "pet", "0");
        call("user/checkSmsCode", "account", account, "smsCode", TestMainApplication.backend().lastSmsCode(account));
        // The password is encrypted with the salt appended, so with salt abc it is
        // encrypt("secret12abc"). The userId is the digits after "userId":, so "userId":42, gives
        // 42.
        String userId = call("user/register", "email", account, "password", EncryptUtils.encrypt(password + salt))
                .replaceAll(".*\"userId\":(\\d+).*", "$1");
        if (nickName != null) {
            // A null nickName skips this step, which leaves the profile incomplete; the birthday
            // and height are fixed.
            call("user/update", "userId", userId, "nickName", nickName, "birthday", "19900101", "height", "170");
        }
        return userId;
    }

    /** POSTs the parameters to an endpoint of the backend stand-in and returns its answer. */
    public static String call(String action, String... params) throws Exception {
        // params are name and value in turns, and an odd count fails at params[i + 1]. Only the
        // values are URL-encoded. Everything goes in the query string, and the POST has no body.
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // The action is appended directly to the backend's base URL.
        HttpURLConnection c = (HttpURLConnection) new URL(TestMainApplication.backend().getBaseUrl() + action + query).openConnection();
        c.setRequestMethod("POST");
        // For an error status (400 and above), HttpURLConnection's getInputStream throws an
        // IOException, so a rejected call fails the test.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole stream as one token, and an empty
            // body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Undoes what the app left in this process's statics: crash handler, ARouter, the login's request params. */
    public static void finish() {
        if (previousHandler != null) Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        // Destroys the ARouter instance, so the next test's application can initialise ARouter
        // again.
        ARouter.getInstance().destroy();
        // Passing null drops the common parameters, so requests in the next test carry none from
        // this one.
        HttpFacade.getConfig().setCommonParams(null);
    }
}
