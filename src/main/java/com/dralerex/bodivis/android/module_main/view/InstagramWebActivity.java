/*
 * Runs Instagram's implicit sign-in in a WebView built in code. initView adds the view and sends
 * every navigation through shouldOverrideUrlLoading. It then loads the authorize URL with
 * response_type=token. Reaching the redirect address ends the screen after the token is read from
 * the URL fragment; any other page stays in the same WebView. A WebChromeClient drives the
 * progress bar, and onDestroy frees the WebView.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.module_main.R;

/**
 * Instagram授权登录: Instagram's sign-in page in a WebView. When the page sends the user back to
 * the redirect address with an access token, the screen ends with result 321 and the extra
 * "token"; a cancelled sign-in ends it with no result.
 */
@Route(path = "/main/InstagramWebActivity")
public class InstagramWebActivity extends BaseActivity {

    /**
     * setResult pairs this code with the "token" extra; every other way out leaves the activity's
     * default result.
     */
    public static final int RESULT_CODE_TOKEN = 321;

    private WebView webView;
    private SpringProgressView progressView;

    /** Instagram's address (manifest meta-data InstagramUrl): the sign-in page and its v1 API. */
    public static String instagramUrl(Context context) {
        // The lookup is for this app's own package, and a NameNotFoundException is rethrown
        // unchecked. The value is joined directly with "callback" and "oauth/authorize/", so it
        // must end with a slash.
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("InstagramUrl");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_instagram_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        progressView = findViewById(R.id.instagram_web_progress);
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) findViewById(R.id.instagram_web_ll)).addView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The same string goes out encoded as redirect_uri and is matched as a prefix below, so
        // the two always agree.
        final String redirectUri = instagramUrl(this) + "callback";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(redirectUri)) {
                    // Loading the URL here and returning true keeps every other page inside this
                    // WebView and not in a browser.
                    view.loadUrl(url);
                    return true;
                }
                // 回调地址: the token is in the fragment ("#access_token=..."); an error in the query
                String fragment = Uri.parse(url).getFragment();
                if (fragment != null && fragment.startsWith("access_token=")) {
                    // The fragment "access_token=abc" gives the extra "abc".
                    setResult(RESULT_CODE_TOKEN, new Intent().putExtra("token", fragment.substring("access_token=".length())));
                } else {
                    LogUtils2.log("instagram sign-in: " + Uri.parse(url).getQueryParameter("error"));
                }
                // The screen also finishes when no token is found, so the user never stays on the
                // redirect page; that path sets no result.
                finish();
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar hides at 100 and shows again once a new page starts loading.
                progressView.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                progressView.setCurrentCount(progress);
            }
        });
        webView.loadUrl(instagramUrl(this) + "oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri="
                + Uri.encode(redirectUri) + "&response_type=token");
    }

    @Override
    protected void onDestroy() {
        // This is null only if initView never ran. The WebView is destroyed before
        // super.onDestroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
