/*
 * Robolectric tests of the web screens that are opened through ARouter routes. The page helper
 * starts a screen from a launched one and waits until its WebView has loaded a URL. The tests then
 * check the URL and headers of each page and call the share method on the page's JavaScript bridge
 * from another thread. Through the share sheet they check what happens when the target app is
 * missing and when it is installed. MainScreens.finish runs after each test.
 */
package com.dralerex.bodivis.android.module_main.view;

import static com.dralerex.bodivis.android.module_main.MainScreens.launch;
import static com.dralerex.bodivis.android.module_main.MainScreens.open;
import static com.dralerex.bodivis.android.module_main.MainScreens.tapText;
import static com.dralerex.bodivis.android.module_main.MainScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.module_main.MainScreens;
import com.dralerex.bodivis.android.module_main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void tearDown() {
        MainScreens.finish();
    }

    /** Opens the route from the screen as the app does and returns its page once it has loaded. */
    private static WebView page(Activity from, String path, String key, int id, int container) {
        // Navigating from the given Activity records the Intent on that Activity's shadow, where
        // getNextStartedActivity picks it up.
        ARouter.getInstance().build(path).withInt(key, id).navigation(from);
        Activity screen = open(shadowOf(from).getNextStartedActivity());
        LinearLayout box = screen.findViewById(container);
        // The WebView is added to the container at runtime as its first child, so this waits both
        // for the child and for its first load.
        until(() -> box.getChildCount() > 0 && shadowOf((WebView) box.getChildAt(0)).getLastLoadedUrl() != null);
        return (WebView) box.getChildAt(0);
    }

    @Test
    public void anArticleAndAnActivityLoadByIdWithTheCommonHeadersAndTheBridgeSharesThePage() throws Exception {
        Activity guide = launch();
        WebView article = page(guide, "/main/WebActivity", "articleId", 1, R.id.web_container);
        // The article URL carries the id and device=android; for the headers only the presence of
        // appVersion is checked.
        assertEquals(AppConfig.baseUrl + "article/getView?articleId=1&device=android", shadowOf(article).getLastLoadedUrl());
        assertTrue(shadowOf(article).getLastAdditionalHttpHeaders().containsKey("appVersion"));

        WebView activity = page(guide, "/main/WebActivity", "activityId", 1, R.id.web_container);
        String url = shadowOf(activity).getLastLoadedUrl();
        // The language parameter's value depends on the locale, so only the prefix is compared.
        assertTrue(url, url.startsWith(AppConfig.baseUrl + "activity/getView?activityId=1&language="));

        // the page's script asks for the share dialog, on the WebView's bridge thread
        Object bridge = shadowOf(activity).getJavascriptInterface("AndroidWebView");
        // getMethod finds public methods only; setAccessible lets the reflective call through even
        // when the bridge class itself is not public.
        Method share = bridge.getClass().getMethod("annualReportShare");
        share.setAccessible(true);
        // The call runs on its own thread and get() waits for it, so the bridge's hand-off to the
        // main thread is exercised before idle runs what it posted.
        Executors.newSingleThreadExecutor().submit(() -> share.invoke(bridge)).get();
        MainScreens.idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapText(sheet, activity.getContext().getString(R.string.WeChat));
        // No share app is installed yet, so the missing-app toast is expected.
        assertEquals(activity.getContext().getString(R.string.softwareUndownloaded), ShadowToast.getTextOfLatestToast());

        // Registering the package makes the shadow package manager report that app as installed.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        tapText(sheet, "WhatsApp");
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared link is the page URL with its trailing "&device=android" removed (15
        // characters) and "&appType=0&deviceType=0" appended.
        String link = url.substring(0, url.length() - "&device=android".length()) + "&appType=0&deviceType=0";
        assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
        tapText(sheet, activity.getContext().getString(R.string.tweet));
        // no Twitter app here: the share chooser gets the tweet
        Intent tweet = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, tweet.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buyScaleShowsTheProductListWithTheCommonHeaders() {
        WebView products = page(launch(), "/main/BuyScaleActivity", "position", 0, R.id.web_buy_container);
        // Position 0 from the route's extra reaches the page URL unchanged.
        assertEquals(AppConfig.baseUrl + "product/list?position=0", shadowOf(products).getLastLoadedUrl());
        assertTrue(shadowOf(products).getLastAdditionalHttpHeaders().containsKey("appVersion"));
    }
}
