/*
 * Shows a web page that compares two body evaluations of one user and lets the user share a
 * screenshot of it. initView reads the user, the avatar and the two evaluation ids from the
 * launching Intent and builds the page URL from AppConfig.baseUrl. It then adds a ScrollWebView to
 * the share layout; the web view and both avatars stay invisible until onPageFinished. A share tap
 * briefly shows the QR footer, captures the whole NestedScrollView into shareBitmap with the
 * avatar stitched on top, and opens a ShareDialog whose items send that bitmap to another app or
 * save it as a PNG. onDestroy tears down the web view, unregisters wxShare and recycles
 * shareBitmap.
 */
package com.dralerex.bodivis.android.module_trend.view;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.lib_common.dialog.ShareDialog;
import com.dralerex.bodivis.android.lib_common.glide.GlideApi;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.utils.EmptyViewHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.MediaScannerUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ImageShareUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.ScrollWebView;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShare;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShareCallback;
import com.dralerex.bodivis.android.module_trend.R;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import share.platform.util.app.check.AppInstallUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EvaluateContrastActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView avatarImage;
    private ImageView avatarImage2;
    private RoundTextView shareButton;
    /**
     * Created in code in initView rather than found in the layout, so it is null before initView
     * runs; onDestroy detaches it from its parent and destroys it.
     */
    private ScrollWebView webView;
    private SpringProgressView progressView;
    private LinearLayout shareLayout;
    private ShareDialog shareDialog;
    /**
     * Rebuilt on each share tap. Every share target and saveShareBitmap read it, and onDestroy
     * recycles it, so nothing may use it after the activity is destroyed.
     */
    private Bitmap shareBitmap;
    /**
     * Assigned in saveShareBitmap before the write is attempted, so it holds the new path even
     * when the write then fails.
     */
    private String savedPath;
    private int shareMode;
    /**
     * Registered in initWxShare and unregistered in onDestroy; the two calls must stay paired.
     */
    private WXShare wxShare;
    private RelativeLayout topLayout;
    /**
     * Footer with the app name and QR code. It stays GONE except while a capture is being drawn,
     * so only the shared image shows it.
     */
    private ViewGroup shareBelowLayout;
    private RelativeLayout containerLayout;
    private View topView;

    private String headImgUrl;
    private int gender;

    /**
     * The capture source: its children's heights give the bitmap height, and its scroll position
     * decides whether avatarImage is shown.
     */
    private NestedScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_evaluate_contrast;
    }

    /**
     * findViews must run first, because loadWebPage and the capture code use the views it assigns
     * (progressView, shareLayout, the avatars).
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

        findViews();

        Intent intent = getIntent();
        // Missing extras fall back to 0 (ids, gender) or null (nickName, headImg); the request is
        // still sent with those zeros.
        long userId = intent.getLongExtra("userId", 0L);
        String nickName = intent.getStringExtra("nickName");
        gender = intent.getIntExtra("gender", 0);
        headImgUrl = intent.getStringExtra("headImg");
        // Both avatars get the same image; they are hidden right away and only made visible by
        // onPageFinished, so they never appear over an empty page.
        GlideUtils.loadAvatar(mContext, headImgUrl, gender, avatarImage);
        GlideUtils.loadAvatar(mContext, headImgUrl, gender, avatarImage2);
        initWxShare();
        avatarImage.setVisibility(View.INVISIBLE);
        avatarImage2.setVisibility(View.INVISIBLE);

        // With ids 3 and 5 and userId 42 the query becomes
        // leftBodyEvaluaId=3&rightBodyEvaluaId=5&userId=42, appended to baseUrl plus the endpoint
        // path.
        int  leftBodyEvaluaId = intent.getIntExtra("leftBodyEvaluaId", 0);
        int  rightBodyEvaluaId = intent.getIntExtra("rightBodyEvaluaId", 0);

        final String baseUrl = AppConfig.baseUrl;

        String url = baseUrl + "evaluateContrast/getEvaluateContrastById_3_1_11?leftBodyEvaluaId="+leftBodyEvaluaId+"&rightBodyEvaluaId="+rightBodyEvaluaId+"&userId="+userId;
        webView = new ScrollWebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Kept invisible with a transparent background until onPageFinished, so a half-loaded page
        // is never drawn.
        webView.setVisibility(View.INVISIBLE);
        webView.setBackgroundColor(0);
        // The clients and settings are applied and the load is started before the view is attached
        // to shareLayout.
        loadWebPage(webView, url);
        shareLayout.addView(webView);

        webView.setOnScrollChangedListener(new ScrollWebView.OnScrollChangedListener() {

            @Override
            public void onScrolled(WebView webView, int l, int t, int oldL, int oldT) {
                int y = webView.getScrollY();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.evaluate_constrast_back) {
            finish();
        } else if (id == R.id.evaluate_constrast_share) {

            // The footer must be VISIBLE before the capture so it is measured and drawn into the
            // bitmap; post defers the capture until after the next layout pass has sized it.
            shareBelowLayout.setVisibility(View.VISIBLE);
            shareBelowLayout.setBackground(null);
            // Create the share bitmap once the layout is shown
            shareBelowLayout.post(new Runnable() {
                @Override
                public void run() {
                    // A capture that runs out of memory is tried once more; if the second attempt
                    // also fails, shareBitmap keeps its earlier value, which may be null on the
                    // first tap.
                    try {
                        shareBitmap = captureScrollView(scrollView);
                    } catch (OutOfMemoryError e) {
                        try {
                            shareBitmap = captureScrollView(scrollView);
                        } catch (OutOfMemoryError error) {

                        }
                    }
                    // The footer is hidden again whether or not the capture worked, so the
                    // on-screen page never keeps it.
                    shareBelowLayout.setVisibility(View.GONE);

                    if (shareBitmap == null) {
                        return;
                    }
                    topView.setVisibility(View.GONE);
                    topView.setMinimumHeight(0);

                    if (shareBitmap == null) {
                        return;
                    }

                    // A new ShareDialog is built on every tap and stored in the shareDialog field
                    // before show is called on it.
                    showShareDialog();
                    shareDialog.show();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {

        if (webView != null) {
            // The web view is removed from its parent before stopLoading and destroy, so destroy
            // is called on a view that is no longer in the hierarchy.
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

        if (wxShare != null) {
            wxShare.unregister();
        }

        super.onDestroy();

        // Dismissing a dialog that is still showing avoids a leaked window when the activity goes
        // away with the share sheet open.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        // Recycling happens last, after the dialog that might draw from shareBitmap is gone; the
        // field is set to null so later code sees no bitmap.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * Looks up and configures the layout views, sets the click and scroll listeners, and picks the
     * QR image and app name from the app type.
     */
    private void findViews() {
        topView = findViewById(R.id.evaluate_constrast_top_view);
        backButton = (ImageView) findViewById(R.id.evaluate_constrast_back);

        progressView = (SpringProgressView) findViewById(R.id.evaluate_constrast_progress);
        backButton.setOnClickListener(this);

        shareButton = (RoundTextView) findViewById(R.id.evaluate_constrast_share);
        shareButton.setOnClickListener(this);

        topLayout = (RelativeLayout) findViewById(R.id.evaluate_constrast_top);
        // The runnable reads avatarImage and avatarImage2, which are only assigned further down.
        // This works because post runs it after findViews and initView have returned and the first
        // layout is done.
        topLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) avatarImage.getLayoutParams();
                // Places the avatar so its centre sits on the bottom edge of the top bar, offset
                // by the status bar. For example, a bar 300 px high, an avatar 100 px high and a
                // status bar of 24 px give 300 - 50 + 24 = 274.
                params.topMargin = topLayout.getHeight() - avatarImage.getHeight() / 2 + getStatusBarHeight();

                // Lifts the second avatar by half its height, less one pixel; a 100 px avatar
                // moves up 49 px.
                avatarImage2.setTranslationY(-avatarImage2.getHeight()/2+1);
            }
        });
        ImageView topImageView = (ImageView) findViewById(R.id.evaluate_constrast_top_iv);
        GlideUtils.loadResourceNoCache(R.drawable.trend_share_bg_top,topImageView);

        avatarImage = (ImageView) findViewById(R.id.evaluate_constrast_iv);
        avatarImage2 = (ImageView) findViewById(R.id.evaluate_constrast_iv1);

        shareLayout = (LinearLayout) findViewById(R.id.measure_share_ll);

        containerLayout = (RelativeLayout) findViewById(R.id.evaluate_constrast_container);

        shareBelowLayout = (ViewGroup) findViewById(R.id.measure_share_center_below_ll);

        RelativeLayout.LayoutParams rela = (RelativeLayout.LayoutParams) shareBelowLayout.getLayoutParams();
        // Sets the footer's bottom margin to the dp_15 dimension, converted to pixels.
        rela.bottomMargin = (int) getResources().getDimension(R.dimen.dp_15);

        final TextView scanQrTextView = (TextView) findViewById(R.id.ScanQRCode_tv);
        final ImageView qrCodeView = (ImageView) findViewById(R.id.measure_share_qrCode);
        // The QR image is made at least as wide and tall as the caption's width, so it stays
        // square. The footer is hidden only after that width is read, because a GONE view is not
        // laid out and reports 0.
        scanQrTextView.post(new Runnable() {
            @Override
            public void run() {
                qrCodeView.setMinimumWidth(scanQrTextView.getWidth());
                qrCodeView.setMinimumHeight(scanQrTextView.getWidth());
                shareBelowLayout.setVisibility(View.GONE);
            }
        });


        TextView nameView = (TextView) findViewById(R.id.measure_share_name);
        // App type 0 gets the first QR drawable and the name "bodivis"; any other value gets the
        // second drawable and the other name.
        int appType = AppConfig.getInstance().getAppType();
        GlideUtils.loadResourceNoCache(appType == 0 ? R.drawable.share_qr_code_bodivis : R.drawable.share_qr_code_haotizhi, qrCodeView);
        nameView.setText(appType == 0 ? "bodivis" : "好体知");

        scrollView = (NestedScrollView) findViewById(R.id.evaluate_constrast_scroll);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int x, int y, int ox, int oy) {
                // The avatar shows only when the scroll view is at its very top, where it overlaps
                // the header; any scroll offset hides it.
                if (y == 0) {
                    avatarImage.setVisibility(View.VISIBLE);
                } else {
                    avatarImage.setVisibility(View.GONE);
                }
            }
        });

        EmptyViewHelper.apply(this, 0, topLayout);
    }

    private void initWxShare() {
        wxShare = new WXShare(this);
        wxShare.register();
        // Failures show the message passed in, success shows a fixed toast, and a cancel does
        // nothing.
        wxShare.setListener(new WXShareCallback() {
            @Override
            public void onFail(String msg) {
                ToastUtils.show(mContext, msg);
            }

            @Override
            public void onSuccess() {
                ToastUtils.show(mContext, "分享成功");
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Writes shareBitmap as a PNG into AppConstants.storageDirPath, asks the media scanner to
     * index it, shows the saved path and closes the share dialog.
     */
    private void saveShareBitmap() {
        // The file name is the current local time as 14 digits (year, month, day, hour, minute,
        // second) plus ".png", so two saves within the same second use the same file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = dateFormat.format(new Date());

        File file = new File(AppConstants.storageDirPath + "/" + date + ".png"); //build saved filename
        // The file is passed to MediaScannerUtils.prepareFile before its path is recorded and it
        // is written.
        MediaScannerUtils.getInstance().prepareFile(file);
        savedPath = file.getAbsolutePath();

        FileOutputStream stream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            stream = new FileOutputStream(file);
            // The bitmap is written straight to the file stream; the stream is flushed and closed
            // in finally, so this also happens when compress or the broadcast throws.
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);

            //scan broadcast
            Uri localUri = Uri.fromFile(file);
            // The scan broadcast makes the new file visible to gallery apps without waiting for a
            // full media rescan.
            Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
            mContext.sendBroadcast(localIntent);

            ToastUtils.show(mContext, getString(R.string.saveTo) + file.getAbsolutePath());
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }

        } catch (Exception e) {
            // Any failure, including a file that cannot be created, is only logged; no toast is
            // shown and the dialog stays open.
            LogUtils2.log("Show", e.toString());
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showShareDialog() {
        // The listener maps the dialog's item indexes to targets. Each app target first checks
        // that the app's package is installed and shows the not-installed toast if it is not.
        shareDialog = new ShareDialog.Builder(this)
                .setListener(new ShareDialog.OnShareItemListener() {
                    @Override
                    public void onItemSelected(int idx) {
                        switch (idx) {
                            case 7:     //WeChat Session
                                // Index 0 and index 1 passed to shareImage pick the two WeChat
                                // targets named in the case comments; both need wxShare and the
                                // app to be installed.
                                if (wxShare != null && wxShare.getApi().isWXAppInstalled()) {
                                    wxShare.shareImage(shareBitmap, 0);
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 8:     //WeChat Moments
                                if (wxShare != null && wxShare.getApi().isWXAppInstalled()) {
                                    wxShare.shareImage(shareBitmap, 1);
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 9:     //Save Picture
                                shareMode = 0;
                                saveShareBitmap();
                                break;
                            case 10:    //Cancel
                                if (shareDialog != null && shareDialog.isShowing()) {
                                    shareDialog.dismiss();
                                }
                                break;
                            case 12:
                                // The local variable named shareDialog here is the Facebook SDK
                                // dialog and hides the field; the app's own share dialog is
                                // neither changed nor dismissed by this case.
                                if (AppInstallUtils.isInstalled(mActivity, "com.facebook.katana")) {
                                    // Share the photo through Facebook
                                    SharePhoto photo = new SharePhoto.Builder()
                                            .setBitmap(shareBitmap)
                                            .build();
                                    SharePhotoContent content = new SharePhotoContent.Builder()
                                            .addPhoto(photo)
                                            .build();
                                    com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(mActivity);
                                    shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 13:
                                if (AppInstallUtils.isInstalled(mActivity, "com.twitter.android")) {
                                    shareToTwitter();
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 26://whatsApp
                                if (AppInstallUtils.isInstalled(mActivity, "com.whatsapp")) {
                                    // insertImage adds a new copy of the bitmap to the device
                                    // gallery on every share and returns its content URI as a
                                    // string. If it returns null, the case ends without a toast.
                                    String whatsAppImage = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null, null);
                                    if (whatsAppImage == null) {
                                        break;
                                    }
                                    Intent intent = new Intent()
                                            .setAction(Intent.ACTION_SEND)
                                            .setPackage("com.whatsapp")
                                            .putExtra(Intent.EXTRA_STREAM, Uri.parse(whatsAppImage))
                                            .setType("image/jpeg")
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            // Unlike the other targets, this case checks no installed package; it
                            // opens the TweetComposer builder with a gallery copy of the bitmap.
                            case 14:
                                TweetComposer.Builder builder = new TweetComposer.Builder(mContext);
                                String insertedImage = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null, null);
                                if (insertedImage == null) {
                                    break;
                                }
                                Uri uri = Uri.parse(insertedImage);
                                builder.image(uri);
                                builder.show();
                                break;
                            case 27: // Line
                                // The installed check is done here; writing and sending the image
                                // is left to ImageShareUtils.
                                if (AppInstallUtils.isInstalled(mActivity, "jp.naver.line.android")) {
                                    ImageShareUtils.shareImageToLine(shareBitmap, EvaluateContrastActivity.this);
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            case 19:    //ins
                                if (AppInstallUtils.isInstalled(mActivity, "com.instagram.android")) {
                                    String instagramImage = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null, null);
                                    if (instagramImage == null) {
                                        break;
                                    }
                                    Intent instagramIntent = new Intent()
                                            .setAction(Intent.ACTION_SEND)
                                            .setPackage("com.instagram.android")
                                            .putExtra(Intent.EXTRA_STREAM, Uri.parse(instagramImage))
                                            .setType("image/jpeg")
                                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(instagramIntent);
                                } else {
                                    ToastUtils.show(mContext, getString(R.string.softwareUndownloaded));
                                }
                                break;
                            default:

                        }
                    }
                })
                .build();
    }

    /**
     * Offers shareBitmap through a chooser limited to the direct-message activity of the package
     * checked in case 13.
     */
    private void shareToTwitter() {
        List<Intent> targetShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        // Lists every activity that can take a plain-text ACTION_SEND; if the list is empty,
        // nothing is launched and nothing is shown.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo info : resInfo) {
                Intent targetedShare = new Intent();
                targetedShare.setAction(Intent.ACTION_SEND);
                // The targeted intents use the type image/plain, not the text/plain type used for
                // the query.
                targetedShare.setType("image/plain");
                String packageName = info.activityInfo.packageName;
                String activityName = info.activityInfo.name;
                // Only an activity whose package contains the package name and whose class equals
                // that exact DM activity name is kept; every other sharer is skipped.
                if (packageName.contains("com.twitter.android") && activityName.equals("com.twitter.app.dm.DMActivity")) {

                    targetedShare.setComponent(new ComponentName(packageName, activityName));
                    // A gallery copy is inserted for each matching activity. If insertion returns
                    // null the loop stops, so matches after it are dropped.
                    String image = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null, null);
                    if (image == null) {
                        break;
                    }
                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
                    targetedShare.setPackage(packageName);
                    targetShareIntents.add(targetedShare);
                }
            }
            if (!targetShareIntents.isEmpty()) {
                System.out.println("Have Intent");
                // The first intent becomes the chooser's main target and the rest go in as
                // EXTRA_INITIAL_INTENTS. With one match, the array passed is empty.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Choose app to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");

            }
        }
    }


    /**
     * Configures the settings and clients of the given web view and starts the load of url with
     * the common request headers.
     */
    private void loadWebPage(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // Whether to support js
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // Cache mode
        webSettings.setLoadWithOverviewMode(true); // Whether the scale of the screen is adaptive
        webSettings.setTextZoom(100); // Keep the text zoom at 100%
        webSettings.setDomStorageEnabled(true); // Support DOM storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Block HTTP scripts on HTTPS pages on 5.0 and above
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Load images automatically on 4.4 and above
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            // Below 4.4 images are enabled once the page has finished loading
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setUseWideViewPort(true); //Scale according to screen

        // The WebViewClient reveals the page and avatars when loading ends and decides what to do
        // on certificate errors.
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Turns image loading back on when the pre-4.4 branch above disabled it, so
                    // images load once the page is done.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // The web view and both avatars were set INVISIBLE in initView; this is the
                    // only place they become visible, so a page that never finishes keeps them
                    // hidden.
                    webView.setVisibility(View.VISIBLE);
                    avatarImage.setVisibility(View.VISIBLE);
                    avatarImage2.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // The dialog is shown only when AppConfig's retry count equals 2; for any
                    // other value the request is cancelled straight away.
                    if (AppConfig.getInstance().getRetryCount() == 2) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        String message = "SSL Certificate error.";
                        // Builds the dialog text from the primary error: the five listed codes
                        // each get their own sentence, and any other code gets the generic one.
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
                        // With SSL_EXPIRED, for example, the final text is "The certificate has
                        // expired. Do you want to continue anyway?".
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
                        // Reject invalid certificates
                        handler.cancel();
                    }
                }
            });
            // Load the page with the common request headers
            if (webView != null) {
                webView.loadUrl(url, HttpManager2.getInstance().getCommonHeaders(mContext));
            }
        }
        // Drives progressView: it is hidden at 100 percent, and at any lower value it is shown
        // again if it was GONE and set to the new value.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressView.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressView.getVisibility()) {
                        progressView.setVisibility(View.VISIBLE);
                    }
                    progressView.setCurrentCount(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch event to the web view's own handling.
                return false;
            }
        });
    }


    /**
     * Draws the whole scroll content into one bitmap, then builds a taller bitmap with a header
     * band holding the avatar cropped to a circle over the seam. May throw OutOfMemoryError for
     * long pages.
     */
    public Bitmap captureScrollView(NestedScrollView scrollView){
        // The image memory cache held through GlideApi is cleared before the large allocations
        // below.
        GlideApi.getRetriever((Context) mContext).clearMemory();
        int h = 0;
        Bitmap bitmap = null;
        // Sum the children heights to get the full content height
        for (int i = 0, n = scrollView.getChildCount(); i < n; i++) {
            // The sum of child heights is the full content height, not just the visible part.
            // Children of 800 and 400 px give a bitmap 1200 px tall.
            h += scrollView.getChildAt(i).getHeight();
            // RGB_565 has no alpha channel, so transparent areas would come out black; the
            // children are painted the green colour for the draw and set back to transparent
            // after.
            scrollView.getChildAt(i).setBackgroundColor(getResources().getColor(R.color.color_63D798));
        }

        // Create a suitable size for the bitmap and draw it
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        // Drawing the scroll view onto the canvas draws the full children, including the footer
        // made visible in onClick.
        scrollView.draw(canvas);
        for (int i = 0, n = scrollView.getChildCount(); i < n; i++) {
            int height =  scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }

        avatarImage.setDrawingCacheEnabled(true);
        // The avatar's drawing cache is copied before the cache is turned off, so temp stays valid
        // after the cache is released.
        Bitmap temp = Bitmap.createBitmap(avatarImage.getDrawingCache());
        avatarImage.setDrawingCacheEnabled(false);

        int topHeight = temp.getHeight();
        // The result is taller by the avatar height: a 1200 px capture and a 100 px avatar give
        // 1300 px, with the capture drawn starting at y = 100.
        int totalHeight = bitmap.getHeight() + temp.getHeight();
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), totalHeight, Bitmap.Config.RGB_565);
        Canvas canvas1 = new Canvas(result);
        // The whole result is filled green first, so the header band above the capture has the
        // same colour as the painted content.
        canvas1.drawColor(getResources().getColor(R.color.color_63D798));
        canvas1.drawBitmap(bitmap, 0, topHeight, null);


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.color_63D798));
        Path path = new Path();
        // The clip circle is centred horizontally at the seam y = topHeight, with a radius of half
        // the avatar width. For a 1080 px wide capture and a 100 px avatar, that is centre (540,
        // 100) and radius 50.
        path.addCircle(bitmap.getWidth() / 2 , topHeight, temp.getWidth() / 2 , Path.Direction.CW);
        canvas1.save();
        canvas1.clipPath(path);// Clip the avatar to a circle
        // The avatar is drawn from y = topHeight / 2, so a 100 px avatar spans 50 to 150 and is
        // centred on the seam at 100; only the part inside the circle is kept.
        canvas1.drawBitmap(temp, bitmap.getWidth()/2 - temp.getWidth()/2, temp.getHeight()/2, null);
        canvas1.restore();

        return result;
    }






    /**
     * @param v Need to intercept View
     * @return Bitmap of the view, no wider than the screen, or null if it cannot be created
     */
    public Bitmap captureView(View v) {
        // Measures v with no size limits, makes an RGB_565 bitmap no wider than the screen and
        // draws v into it. Returns null for a null view or on a second memory failure, and also
        // returns null when a measured side is 0.
        if (v == null) {
            return null;
        }
        // The drawing cache is enabled and built but never read here; the bitmap comes from v.draw
        // below.
        v.setDrawingCacheEnabled(true);

        v.buildDrawingCache();

        // UNSPECIFIED is used for both width and height, so v reports its natural size rather than
        // a size bounded by its parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, widthSpec);

        Bitmap bitmap = null;
        if (v.getMeasuredWidth() > 0 && v.getMeasuredHeight() > 0) {
            int defaultWidth = ScreenUtils2.getScreenWidth((Context) mContext);
            // The width is capped at the screen width: a view measuring 1500 px on a 1080 px
            // screen gives 1080, and one measuring 800 px keeps 800. The height is never capped.
            int width = defaultWidth > v.getMeasuredWidth() ? v.getMeasuredWidth() : defaultWidth;
            try {
                bitmap = Bitmap.createBitmap(width, v.getMeasuredHeight(), Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                // After the first failure, a GC is requested and the same allocation is tried once
                // more; if that also fails, the method returns null at once.
                System.gc();
                try {
                    bitmap = Bitmap.createBitmap(width, v.getMeasuredHeight(), Bitmap.Config.RGB_565);
                } catch (OutOfMemoryError error) {

                    return null;
                }
            }

            Canvas canvas = new Canvas(bitmap);
            // Content wider than a capped bitmap is cut off at its right edge, since the view is
            // drawn at its measured size.
            v.draw(canvas);
        }
        return bitmap;
    }
}
