/*
 * Hosts the Keep authorization page in a WebView created at run time and hands the redirect back
 * to KeepSynchronizeActivity. initView builds the authorize URL with an encoded redirect address
 * and a state value. configureWebView sets up the view, loads that URL and intercepts every
 * navigation. When a navigation reaches the redirect address, the full URL is returned as the
 * keepUrl extra under RESULT_CODE_KEEP_URL and the page closes through closePage. Backing out
 * walks the WebView history first; once the history is empty, the page closes with the same result
 * code but no URL.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.model.KeepRemote;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Keep绑定
 */
public class KeepWebActivity extends BaseActivity {

    /**
     * Result code the caller checks. It is used both for a captured redirect and for a plain
     * close, and the two differ only in whether keepUrl is present.
     */
    public static final int RESULT_CODE_KEEP_URL = 200;
    /**
     * 自定义传递参数，标识请求来源
     */
    private static final String STATE_MYBODY = "mybody";

    /**
     * Created in initWebView rather than inflated, so it is null until then; finish checks for
     * that.
     */
    private WebView webView;
    /**
     * 加载水滴网络请求圆形进度条
     */
    private SpringProgressView progressView;
    /**
     * 认证授权链接
     */

    private String authUrl;

    @Override
    protected boolean isCenter() {
        return true;
    }

    /**
     * 初始化WebView控件
     */
    private void initWebView() {
        LinearLayout webLayout = (LinearLayout) findViewById(R.id.keep_web_ll);
        progressView = (SpringProgressView) findViewById(R.id.keep_web_progress);
        // Built with this activity as its context and stretched to fill keep_web_ll.
        webView = new WebView(KeepWebActivity.this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webLayout.addView(webView);
        // configureWebView also starts loading authUrl, so initView must set authUrl before
        // calling this.
        configureWebView(webView);
    }


    /**
     * Calls the base finish directly and skips this class's finish. That keeps the redirect result
     * set just before from being replaced by an empty one, and avoids stepping back through the
     * page history.
     */
    private void closePage() {
        super.finish();
    }

    @Override
    public void finish() {
        // Back navigation inside the page takes priority. Only with no history left does the
        // activity close, reporting an empty result so the caller turns the switch off.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(RESULT_CODE_KEEP_URL, new Intent());
            super.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_keep_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.SynchronizationToKeep));

        String encodeUrl = null;
        try {
            // Encoding turns the redirect address into one query value, e.g. every ':' becomes %3A
            // and every '/' becomes %2F. UTF-8 is a charset every Java platform must support, so
            // the catch is not expected to run.
            encodeUrl = URLEncoder.encode("https://scale-app.example/app/keepBind/getAccessToken", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //授权链接
        authUrl = KeepRemote.keepOpenUrl(this) + "oauth2/authorize?" +
                "client_id=KEEP_CLIENT_ID_PLACEHOLDER" +
                "&redirect_uri=" + encodeUrl +
                "&response_type=code&state=" + STATE_MYBODY;

        // response_type=code makes the authorization server redirect with a code parameter, which
        // KeepSynchronizeActivity exchanges for a token.
        LogUtils2.debug("url =" + authUrl);

        initWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void configureWebView(WebView webview) {

        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);// 设置webview支持js
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存为默认缓存
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // Text zoom is fixed at 100 percent, so the system font size does not rescale the page.
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);


        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, mixed content uses compatibility mode, which allows some non-secure
            // subresources on secure pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Below API 19, images start disabled and are switched on in onPageFinished once the first
        // page has finished.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setUseWideViewPort(true);//支持viewport
        if (webview != null) {

            // 设置webviewclient
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    LogUtils2.debug(" onLoadResource ");
                    super.onLoadResource(view, url);

                }

                @Override
                public void onPageFinished(WebView view, String url) {

                    // This matters only on the pre-19 path. There it enables images once, and
                    // after that the check is false.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LogUtils2.error("errorCode = " + errorCode + ",description=" + description);
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // The certificate dialog appears only when the app's retry count is exactly 2;
                    // otherwise the load is cancelled without a prompt. In the dialog, whichever
                    // button is pressed, the handler is cancelled.
                    if (AppConfig.getInstance().getRetryCount() == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        String message;
                        // The primary error picks the message, e.g. SSL_EXPIRED gives the
                        // expired-certificate text. Codes not listed fall through to the generic
                        // message.
                        switch (error.getPrimaryError()) {
                            case SslError.SSL_UNTRUSTED:
                                message = "The certificate authority is not trusted.";
                                break;
                            case SslError.SSL_EXPIRED:
                                message = "The certificate has expired.";
                                break;
                            case SslError.SSL_IDMISMATCH:
                                message = "The certificate Hostname mismatch.";
                                break;
                            case SslError.SSL_NOTYETVALID:
                                message = "The certificate is not yet valid.";
                                break;
                            case SslError.SSL_DATE_INVALID:
                                message = "The date of the certificate is invalid";
                                break;
                            default:
                                message = "A generic error occurred";
                                break;
                        }
                        message += " Do you want to continue anyway?";

                        builder.setTitle("SSL Certificate Error");
                        builder.setMessage(message);
                        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // 证书有误时不继续加载
                        handler.cancel();
                    }


                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                    //用来接收回调地址
                    if (url.startsWith("https://scale-app.example/app/keepBind/getAccessToken")) {

                        //回调获取access_token
                        Intent intent = new Intent();
                        intent.putExtra("keepUrl", url);
                        setResult(RESULT_CODE_KEEP_URL, intent);
                        closePage();
                    } else {
                        // Every other URL is loaded in this same view. Returning true in both
                        // branches means the WebView never handles a navigation by itself.
                        webView.loadUrl(url);
                    }
                    LogUtils2.debug("url=" + url);
                    return true;
                }
            });
            if (webview != null) {
                HttpManager2.getInstance().getCommonHeaders(mContext);
                webview.loadUrl(authUrl);
            }
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // At 100 the bar is removed. Below 100 the current percentage is passed to
                    // setCurrentCount, e.g. 40 sets the count to 40.
                    if (progress == 100) {// 加载完成时隐藏进度条
                        progressView.setVisibility(View.GONE);
                    } else {
                        if (View.INVISIBLE == progressView.getVisibility()) {
                            progressView.setVisibility(View.VISIBLE);
                        }
                        progressView.setCurrentCount(progress);
                    }
                    super.onProgressChanged(view, progress);
                }
            });
        }
    }

    @Override
    public void finishActivity() {
    }
}
