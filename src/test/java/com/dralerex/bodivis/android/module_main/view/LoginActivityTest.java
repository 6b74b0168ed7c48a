/*
 * loginScreen launches the app and opens login from the guide; typeAndLogIn fills in both fields
 * and taps the button without waiting. The first test checks that a registered account reaches
 * MainActivity, saves the user locally, stores its userId and records the account binding answered
 * afterwards. The second checks that an empty password is rejected on the device and that a wrong
 * one shows the server's exact message, with no screen started in either case.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.register;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void tearDown() {
        MainScreens.finish();
    }

    /**
     * Each call launches the app again; finish in tearDown resets what this leaves behind.
     */
    private static Activity loginScreen() {
        Activity guide = launch();
        tap(guide, R.id.guide_btn_login);
        return next(guide);
    }

    private static void typeAndLogIn(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        tap(login, R.id.login_btn);
    }

    @Test
    public void anAccountLogsInThroughTokenEncryptedPasswordAndBindingThenTheMainScreenOpens() throws Exception {
        register("login.ok@example.com", "secret12", "Lena");
        Activity login = loginScreen();
        typeAndLogIn(login, "login.ok@example.com", "secret12");

        // Login answers on other threads, so the test waits until the start is recorded before
        // reading it.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<UserBean> users = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll();
        // Expects the user saved at login, with the nickname given at registration, to be the
        // first row.
        assertEquals("Lena", users.get(0).getNickName());
        PreferenceHelper userInfo = new PreferenceHelper(login, "userInfo");
        // Both sides are compared as long; the int read from preferences is widened.
        assertEquals((long) users.get(0).getUserId(), userInfo.getInt("userId", 0));
        // cooperation/getBind answered after the login: the Keep binding is stored
        until(() -> new PreferenceHelper(login, "accountBind").getValue("isBindKeep") != null);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldSendsNothing() throws Exception {
        register("login.wrong@example.com", "secret12", null);
        Activity login = loginScreen();
        TextView error = login.findViewById(R.id.login_error_tv);

        typeAndLogIn(login, "login.wrong@example.com", "");
        // Checked right after the tap with no wait, so this message has to appear without a server
        // call.
        assertEquals(login.getString(R.string.passwordNotNull), error.getText().toString());

        typeAndLogIn(login, "login.wrong@example.com", "nottheone");
        // The text must be exactly the server's message, so a reworded message in the app fails
        // this check.
        until(() -> error.getText().toString().equals("Wrong account or password"));
        // Covers both attempts, because no start from either has been taken before this line.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
