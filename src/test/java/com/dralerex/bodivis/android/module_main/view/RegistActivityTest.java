/*
 * Drives a full sign-up through Robolectric, one screen at a time: account and password, SMS code,
 * profile, gender, then scale setup, and at last a login after the local data is wiped. Each step
 * fills views, taps a button, waits until the screen has started its successor, then opens that
 * successor with next(). The test backend's SMS log supplies the code, and the app's database and
 * the server are checked for the saved profile. tearDown's MainScreens.finish() runs after the
 * test, whether it passed or failed.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.open;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.tapText;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.LogoutHelper;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.debug.TestMainApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @After
    public void tearDown() {
        MainScreens.finish();
    }

    @Test
    public void aNewAccountIsRegisteredWithItsSmsCodeAndProfileThenTheScaleIsSetUpAndItLogsInAgainAfterARestart() throws Exception {
        String account = "new.user@example.com";
        // Same account string everywhere: it is typed on the register screen, looked up in the SMS
        // log, and typed again on the login screen at the end.
        Activity guide = launch();
        tap(guide, R.id.guide_btn_register);
        Activity regist = next(guide);
        ((EditText) regist.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) regist.findViewById(R.id.login_password)).setText("secret12");
        tap(regist, R.id.login_btn);
        // The register screen goes on asynchronously after its request, so the test idles until an
        // intent is queued before next() may take it.
        until(() -> shadowOf(regist).peekNextStartedActivity() != null);

        // the code screen sends the SMS; the user types the code the stand-in logged
        Activity code = next(regist);
        // The code screen sends the SMS itself when it opens, so the backend's log stays null
        // until that request has gone through.
        until(() -> TestMainApplication.backend().lastSmsCode(account) != null);
        // Kept before the first tap so the wait below can compare its text against the error
        // string.
        TextView error = code.findViewById(R.id.verification_error_tv);
        ((EditText) code.findViewById(R.id.verificationcodeview)).setText("000000".equals(
                TestMainApplication.backend().lastSmsCode(account)) ? "111111" : "000000");
        tap(code, R.id.verification_finish_btn);
        // Only once the error text has shown does the test type the real code; the screen must
        // stay open after a rejected code.
        until(() -> code.getString(R.string.verificationCode_error).equals(error.getText().toString()));
        ((EditText) code.findViewById(R.id.verificationcodeview)).setText(TestMainApplication.backend().lastSmsCode(account));
        tap(code, R.id.verification_finish_btn);
        until(() -> shadowOf(code).peekNextStartedActivity() != null);

        // profile: nickname, birthday from the picker, avatar from the gallery
        Activity profile = next(code);
        ((EditText) profile.findViewById(R.id.perfect_user_nickname)).setText("Nina");
        // Opening the birthday picker and confirming it unchanged takes its preset date, which the
        // next line expects as 1985-01-01.
        tap(profile, R.id.perfect_user_birthday_title_tv);
        tapText(profile.getWindow().getDecorView(), profile.getString(android.R.string.ok));
        assertEquals("1985-01-01", ((TextView) profile.findViewById(R.id.perfect_user_birthday_tv)).getText().toString());
        tap(profile, R.id.perfect_user_photo_iv);
        // The photo tap shows a chooser dialog; the gallery entry is picked by its label text in
        // the latest dialog's window.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), profile.getString(R.string.ChooseFromYourMobilePhoneAbum));
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        // startActivityForResult also puts the gallery intent on the plain started-activity queue;
        // taking it off here leaves the head of that queue to the gender screen.
        shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A real 40×40 JPEG is written to the cache directory so that the screen has a readable
        // file to decode and upload when it gets the pick result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the picked file's Uri to the profile screen as the gallery's successful result.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        tap(profile, R.id.perfect_user_next);

        // gender and height; the avatar is uploaded and the profile saved
        Activity sex = next(profile);
        tap(sex, R.id.btn_girl);
        tap(sex, R.id.sex_selection_finish);
        until(() -> shadowOf(sex).peekNextStartedActivity() != null);
        // The first and only user row is read; the birthday from the picker comes back as the int
        // 19850101, and height is never typed, so 160 is what the gender screen submits by itself.
        UserBean user = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().get(0);
        assertEquals("Nina", user.getNickName());
        assertEquals(19850101, user.getBirthday());
        assertEquals(1, user.getGender());
        assertEquals(160, user.getHeight());
        // A path under /files/ shows the server has taken the avatar upload and returned its
        // stored location.
        assertTrue(user.getHeadImg().contains("/files/"));

        // registered: set up the scale, then the main screen
        Activity success = next(sex);
        assertEquals(RegistSuccessActivity.class, success.getClass());
        tap(success, R.id.regist_success_btn_go);
        Activity calibration = next(success);
        tap(calibration, R.id.calibration_next_btn);
        Activity setup = next(calibration);
        tap(setup, R.id.setup_finish_btn);
        // The setup screen's start of MainActivity is read from the application's queue, with the
        // "position" extra 0; -1 as the default makes a missing extra fail.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("position", -1));

        // the app starts again with nothing of its own left; the server still has the account
        LogoutHelper.clearCache(setup);
        AppConfig.clearData();
        Activity guideAgain = launch();
        tap(guideAgain, R.id.guide_btn_login);
        Activity login = next(guideAgain);
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret12");
        tap(login, R.id.login_btn);
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Nina", AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().get(0).getNickName());
    }
}
