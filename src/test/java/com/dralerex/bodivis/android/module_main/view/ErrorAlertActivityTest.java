/*
 * Covers the alerts that BaseActivity.onFail starts. alertFor calls onFail directly, idles, and
 * opens whatever start was recorded on the application next, or returns null if there was none.
 * The first test logs an account in through the UI and then, through MainScreens.call, logs the
 * same account in again. It waits for the alert and checks that confirming it returns to
 * GuideActivity with the stored user cleared. The second test goes through the error codes 1001,
 * 1008, 1009 and 4000.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.call;
import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.open;
import static com.dralerex.bodivis.android.module_main.MainScreens.register;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorAlertActivityTest {

    @After
    public void tearDown() {
        MainScreens.finish();
    }

    private static Activity alertFor(BaseActivity<?, ?> screen, int code, String msg) {
        screen.onFail(code, msg);
        MainScreens.idle();
        // The start is read from the application's shadow; with no alert, getNextStartedActivity
        // returns null, and that case is 1001's.
        Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return alert == null ? null : open(alert);
    }

    @Test
    public void aSessionEndedElsewhereLogsOutAndReturnsToTheGuideWithAClearedStack() throws Exception {
        // The account exists before launch, so the UI login can succeed.
        register("twice@example.com", "secret12", "Tom");
        Activity guide = launch();
        tap(guide, R.id.guide_btn_login);
        Activity login = next(guide);
        ((EditText) login.findViewById(R.id.login_account_et)).setText("twice@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret12");
        tap(login, R.id.login_btn);
        // peek leaves the recorded start queued, so next(login) below can still take it.
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        // the same account logs in on another phone: this one's session ends
        String salt = call("token/getRequestToken", "account", "twice@example.com").replaceAll(".*\"requestToken\":\"([^\"]+)\".*", "$1");
        call("user/loginByAccount", "account", "twice@example.com", "password", EncryptUtils.encrypt("secret12" + salt));

        // The alert is expected only after this screen has been opened, so the wait for it comes
        // after.
        next(login);
        Application app = RuntimeEnvironment.getApplication();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity alert = open(shadowOf(app).getNextStartedActivity());
        assertEquals(alert.getString(R.string.loginAgain), ((TextView) alert.findViewById(R.id.dialog_round_content)).getText().toString());
        tap(alert, R.id.dialog_round_midbtn);

        Intent guideAgain = shadowOf(alert).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideAgain.getComponent().getClassName());
        // The flags must be equal exactly, so any extra flag on the Intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, guideAgain.getFlags());
        assertTrue(AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().isEmpty());
        // 0 is the default given to getInt, so a removed key and a stored 0 both pass.
        assertEquals(0, new PreferenceHelper(app, "userInfo").getInt("userId", 0));
    }

    @Test
    public void eachErrorCodeGetsItsOwnAlert() {
        // The first screen after the splash is cast so that onFail can be called without a real
        // request.
        BaseActivity<?, ?> screen = (BaseActivity<?, ?>) launch();

        assertNull("1001 opens no alert", alertFor(screen, 1001, "quiet"));

        Activity message = alertFor(screen, 1008, "Your data is being checked");
        assertEquals("Your data is being checked", ((TextView) message.findViewById(R.id.dialog_round_content)).getText().toString());
        // The row of two buttons is hidden, so this alert shows only the middle button.
        assertEquals(View.GONE, message.findViewById(R.id.dialog_round_two_ll).getVisibility());
        tap(message, R.id.dialog_round_midbtn);
        assertTrue(message.isFinishing());

        Activity bind = alertFor(screen, 1009, "Please bind a phone");
        tap(bind, R.id.dialog_round_rightbtn);
        // The bind screen is named only by its action and has no component, so it is checked here
        // and not opened with open.
        assertEquals("bodivis.BindingPhoneActivity", shadowOf(bind).getNextStartedActivity().getAction());
        assertTrue(bind.isFinishing());

        Activity other = alertFor(screen, 4000, "Something else");
        // For a code with no alert of its own, the message is shown as a toast and the started
        // alert finishes itself at once.
        assertEquals("Something else", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }
}
