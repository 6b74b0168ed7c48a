/*
 * Signs in through Facebook, Twitter, LINE and Instagram, each time checking on the backend that
 * the logged-in user is linked to that channel and account id. Static sign-in state on the SDK
 * screens and a local Instagram server are set up before the guide screen is launched, and
 * tearDown clears them. The three first providers are tapped on the login screen; Instagram is
 * tapped from the register screen, and its web page's redirect is followed by hand. Every check
 * pops the intent it waited for, so each later wait only sees what the next sign-in starts.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.call;
import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.next;
import static com.dralerex.bodivis.android.module_main.MainScreens.openForResult;
import static com.dralerex.bodivis.android.module_main.MainScreens.returnResult;
import static com.dralerex.bodivis.android.module_main.MainScreens.tap;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;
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
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Date;

import stubs.instagram.InstagramServer;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * Started by the test and stopped in tearDown only when it was started, so a failure before
     * the start still tears down.
     */
    private InstagramServer instagram;

    @After
    public void tearDown() {
        // The signed-in users are static, so they are reset to keep one test's accounts out of the
        // next.
        TwitterSignInActivity.setSignedInUser(0, null);
        LineSignInActivity.setSignedInUser(null, null);
        if (instagram != null) instagram.stop();
        MainScreens.finish();
    }

    /** The channel and id of the account the last sign-in logged into, as the server keeps them. */
    private static void assertLoggedInThrough(Activity screen, int channel, String unionId) throws Exception {
        // Waits for the screen to leave after the sign-in, then pops that intent so the following
        // sign-in's wait needs a new one.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        shadowOf(screen).getNextStartedActivity();
        // The id the app stored in "userInfo" after the login; 0 if nothing was stored.
        String userId = String.valueOf(new PreferenceHelper(screen, "userInfo").getInt("userId", 0));
        String unions = call("user/getUnionByUserId", "userId", userId);
        // Matches an exact fragment, e.g. channel 4 and "fb-44" need "channel":4,"unionId":"fb-44"
        // in the reply; the whole reply is the failure message.
        assertTrue(unions, unions.contains("\"channel\":" + channel + ",\"unionId\":\"" + unionId + "\""));
    }

    @Test
    public void facebookTwitterLineAndInstagramEachLogInThroughUnionLoginWithTheirChannel() throws Exception {
        // Registers Facebook's init provider under that authority, so the SDK initialises as it
        // would from the manifest.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.lorderix.healthassistant.FacebookInitProvider");
        // The token expires one hour on (3600_000 ms), so the SDK treats it as current when the
        // login screen reads it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-44", Collections.singleton("public_profile"),
                null, null, null, new Date(System.currentTimeMillis() + 3600_000L), null, null));
        Profile.setCurrentProfile(new Profile("fb-44", "Fay", null, "Book", "Fay Book", null, null));
        TwitterSignInActivity.setSignedInUser(5005, "tw_user");
        LineSignInActivity.setSignedInUser("line-77", "Lin");
        // Port 0 lets the server take any free port; its real URL is then put into the app's
        // "InstagramUrl" metadata so the app talks to it.
        instagram = InstagramServer.start(0);
        instagram.signIn("ig-66", "Iggy");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("InstagramUrl", instagram.getUrl());

        Activity guide = launch();
        tap(guide, R.id.guide_btn_login);
        Activity login = next(guide);
        tap(login, R.id.login_facebook);
        assertLoggedInThrough(login, 4, "fb-44");
        tap(login, R.id.login_twitter);
        // Opens the SDK screen the tap requested and hands its result back to the login screen's
        // onActivityResult.
        returnResult(login, openForResult(login));
        assertLoggedInThrough(login, 5, "5005");
        tap(login, R.id.login_line);
        returnResult(login, openForResult(login));
        assertLoggedInThrough(login, 7, "line-77");

        // Instagram from the register screen: its page sends the browser back with a token
        tap(login, R.id.login_toregist_tv);
        Activity regist = next(login);
        tap(regist, R.id.login_instagram);
        Activity page = openForResult(regist);
        // The Instagram WebView is the second child of its container.
        WebView web = (WebView) ((LinearLayout) page.findViewById(R.id.instagram_web_ll)).getChildAt(1);
        // The authorize URL is fetched with redirects off, so its Location header carries the
        // redirect, which is then given to the WebViewClient as if the page had navigated there.
        HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String redirect = authorize.getHeaderField("Location");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        returnResult(regist, page);
        assertLoggedInThrough(regist, 6, "ig-66");
    }
}
