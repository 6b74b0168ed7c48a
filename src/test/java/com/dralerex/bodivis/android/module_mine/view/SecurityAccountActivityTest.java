/*
 * Tests the account-security screen reached through the Me tab and settings. The first test binds
 * Twitter and Line through their sign-in activities, each preset with a signed-in user. It binds
 * Facebook through a current token and profile, and Instagram through a local InstagramServer
 * whose authorize redirect is followed by hand. It then unbinds Twitter and checks which channels
 * remain on the server. The second test changes the password after an SMS code and logs in with
 * the new one; the third checks that a short phone number is shown unmasked. The preset sign-in
 * users are set through static methods, so tearDown clears them along with the server and the
 * MeTab session.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.module_main.view.InstagramWebActivity;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.internal.FacebookInitProvider;
import com.linecorp.linesdk.auth.LineSignInActivity;
import com.twitter.sdk.android.core.identity.TwitterSignInActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.stream.Collectors;

import stubs.instagram.InstagramServer;

@RunWith(RobolectricTestRunner.class)
public class SecurityAccountActivityTest {

    /**
     * Only the first test starts it, hence the null check in tearDown.
     */
    private InstagramServer instagram;

    @After
    public void tearDown() throws Exception {
        if (instagram != null) instagram.stop();
        // The preset users are set statically, so they are reset after every test or a later test
        // would see them.
        TwitterSignInActivity.setSignedInUser(0, null);
        LineSignInActivity.setSignedInUser(null, null);
        MeTab.end();
    }

    /**
     * Shared path for all three tests: Me tab, then settings, then the account row, with each
     * activity built from the intent the one before it started.
     */
    private static SecurityAccountActivity openSecurity(MeTab tab) {
        tab.open().getView().findViewById(R.id.mine_setting_tv).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_account_ll).performClick();
        return Robolectric.buildActivity(SecurityAccountActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
    }

    /** Runs the sign-in screen a row started and hands its answer back. */
    private static void signInScreen(SecurityAccountActivity security, Class<? extends Activity> screen) {
        // Takes the intent that the clicked row started for a result.
        Intent started = shadowOf(security).getNextStartedActivityForResult().intent;
        // Only create() runs before the result is read, so the sign-in activity must have set its
        // result by then.
        Activity signIn = Robolectric.buildActivity(screen, started).create().get();
        // The result is passed back with the same intent so the security screen can match it to
        // its request.
        shadowOf(security).receiveResult(started, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    @Test
    public void twitterLineFacebookAndInstagramAreBoundAndTwitterUnbound() throws Exception {
        MeTab tab = MeTab.signInWithPhone("zh", "13900139000", "secret1");
        SecurityAccountActivity security = openSecurity(tab);
        // An 11-digit number is shown with its middle four digits masked: 13900139000 becomes
        // 139****9000.
        assertEquals("139****9000", ((TextView) security.findViewById(R.id.binding_phone_status)).getText().toString());
        TextView twitter = security.findViewById(R.id.binding_twitter_bodivis_status);
        TextView line = security.findViewById(R.id.binding_line_bodivis_status);

        // The next Twitter sign-in returns user id 4242, which is later expected as the first
        // unionId.
        TwitterSignInActivity.setSignedInUser(4242, "alice");
        security.findViewById(R.id.binding_twitter_bodivis_ll).performClick();
        signInScreen(security, TwitterSignInActivity.class);
        waitFor(() -> twitter.getText().toString().equals(tab.app.getString(R.string.isBinding)));
        LineSignInActivity.setSignedInUser("U77", "Alice");
        security.findViewById(R.id.binding_line_bodivis_ll).performClick();
        signInScreen(security, LineSignInActivity.class);
        waitFor(() -> line.getText().toString().equals(tab.app.getString(R.string.isBinding)));
        // The Twitter binding is the first entry in the union list, carrying its user id as the
        // unionId.
        assertEquals("4242", tab.call("user/getUnionByUserId").getJSONArray("unionList").getJSONObject(0).getString("unionId"));
        // Facebook: the served SDK with a signed-in user answers at once
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.lorderix.healthassistant.FacebookInitProvider");
        // The token expires 3600_000 ms, one hour, from now, so it is still current when the row
        // is clicked.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-12", Collections.singleton("public_profile"),
                null, null, null, new Date(System.currentTimeMillis() + 3600_000L), null, null));
        Profile.setCurrentProfile(new Profile("fb-12", "Alice", null, "Book", "Alice Book", null, null));
        TextView facebook = security.findViewById(R.id.binding_facebook_bodivis_status);
        security.findViewById(R.id.binding_facebook_bodivis_ll).performClick();
        waitFor(() -> facebook.getText().toString().equals(tab.app.getString(R.string.isBinding)));
        // Instagram: its page (the stand-in) sends the web view back with a token, users/self gives the id
        instagram = InstagramServer.start(0);
        // Presets the user the server signs in.
        instagram.signIn("ig-9", "Alice");
        // The InstagramUrl metadata is pointed at the local server before the row is clicked.
        shadowOf(tab.app.getPackageManager()).getInternalMutablePackageInfo(tab.app.getPackageName())
                .applicationInfo.metaData.putString("InstagramUrl", instagram.getUrl());
        security.findViewById(R.id.binding_instagram_bodivis_ll).performClick();
        // The page's intent is polled for rather than taken at once.
        waitFor(() -> shadowOf(security).peekNextStartedActivityForResult() != null);
        Intent toPage = shadowOf(security).getNextStartedActivityForResult().intent;
        Activity page = Robolectric.buildActivity(InstagramWebActivity.class, toPage).setup().get();
        // The web view is the second child of the layout.
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.instagram_web_ll)).getChildAt(1);
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are turned off so the Location header, which carries the token back, can be
        // read and handed to the web view client.
        authorize.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorize.getHeaderField("Location"));
        // The page's result goes back to the security screen with its starting intent, after which
        // the Instagram status is polled.
        shadowOf(security).receiveResult(toPage, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        TextView instagramStatus = security.findViewById(R.id.binding_instagram_bodivis_status);
        waitFor(() -> instagramStatus.getText().toString().equals(tab.app.getString(R.string.isBinding)));

        security.findViewById(R.id.binding_twitter_bodivis_ll).performClick();
        // Clicking a bound row asks for confirmation, and the dialog's right button unbinds it.
        MeTab.tapDialog(R.id.dialog_round_rightbtn_mine);
        waitFor(() -> twitter.getText().toString().equals(tab.app.getString(R.string.ImmediatelyBinding)));
        // Three of the four bound channels remain, in the order given; the Twitter entry that came
        // first before is gone.
        assertEquals("[7, 4, 6]", tab.call("user/getUnionByUserId").getJSONArray("unionList").stream()
                .map(union -> ((JSONObject) union).getIntValue("channel")).collect(Collectors.toList()).toString());
    }

    @Test
    public void thePasswordIsChangedAfterTheSmsCode() throws Exception {
        MeTab tab = MeTab.signInWithPhone("zh", "13700137000", "secret1");
        openSecurity(tab).findViewById(R.id.binding_modify_pwd_ll).performClick();
        ModifyPasswordActivity sms = Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        // The code held before the tap is kept so the wait accepts only a newly sent one; signing
        // in may already have left a code for this number.
        String before = tab.backend.lastSmsCode("13700137000");
        sms.findViewById(R.id.code_time_btn).performClick();
        waitFor(() -> tab.backend.lastSmsCode("13700137000") != null && !tab.backend.lastSmsCode("13700137000").equals(before));
        ((EditText) sms.findViewById(R.id.input_verificationCode_et)).setText(tab.backend.lastSmsCode("13700137000"));
        sms.findViewById(R.id.next_btn).performClick();
        waitFor(sms::isFinishing);

        // The reset screen is built from the next intent queued once the SMS screen has finished.
        MineResetPwdActivity reset = Robolectric.buildActivity(MineResetPwdActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.input_pwd_et)).setText("better2");
        ((EditText) reset.findViewById(R.id.input_pwd_again_et)).setText("better2");
        reset.findViewById(R.id.reset_save_btn).performClick();
        waitFor(reset::isFinishing);

        // The request token is fetched fresh and appended to the new password before encrypting,
        // as the login call takes it.
        String salt = tab.call("token/getRequestToken", "account", "13700137000").getString("requestToken");
        // A non-empty login answer shows that the new password is accepted.
        assertFalse(tab.call("user/loginByAccount", "account", "13700137000", "password", EncryptUtils.encrypt("better2" + salt)).isEmpty());
    }

    @Test
    public void aPhoneNumberShorterThanElevenDigitsIsShownAsItIs() throws Exception {
        MeTab tab = MeTab.signIn("zh");
        UserBean stored = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().get(0);
        // Seven digits, fewer than eleven, so no masking is expected.
        stored.setMobilePhone("5551234");
        AppConfig.getInstance().getDatabase().getUserBeanDao().update(stored);
        SecurityAccountActivity security = openSecurity(tab);
        assertEquals("5551234", ((TextView) security.findViewById(R.id.binding_phone_status)).getText().toString());

        security.findViewById(R.id.binding_modify_pwd_ll).performClick();
        ModifyPasswordActivity sms = Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        // The SMS screen also shows the stored number unchanged.
        assertEquals("5551234", ((TextView) sms.findViewById(R.id.input_Tel_et)).getText().toString());
    }
}
