/*
 * Tests binding and unbinding a Keep account from the settings screen against a local KeepServer,
 * whose URL replaces the KeepOpenUrl metadata. Switching the toggle on starts KeepWebActivity. The
 * test fetches the loaded page itself, follows its Allow link back through the web view client,
 * and forwards the result. It then checks the accountBind preferences against the server's
 * cooperation/getBind. Switching the toggle off must revoke that token on KeepServer and clear the
 * bind flag.
 */
package com.dralerex.bodivis.android.module_mine.view;

import static com.dralerex.bodivis.android.module_mine.MeTab.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_mine.MeTab;
import com.dralerex.bodivis.android.module_mine.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.keep.KeepServer;

@RunWith(RobolectricTestRunner.class)
public class KeepSynchronizeActivityTest {

    /**
     * Started inside the test and stopped in tearDown, so each test has its own server.
     */
    private KeepServer keep;

    @After
    public void tearDown() throws Exception {
        keep.stop();
        MeTab.end();
    }

    /** What the user does on Keep's page in the web view: reads it and follows "Allow". */
    private static String allow(String page) throws Exception {
        // The \A delimiter makes Scanner return the whole page as a single token.
        try (InputStream in = new URL(page).openStream(); Scanner html = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            // The first href on the page is taken as the Allow link.
            Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html.next());
            assertTrue(link.find());
            // Attributes escape & as &amp;, so it is turned back before the link is used as a URL.
            return link.group(1).replace("&amp;", "&");
        }
    }

    @Test
    public void theKeepAccountIsBoundThroughItsSignInPageAndUnbound() throws Exception {
        keep = KeepServer.start(0);
        MeTab tab = MeTab.signIn("en");
        // The metadata is changed after signIn and before the settings screen opens, so the Keep
        // screen reads this server's URL.
        shadowOf(tab.app.getPackageManager()).getInternalMutablePackageInfo(tab.app.getPackageName())
                .applicationInfo.metaData.putString("KeepOpenUrl", keep.getOpenUrl());
        tab.open().getView().findViewById(R.id.mine_setting_tv).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_keep_ll).performClick();
        KeepSynchronizeActivity sync = Robolectric.buildActivity(KeepSynchronizeActivity.class, shadowOf(tab.app).getNextStartedActivity()).setup().get();
        CompoundButton toggle = sync.findViewById(R.id.keep_switch_btn);

        toggle.setChecked(true);
        // Turning the switch on starts the web page for a result, so the intent is taken from the
        // for-result queue.
        Intent toWeb = shadowOf(sync).getNextStartedActivityForResult().intent;
        KeepWebActivity web = Robolectric.buildActivity(KeepWebActivity.class, toWeb).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.keep_web_ll)).getChildAt(0);
        String back = allow(shadowOf(page).getLastLoadedUrl());
        // Handing the Allow link to the web view client stands in for the browser following it;
        // the activity is expected to finish on it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back);
        assertTrue(web.isFinishing());
        shadowOf(sync).receiveResult(toWeb, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        PreferenceHelper bind = new PreferenceHelper(tab.app, "accountBind");
        // The bind flag is written after the result is processed, so it is polled.
        waitFor(() -> bind.getBoolean("isBindKeep"));
        String token = bind.getString("keepToken");
        // The token stored locally must equal the one the server recorded for the binding.
        assertEquals(token, tab.call("cooperation/getBind").getString("keepToken"));

        toggle.setChecked(false);
        // The default true makes a missing key count as still bound, so only an explicit false
        // ends the wait.
        waitFor(() -> !bind.getBoolean("isBindKeep", true));
        // The first revoked token on KeepServer must be the one saved when binding.
        assertEquals(token, keep.revokedTokens().get(0));
        assertFalse(tab.call("cooperation/getBind").getBooleanValue("keepBind"));
    }
}
