/*
 * Sets up a user for the trend tests the way the app's login leaves one, then talks to the backend
 * over plain HTTP. logIn initialises the app, creates the account, fills in its profile, and
 * writes the id and session token to the "userInfo" preferences and the user to the database, so
 * the screens find a logged-in user. measure and call post form data with that user's headers and
 * hand back the envelope's data. waitFor is how every test waits for answers that arrive on the
 * main looper.
 */
package com.dralerex.bodivis.android.module_trend;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.init.AppInitializer;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.debug.TestMainApplication;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A user of the backend stand-in, logged in as the app's login leaves one (the "userInfo"
 * preferences and the user's row in the database), who weighs on an M1 scale: each measurement is
 * stored by the stand-in as the scale screen uploads it.
 */
final class TrendTestUser {
    /**
     * Sent as the userId and sessionToken headers on every call made through the instance.
     */
    final long userId;
    final long sessionToken;

    private TrendTestUser(long userId, long sessionToken) {
        this.userId = userId;
        this.sessionToken = sessionToken;
    }

    /** Starts the app (as the splash screen does) and logs a new user in: 175 cm, born 1990, a man. */
    static TrendTestUser logIn(Application app, String nickName) throws Exception {
        // UnitConverter keeps the context it was first asked with: a new process (this test's
        // application, with the unit its preferences hold) gets a new one.
        Field converter = UnitConverter.class.getDeclaredField("instance");
        converter.setAccessible(true);
        // Clearing the static instance makes the converter be built again for this test's
        // application and its unit preference.
        converter.set(null, null);
        AppInitializer.init((BaseApplication) app);
        // No user headers are sent, since this call creates the session; nanoTime makes the
        // unionId unique, so every test gets a new user with no readings.
        JSONObject user = call(null, "user/unionLogin", "channel=1&unionId=" + nickName + System.nanoTime() + "&nickName=" + nickName);
        TrendTestUser u = new TrendTestUser(user.getLongValue("userId"), user.getLongValue("sessionToken"));
        u.call("user/update", "height=175&birthday=19900101&gender=0");
        PreferenceHelper prefs = new PreferenceHelper(app, "userInfo");
        // The id is cast to int for the userId preference.
        prefs.putInt("userId", (int) u.userId);
        prefs.putLong("sessionToken", u.sessionToken);
        UserManager.getInstance().setPrimaryId(null);
        UserBean bean = new UserBean();
        bean.setUserId(u.userId);
        bean.setNickName(nickName);
        bean.setHeight(175);
        bean.setBirthday(19900101);
        // insertOrReplace keeps a second login with the same id from failing.
        AppConfig.getInstance().getDatabase().getUserBeanDao().insertOrReplace(bean);
        return u;
    }

    /** One measurement on the M1 scale (weight in kg, water in %). */
    void measure(double weight, double waterPercentage) throws Exception {
        call("evalua/saveEvaluaDataForM1", "userMemberId=" + userId + "&userType=1&weight=" + weight
                + "&waterPercentage=" + waterPercentage + "&visceralFat=8");
    }

    JSONObject call(String path, String form) throws Exception {
        return call(this, path, form);
    }

    /** A POST to the stand-in with the app's headers; the envelope's data, or an error for another status. */
    private static JSONObject call(TrendTestUser user, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestMainApplication.backend().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Only the login call, made with a null user, goes without the session headers.
        if (user != null) {
            c.setRequestProperty("userId", String.valueOf(user.userId));
            c.setRequestProperty("sessionToken", String.valueOf(user.sessionToken));
        }
        // The request is completed when the response stream is read below.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // Reads until read returns 0 or -1.
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        JSONObject envelope = JSON.parseObject(out.toString("UTF-8"));
        // Any status other than 1000 throws with the path and the whole envelope, so a failing
        // call names itself in the test failure.
        if (envelope.getIntValue("status") != 1000) throw new IllegalStateException(path + ": " + envelope);
        return envelope.getJSONObject("data");
    }

    /**
     * Runs the main looper (where the app's answers arrive, some of them delayed) until the
     * condition holds, 10 s at most.
     */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms on the looper's clock make the 10 s; the real sleep between rounds
        // gives the HTTP threads time to answer.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
