/*
 * Sets up module_test's Robolectric tests. logIn starts the app, creates a fresh account on the
 * test backend and stores its session where the app looks for it. call posts form requests to that
 * backend with the session headers once a user exists, and returns the answer's data. open hosts
 * the /test/baseFg fragment in TestModuleActivity, and await pumps the main looper until a
 * condition holds. Call logIn before any call that needs a user and before open.
 */
package com.dralerex.bodivis.android.module_test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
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
import com.dralerex.bodivis.android.module_test.view.TestModuleActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For the tests of module_test's jobs: a user logged in on the backend stand-in as the login screen
 * leaves one (session in the "userInfo" preferences, the account in the database), the test tab
 * hosted by this module's own activity, and waiting for the app's answers.
 */
public final class TestTab {
    /**
     * A value of 0 means no user, and call then sends no userId or sessionToken headers. It is
     * static, so it keeps its value until the next logIn resets it.
     */
    public static long userId;
    private static long sessionToken;

    private TestTab() {
    }

    /** The app started as the splash screen starts it, and a new account (a social login) logged in,
     * with a profile: a man of 1990, 175 cm. */
    public static void logIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppInitializer.init((BaseApplication) context);
        // UnitConverter keeps the first application it sees; each test has a new one
        Field converter = UnitConverter.class.getDeclaredField("instance");
        converter.setAccessible(true);
        converter.set(null, null);
        // Cleared before the login request so that request goes out without the headers of an
        // earlier user.
        userId = 0;
        // The nanoTime suffix makes the unionId differ on every call, so each logIn creates a new
        // account.
        JSONObject user = call("user/unionLogin", "channel", "4", "unionId", "u" + System.nanoTime(), "nickName", "Ann");
        userId = user.getLongValue("userId");
        sessionToken = user.getLongValue("sessionToken");
        // The answer to the profile update replaces the login answer. Its data is what gets stored
        // as the UserBean below.
        user = call("user/update", "birthday", "19900101", "gender", "0", "height", "175");
        // The userId and sessionToken are stored in the places the app reads on start, and the
        // account is written to the database.
        UserManager.getInstance().saveUserId(context, (int) userId);
        new PreferenceHelper(context, "userInfo").putLong("sessionToken", sessionToken);
        UserBean bean = JSON.parseObject(user.toJSONString(), UserBean.class);
        AppConfig.getInstance().getDatabase().getUserBeanDao().insertOrReplace(bean);
        UserManager.getInstance().setPrimaryId(null);
    }

    /** Calls the backend as the logged-in user; returns the answer's data. */
    public static JSONObject call(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Parameters come in name and value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request.Builder request = new Request.Builder().url(TestMainApplication.backend().getBaseUrl() + path).post(form.build());
        if (userId > 0) request.header("userId", String.valueOf(userId)).header("sessionToken", String.valueOf(sessionToken));
        // The call runs synchronously on the test thread, and try-with-resources closes the
        // response even when the status check throws.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JSONObject body = JSON.parseObject(response.body().string());
            // Any status other than 1000, including a missing one that getIntValue reads as 0,
            // throws with the path and the whole body.
            if (body.getIntValue("status") != 1000) throw new IllegalStateException(path + ": " + body);
            // Returns the "data" object of the answer, which is null when the answer has none.
            return body.getJSONObject("data");
        }
    }

    /** The fragment at /test/baseFg, as MainActivity's first tab shows it. */
    public static Fragment open() {
        TestModuleActivity host = Robolectric.buildActivity(TestModuleActivity.class).setup().get();
        Fragment tab = (Fragment) ARouter.getInstance().build("/test/baseFg").navigation();
        // commitNow attaches the fragment at once, so its view exists when the caller calls
        // getView.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Checks up to 300 times, idling the main looper before each check and sleeping 50 ms
        // after each miss. That is about 15 s in sleeps before the AssertionError. A condition
        // that holds after the first idle returns without sleeping.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
