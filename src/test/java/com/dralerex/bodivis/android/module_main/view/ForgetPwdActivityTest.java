/*
 * Registers an account, goes from the guide to login and then to the forgotten-password screen,
 * asks for a new SMS code and enters it. It then sets a new password on the screen that opens next
 * and logs in with it, which must start MainActivity. Every step that waits for the BackendServer
 * uses until before the next screen is opened.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.register;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.debug.TestMainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @After
    public void tearDown() {
        MainScreens.finish();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() throws Exception {
        String account = "forgot@example.com";
        register(account, "oldpass1", "Omar");
        Activity guide = launch();
        tap(guide, R.id.guide_btn_login);
        Activity login = next(guide);
        tap(login, R.id.login_forgetpwd_tv);

        Activity forget = next(login);
        type(forget, R.id.forget_account_et, account);
        // The code left over from register is read first, so the wait below can tell when a new
        // one has been issued; if the new code were the same as the old one, that wait would time
        // out.
        String registrationCode = TestMainApplication.backend().lastSmsCode(account);
        tap(forget, R.id.forget_time_btn);
        until(() -> !registrationCode.equals(TestMainApplication.backend().lastSmsCode(account)));
        type(forget, R.id.forget_ver_et, TestMainApplication.backend().lastSmsCode(account));
        tap(forget, R.id.forget_reset_btn);
        // peek leaves the start queued for next(forget).
        until(() -> shadowOf(forget).peekNextStartedActivity() != null);

        Activity reset = next(forget);
        type(reset, R.id.reset_pwd_et, "newpass1");
        type(reset, R.id.reset_pwd_again_et, "newpass1");
        tap(reset, R.id.reset_pwd_save_btn);
        until(() -> shadowOf(reset).peekNextStartedActivity() != null);

        Activity loginAgain = next(reset);
        // A successful reset goes back to LoginActivity, where the new password is tried.
        assertEquals(LoginActivity.class, loginAgain.getClass());
        type(loginAgain, R.id.login_account_et, account);
        type(loginAgain, R.id.login_password, "newpass1");
        tap(loginAgain, R.id.login_btn);
        until(() -> shadowOf(loginAgain).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(loginAgain).getNextStartedActivity().getComponent().getClassName());
    }
}
