/*
 * Sets up a Me tab test: it creates a user on the test backend, by social sign-in or by phone and
 * password, and stores the session the way the login screen does. Afterwards it opens the tab's
 * fragment in the module's host activity. call() is the one path to the backend, used for setup
 * and for checking server state, and sends the user's session headers once a user exists. waitFor
 * and tapDialog run the main looper so replies arriving from server threads reach the views. end()
 * must run after each test to reset statics that otherwise stay bound to that test's application.
 */
package com.dralerex.bodivis.android.module_mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.init.AppInitializer;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.debug.TestMainApplication;
import com.dralerex.bodivis.android.module_mine.view.MineModuleActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import stubs.backend.BackendServer;

/**
 * The Me tab's tests start from here: the app started as its splash screen starts it, and a user
 * signed in as the login screen leaves one (an account of the backend stand-in, kept in the
 * database and the "userInfo" preferences), whose data the tests arrange on the stand-in.
 */
public final class MeTab {
    public final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    public final BackendServer backend = TestMainApplication.backend();
    /**
     * Both are 0 until a sign-in sets them; call() only sends session headers when userId isn't 0.
     */
    public long userId, sessionToken;

    /** A user of a social sign-in (no phone number), the app in the given language. */
    public static MeTab signIn(String language) throws Exception {
        MeTab tab = new MeTab();
        AppInitializer.init(tab.app);
        LanguageManager.getInstance().saveLanguage(tab.app, language);
        // A random unionId on channel 7 gives every test a new account, so server state never
        // carries over between tests.
        JSONObject user = tab.call("user/unionLogin", "channel", "7", "unionId", UUID.randomUUID().toString());
        tab.userId = user.getLongValue("userId");
        tab.sessionToken = user.getLongValue("sessionToken");
        // Fills the profile on the server, and the reply, which holds the saved fields, is what
        // store() copies into the database.
        tab.store(tab.call("user/update", "nickName", "Alice", "gender", "0", "birthday", "19900101", "height", "170"));
        return tab;
    }

    /** A user registered with a phone number and a password (SMS code, request token, register). */
    public static MeTab signInWithPhone(String language, String phone, String password) throws Exception {
        MeTab tab = new MeTab();
        AppInitializer.init(tab.app);
        LanguageManager.getInstance().saveLanguage(tab.app, language);
        // The request token is used as a salt: the password is encrypted with it appended, e.g.
        // "pw" and salt "abc" give encrypt("pwabc").
        String salt = tab.call("token/getRequestToken", "account", phone).getString("requestToken");
        tab.call("user/sdmbEil", "encout", EncryptUtils.encrypt(phone), "pet", "0");
        // The SMS code is whatever the backend last logged for this phone, so the request above
        // must have run first.
        tab.call("user/checkSmsCode", "account", phone, "smsCode", tab.backend.lastSmsCode(phone));
        JSONObject user = tab.call("user/register", "mobilePhone", phone, "password", EncryptUtils.encrypt(password + salt));
        tab.userId = user.getLongValue("userId");
        tab.sessionToken = user.getLongValue("sessionToken");
        tab.store(tab.call("user/update", "nickName", "Bob", "gender", "0", "birthday", "19900101", "height", "170"));
        return tab;
    }

    /** What the login screen stores: the session in "userInfo", the user in the database. */
    private void store(JSONObject user) {
        // userId is stored as an int, since the app reads it back with getInt.
        new PreferenceHelper(app, "userInfo").put("sessionToken", sessionToken);
        new PreferenceHelper(app, "userInfo").put("userId", (int) userId);
        // Emptying the table first leaves exactly one user row, the one the app's screens load.
        AppConfig.getInstance().getDatabase().getUserBeanDao().deleteAll();
        AppConfig.getInstance().getDatabase().getUserBeanDao().insertOrReplace(new UserBean(user.getIntValue("birthday"),
                user.getString("email"), user.getIntValue("gender"), user.getString("headImg"), user.getString("headImgSmall"),
                user.getIntValue("height"), user.getString("mobilePhone"), user.getString("nickName"), sessionToken, 0,
                false, false, userId));
    }

    /** An action of the backend stand-in as this user; its data, or an error for another status. */
    public JSONObject call(String action, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        // Params are name/value pairs, so their count must be even; an odd count runs past the
        // array. E.g. ("orgCode", "1001") gives "?orgCode=1001", and values are URL-encoded.
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "?" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        // Sent as a POST with an empty body; everything travels in the query string.
        HttpURLConnection http = (HttpURLConnection) new URL(backend.getBaseUrl() + action + query).openConnection();
        http.setRequestMethod("POST");
        if (userId != 0) {
            http.setRequestProperty("userId", String.valueOf(userId));
            http.setRequestProperty("sessionToken", String.valueOf(sessionToken));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Reads until read() gives -1 (or 0) and buffers the whole reply before parsing.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        JSONObject answer = JSON.parseObject(body.toString("UTF-8"));
        // Any status other than 1000 fails the setup at once, naming the action and the full
        // reply.
        if (answer.getIntValue("status") != 1000) throw new IllegalStateException(action + ": " + answer);
        return answer.getJSONObject("data");
    }

    /** The Me tab as MainActivity gets it (the fragment at /mine/baseFg), in the module's own screen. */
    public Fragment open() {
        Activity host = Robolectric.buildActivity(MineModuleActivity.class).setup().get();
        // ARouter gives a new fragment instance; commitNow makes sure its view exists when this
        // returns.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/mine/baseFg").navigation();
        ((MineModuleActivity) host).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** A condition on the screens or on the stand-in. */
    public interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds (answers come from the stand-in's threads). */
    public static void waitFor(Check condition) throws Exception {
        // At most 200 rounds of 25 ms, about five seconds; the looper is idled before each check
        // so posted callbacks have run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** Taps the given button of the dialog shown last. */
    public static void tapDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        // Lets the click's posted work finish before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** After each test: the router's and the unit converter's statics, bound to this test's app. */
    public static void end() throws Exception {
        ARouter.getInstance().destroy();
        // Clears the private static instance by reflection so the next test's converter is built
        // against its own application.
        Field converter = UnitConverter.class.getDeclaredField("instance");
        converter.setAccessible(true);
        converter.set(null, null);
    }
}
