/*
 * Hosts a web page inside a ScrollWebView and lets the user share it. initView injects the route
 * fields, then readIntentExtras overwrites them from intent extras and binds the views, and then
 * refreshHeader runs. If no URL arrived, refreshHeader asks the presenter for activity or article
 * data and stops; the showActivityShareInfo or showArticle callback builds the URL and calls
 * refreshHeader again. refreshHeader then picks one of two header styles, creates the WebView and
 * loads the page with common HTTP headers. The share dialog is rebuilt from the current share
 * fields whenever the header icons or the page's JavaScript bridge ask for it. WXShare is
 * registered in initView and unregistered in onDestroy.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.dialog.ShareDialog;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.ScrollWebView;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShare;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShareCallback;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.account.ActivityModel;
import com.dralerex.bodivis.android.module_main.contract.ReportContract;
import com.dralerex.bodivis.android.module_main.presenter.HistoryPresenter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import share.platform.util.app.check.AppInstallUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Reachable through the ARouter path below; the storage-permission callbacks further down are tied
 * to this class through the permissions-dispatcher annotation.
 */
@Route(path = "/main/WebActivity")
@RuntimePermissions
public class WebActivity extends BaseActivity<ReportContract.View2, HistoryPresenter> implements ScrollWebView.OnScrollChangedListener, View.OnClickListener, ReportContract.View2 {
    /**
     * Set only from the "isFromPush" extra, never injected; together with fromSplash it decides
     * where finish goes.
     */
    boolean fromPush = false;
    /**
     * ARouter fills these fields in initView, but readIntentExtras assigns them again right after.
     * It reads "URL", "shareImg" and "isFromSplash" for url, shareImageUrl and fromSplash, so an
     * extra stored only under the field name for those three has no lasting effect.
     */
    @Autowired
    String url;
    @Autowired
    String shareContent;
    @Autowired
    String shareImageUrl;
    @Autowired
    String shareTitle;
    /**
     * Zero means none; a nonzero id with an empty url makes refreshHeader fetch the data before
     * loading anything, and activityId wins if both are set.
     */
    @Autowired
    int articleId;
    @Autowired
    int activityId;
    /**
     * -1 selects the toolbar header with the scroll fade, and any other value selects the plain
     * title bar. The intent default is -1, showArticle sets -1 and showActivityShareInfo sets 0.
     */
    @Autowired
    int type;
    /**
     * When true, the right title icon is hidden, the URL is loaded without the "&device=android"
     * suffix, and closing returns to the main screen.
     */
    @Autowired
    boolean fromSplash;
    @Autowired
    String title;
    private LinearLayout webContainer;
    private ScrollWebView webView;
    private Toolbar webToolbar;
    /**
     * Used only by onScrolled to work out the toolbar alpha; both are assigned only in the type -1
     * branch of refreshHeader.
     */
    private float headerHeight;
    private int minHeaderHeight;
    private TextView titleLabel, rightButtonLabel;
    private ImageView rightIcon;
    private ShareDialog shareDialog;
    private ImageView backIcon;
    private WXShare wxShare;
    private ImageView titleRightIcon;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private SpringProgressView progressView;
    /**
     * Rebuilt on every showShareDialog call, so each share action sends the link as it stands at
     * that moment.
     */
    private String shareLink;
    private int pendingCount = 0;

    /**
     * Screens opened from splash or push have nothing under them to return to, so closing them
     * opens the main screen first.
     */
    @Override
    public void finish() {
        if (fromSplash || fromPush) {
            // The flags are cleared before navigating, so a second finish call takes the plain
            // branch and doesn't start the main screen twice.
            fromSplash = false;
            fromPush = false;
            ARouter.getInstance().build("/main/MainActivity").
                    withTransition(R.anim.in_from_right,
                            R.anim.out_to_left).navigation(this);

            super.finish();
        } else {
            super.finish();

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Injection must come before readIntentExtras, which then replaces the injected values
        // with the extras it reads.
        ARouter.getInstance().inject(this);
        LogUtils2.debug("action = webactivity");
        // Also binds every view, so it has to run before refreshHeader, which writes to titleText,
        // titleLayout and webContainer.
        readIntentExtras();
        // May return early and leave the page unloaded until the presenter answers.
        refreshHeader();
        rightButtonLabel.setVisibility(View.GONE);
        initWxShare();
        // Loads the share icon into the toolbar's right image without caching.
        GlideUtils.loadResourceNoCache(R.drawable.main_btn_share, rightIcon);
    }


    /**
     * Fills the share fields from the fetched activity data and turns it into a URL, then
     * re-enters refreshHeader, which now finds a URL and loads it.
     */
    @Override
    public void showActivityShareInfo(DataBean data) {

        shareContent = data.getShareContent();
        shareImageUrl = data.getShareImgUrl();
        shareTitle = data.getShareTitle();
        title = data.getTitle();
        url = String.format("%s?activityId=%s&language=%s&userId=%s", data.getUrl(), activityId, data.getLanguage(), UserManager.getInstance().getUserId(mContext));
        // A value other than -1, so this page gets the plain title bar.
        type = 0;
        LogUtils2.debug(shareContent + "img" + shareImageUrl + "shareTitle" + shareTitle + "title" + title + "URL" + url);
        refreshHeader();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The toolbar share icon and the title-bar share icon behave the same; the title-bar back
        // icon closes the screen.
        int id = v.getId();
        if (id == R.id.mToolBarRightIv) {
            // showShareDialog assigns shareDialog, so it must run before show or the field would
            // still be null.
            showShareDialog();
            shareDialog.show();
        } else if (id == R.id.web_title_right_tv) {//直接分享
            showShareDialog();
            shareDialog.show();
        } else if (id == R.id.web_title_iv) {//关闭
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent and stopped before destroy, and only then does
        // the activity finish tearing down. Only the last view created by initWebView is held
        // here.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            webView.destroy();
        }
        super.onDestroy();

        // Pairs with the register call in initWxShare.
        if (wxShare != null) {
            wxShare.unregister();
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Clears the toolbar's default title after base setup; the visible heading is set through
        // titleText instead.
        if (webToolbar != null) {
            webToolbar.setTitle("");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results and this activity to WebPermissionHelper so the annotated
        // storage callbacks can run.
        WebPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Fills the share fields from the fetched article and builds the article page URL from
     * articleId. The title is left empty, so onPageFinished may fill it from the page only if
     * activityId is also positive.
     */
    @Override
    public void showArticle(DataBean data) {

        shareContent = data.getShareContent();
        shareImageUrl = data.getShareImg();
        shareTitle = data.getShareTitle();
        title = "";
        // Example: articleId 12 gives baseUrl + "article/getView?articleId=12", and the load then
        // adds "&device=android" unless fromSplash is set.
        url = AppConfig.baseUrl + "article/getView?articleId=" + articleId;
        // Switches to the toolbar header with the scroll fade.
        type = -1;
        LogUtils2.debug(shareContent + "img" + shareImageUrl + "shareTitle" + shareTitle + "title" + title + "URL" + url);
        refreshHeader();
    }

    @Override
    public void finishActivity() {

    }

    /**
     * Enables JavaScript and DOM storage and allows mixed content in compatibility mode on
     * Lollipop and later. It pins text zoom at 100 so system font scaling doesn't resize the page,
     * then installs the clients and starts the first load.
     */
    private void configureWebView(final WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(100);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // On KitKat and later, images load at once; on older versions they are held back until
        // onPageFinished switches them on, so the text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }

        settings.setUseWideViewPort(true);

        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    LogUtils2.debug(" onLoadResource ");
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // This is the second half of the deferred image loading; on KitKat and later
                    // the setting is already true and nothing changes.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // Falls back to the document's own title only for activity pages that arrived
                    // without one.
                    if (TextUtils.isEmpty(title) && activityId > 0) {
                        String title = view.getTitle();
                        titleText.setText(title);
                    }


                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    LogUtils2.error("errorCode = " + errorCode + ",description=" + description);

                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // A dialog explaining the certificate problem appears only when the app
                    // config's retry count equals 2; in every other case the load is cancelled at
                    // once.
                    if (AppConfig.getInstance().getRetryCount() == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        String message;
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
                        // Both buttons call handler.cancel, so the page load stops whichever
                        // button is chosen.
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
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        handler.cancel();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded inside this same WebView, and returning true keeps the
                    // system from handing it to another app. These follow-up loads are sent
                    // without the common headers.
                    webView.loadUrl(url);
                    return true;
                }
            });
            if (webView != null) {


                // The app's common HTTP headers are attached only to this first load.
                Map<String, String> headers = HttpManager2.getInstance().getCommonHeaders(mContext);

                // The suffix starts with "&", so the URL must already have a query string.
                // Example: "…getView?articleId=12" becomes "…getView?articleId=12&device=android".
                if (fromSplash) {
                    webView.loadUrl(url, headers);
                } else {
                    webView.loadUrl(url + "&device=android", headers);
                }
            }
            // Pages reach the JsBridge methods through the name "AndroidWebView".
            webView.addJavascriptInterface(new JsBridge(mContext), "AndroidWebView");
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is hidden at 100. After that, only a bar that is INVISIBLE is made
                    // visible again; one left GONE gets its count updated but stays hidden.
                    if (newProgress == 100) {
                        progressView.setVisibility(View.GONE);
                    } else {
                        if (View.INVISIBLE == progressView.getVisibility()) {
                            progressView.setVisibility(View.VISIBLE);
                        }
                        progressView.setCurrentCount(newProgress);
                    }


                    super.onProgressChanged(view, newProgress);
                }
            });


            // Returning false leaves every touch to the WebView's own scrolling and clicking.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return false;
                }

            });
        }
    }

    private void loadActivity(int activityId) {
        // The presenter request is keyed by activityId; this screen, as ReportContract.View2, has
        // showActivityShareInfo, which fills url and re-enters refreshHeader.
        Map<String, String> params = new HashMap<>();
        params.put("activityId", String.valueOf(activityId));
        presenter.loadActivityShareInfo(params, mContext);
    }

    private void loadArticle(int articleId) {
        // Same pattern as loadActivity, keyed by articleId; showArticle is the matching View2
        // callback.
        Map<String, String> params = new HashMap<>();
        params.put("articleId", String.valueOf(articleId));
        presenter.loadArticle(params, mContext);
    }

    private void refreshHeader() {
        LogUtils2.debug("getActivityById URL=" + url);
        // The fetch is done only when no URL arrived. With an empty URL and both ids at zero, it
        // falls through and loads the WebView anyway.
        if (TextUtils.isEmpty(url)) {
            if (activityId != 0) {
                loadActivity(activityId);
                return;
            } else if (articleId != 0) {
                LogUtils2.debug("getArticleById");
                loadArticle(articleId);
                return;
            }
        }
        titleText.setText(title);
        // A new WebView is created on each call that gets this far.
        initWebView();

        // Title-bar mode: the toolbar is hidden and the title layout with its back and share icons
        // is shown. Splash launches get no share icon.
        if (type != -1) {
            toolbar.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);

            if (fromSplash) {
                titleRightIcon.setVisibility(View.GONE);
            } else {
                titleRightIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Toolbar mode: the toolbar starts fully transparent (alpha 0) and onScrolled makes it
            // opaque as the page scrolls.
            toolbar.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            headerHeight = getResources().getDimension(R.dimen.dp_240);

            // Only logs minHeaderHeight once the toolbar has been laid out.
            webToolbar.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils2.debug("minHeaderHeight " + minHeaderHeight);
                }
            });

            minHeaderHeight = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
            int toolBarColor = Color.argb(0, 255, 255, 255);
            webToolbar.setBackgroundColor(toolBarColor);
        }
    }

    private void readIntentExtras() {
        LogUtils2.error(articleId + "shiduoshaone");
        Intent intent = getIntent();
        // Missing ids default to 0 (none), and a missing type defaults to -1, the toolbar header.
        activityId = intent.getIntExtra("activityId", 0);
        LogUtils2.error(articleId + "shiduoshaone");
        articleId = intent.getIntExtra("articleId", 0);

        type = intent.getIntExtra("type", -1);

        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("title");
        shareContent = intent.getStringExtra("shareContent");
        shareImageUrl = intent.getStringExtra("shareImg");
        shareTitle = intent.getStringExtra("shareTitle");
        fromSplash = intent.getBooleanExtra("isFromSplash", false);
        fromPush = intent.getBooleanExtra("isFromPush", false);

        // Every ID bound here must exist in activity_web; the click listeners route to onClick.
        titleLabel = findViewById(R.id.mToolBarTitleLabel);
        rightButtonLabel = findViewById(R.id.mToolBarRightBtn);
        rightIcon = findViewById(R.id.mToolBarRightIv);
        backIcon = findViewById(R.id.web_title_iv);
        titleRightIcon = findViewById(R.id.web_title_right_tv);
        titleRightIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        titleLayout = findViewById(R.id.web_title_rl);
        titleText = findViewById(R.id.web_title_tv);
        rightIcon.setOnClickListener(this);
        webToolbar = findViewById(R.id.toolbar);
        webContainer = findViewById(R.id.web_container);
        progressView = findViewById(R.id.web_progress);

    }

    /**
     * Errors show the SDK's message as a toast, success shows a fixed toast, and a cancelled share
     * does nothing.
     */
    private void initWxShare() {
        wxShare = new WXShare(this);
        wxShare.register();
        wxShare.setListener(new WXShareCallback() {
            @Override
            public void onError(String errorMsg) {
                ToastUtils.showToast(mContext, errorMsg);
            }

            @Override
            public void onSuccess() {
                ToastUtils.showToast(mContext, "分享成功");
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initWebView() {
        // Fills the container in both directions and reports scrolling to onScrolled through this
        // activity. Calling this again would add another WebView to the LinearLayout.
        webView = new ScrollWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setOnScrollChangedListener(this);
        webContainer.addView(webView);

        configureWebView(webView);
    }

    private void showShareDialog() {
        // Example: articleId 12 gives baseUrl + "article/getView?articleId=12&appType=<type>".
        // Otherwise the loaded url gets "&appType=<type>&deviceType=0", which again assumes an
        // existing query string.
        if (articleId > 0) {
            shareLink = AppConfig.baseUrl + "article/getView?articleId=" + articleId + "&appType=" + AppConfig.getInstance().getAppType();
        } else {
            shareLink = url + "&appType=" + AppConfig.getInstance().getAppType() + "&deviceType=0";
        }
        if (shareImageUrl != null) LogUtils2.debug("imgKONG");
        LogUtils2.debug("img" + shareImageUrl);

        // A new dialog replaces the field each time, with the special item hidden.
        shareDialog = new ShareDialog.Builder(this)
                .setShowSpecialItem(false)
                .setListener(new ShareDialog.OnShareItemListener() {
                    @Override
                    public void onItemSelected(int position) {
                        // Only positions 7, 8, 10, 12, 13, 14, 26 and 27 are handled; any other
                        // position does nothing. Positions 12 and 27 never share: 12 only warns
                        // when its package is missing, and 27 is empty.
                        switch (position) {
                            case 7:
                                // Positions 7 and 8 differ only in the last shareUrl argument, 0
                                // or 1. Both need the WeChat app to be installed, or they show the
                                // "not installed" toast.
                                if (wxShare != null && wxShare.getApi().isWXAppInstalled()) {
                                    wxShare.shareUrl(shareLink, shareTitle, shareContent, 0);
                                } else {
                                    ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 8:
                                if (wxShare != null && wxShare.getApi().isWXAppInstalled()) {
                                    wxShare.shareUrl(shareLink, shareTitle, shareContent, 1);
                                } else {
                                    ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 10:
                                if (shareDialog != null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                                break;
                            case 26:
                                // An explicit package on a plain-text SEND intent, so only that
                                // app receives the link.
                                if (AppInstallUtils.isInstalled(WebActivity.this, "com.whatsapp")) {
                                    Intent wapIntent = new Intent();
                                    wapIntent.setAction("android.intent.action.SEND");
                                    wapIntent.setPackage("com.whatsapp");
                                    wapIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                                    wapIntent.setType("text/plain");
                                    wapIntent
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(wapIntent);
                                } else {
                                    ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 14:
                                // Opens a composer prefilled with the link, with no install check.
                                TweetComposer.Builder builder = new TweetComposer.Builder(mContext)
                                        .text(shareLink);

                                builder.show();
                                break;
                            case 12:
                                if (!AppInstallUtils.isInstalled(WebActivity.this, "com.facebook.katana")) {
                                    ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 13:
                                if (!AppInstallUtils.isInstalled(WebActivity.this, "com.twitter.android")) {
                                    ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));

                                } else {
                                    // Reached only when the com.twitter.android package is
                                    // installed.
                                    shareToTwitter();
                                }
                                break;
                            case 27:

                                break;

                        }
                    }
                }).build();
    }

    /**
     * Queries every activity that accepts a text/plain SEND. It keeps only those whose package
     * name contains com.twitter.android and whose class is com.twitter.app.dm.DMActivity, builds
     * an explicit intent carrying shareLink for each, and offers them in a chooser. If nothing
     * matches, only a message is printed.
     */
    private void shareToTwitter() {

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                String activityName = info.activityInfo.name;
                if (packageName.contains("com.twitter.android") && activityName.equals("com.twitter.app.dm.DMActivity")) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(packageName, activityName);
                    intent.setComponent(cn);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, shareLink);
                    intent.setPackage(packageName);
                    targetedShareIntents.add(intent);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                System.out.println("Have Intent");
                // The first match becomes the chooser's base intent and any others become extra
                // choices. Example: with two matches, the first is the base and the second goes
                // into EXTRA_INITIAL_INTENTS.
                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        }
    }

    @Override
    protected HistoryPresenter createPresenter() {
        // Data requests go through HistoryPresenter backed by ActivityModel; the base class
        // exposes the result as presenter.
        return new HistoryPresenter(new ActivityModel());
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        // A plain denial only shows a toast; nothing is retried.
        ToastUtils.showToast(mContext, getString(R.string.RejectionWillNotBeSavedLocally));
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        // Both buttons only close the dialog, and setCancelable(false) makes the user press one of
        // them.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).setMessage(R.string.sdAlert).show();
    }

    /**
     * The l and t arguments are ignored; the offset is read again from view.getScrollY.
     */
    @Override
    public void onScrolled(WebView view, int l, int t, int oldl, int oldt) {
        //当前的y轴滑动距离
        float scrollY = view.getScrollY();
        LogUtils2.debug("scrollY " + scrollY);
        // Example: with headerHeight 720 px and minHeaderHeight 168 px the range is 552. A scrollY
        // of 276 gives a ratio of 0.5 and an alpha of (int)(255 × 0.5) = 127. Any scrollY of 552
        // or more clamps the ratio to 0, making the toolbar fully white.
        float parallaxRatio = Math.max((headerHeight - minHeaderHeight - scrollY) / (headerHeight - minHeaderHeight), 0);
        float offset = (1 - parallaxRatio);
        int toolBarColor = Color.argb((int) (255 * offset), 255, 255, 255);
        webToolbar.setBackgroundColor(toolBarColor);

    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(PermissionRequest request) {
        // Agree lets the pending permission request go ahead, and reject cancels it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.warmPrompt)
                .setMessage(R.string.readAndWritePermission)
                .setPositiveButton(R.string.Agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void storageGranted() {
    }

    private class JsBridge {
        private Context context;

        public JsBridge(@NonNull Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void annualReportShare() {
            // The page calls in on the WebView's bridge thread; the dialog belongs on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShareDialog();
                    shareDialog.show();
                }
            });
        }

        @JavascriptInterface
        public void reduceWeight() {
            ARouter.getInstance().build("/ec/EcActivity")
                    .withString("shareContent", shareContent)
                    .withString("shareImg", shareImageUrl)
                    .withString("shareTitle", shareTitle)
                    .withString("URL", url + "&appType=" + AppConfig.getInstance().getAppType() + "&deviceType=0")
                    .navigation();
        }


    }
}
