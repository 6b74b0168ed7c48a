/*
 * Shows a web page in a WebView built at runtime and lets the page's file inputs be filled from
 * the camera or gallery through the inherited photo-taking flow. initSetting reads the h5Url
 * extra, creates and configures the WebView, and adds it to the layout. The chrome client then
 * keeps the progress bar in step and stores the page's file-chooser callback. That callback waits
 * in one of two fields until takeSuccess sends it the newest image's compressed file, or a cancel
 * path answers it with null through resetFileCallbacks.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jph.takephoto.app.BaseTakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.dialog.NormalSelectionDialog;
import com.dralerex.bodivis.android.lib_common.dialog.OnButtonClickListener;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.module_test.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * Relies on the base class to call initView, which builds the page, and to report photo results
 * through takeSuccess and takeCancel.
 */
public class ChunyuWebActivity extends BaseTakePhotoActivity {

    private LinearLayout rootLayout;

    private WebView webView;

    private SpringProgressView progressView;

    /**
     * Single-Uri callback set by the openFileChooser variants; it is nulled once answered so a
     * stale one is not called again.
     */
    private ValueCallback<Uri> filePathCallback;

    /**
     * Uri-array callback from onShowFileChooser; takeSuccess uses it before filePathCallback when
     * both are set.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    private static final int requestCode = 10000;

    private NormalSelectionDialog selectionDialog;

    /**
     * Nothing clears this list, so it grows with every result over the activity's life; only its
     * last element is sent to the page.
     */
    private ArrayList<TImage> images = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chunyu_web;
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initSetting();
        getTakePhoto();
        cropOptions = new CropOptions.Builder().setWithOwnCrop(false).create();
    }

    private void showPickerDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.takepicture));
        items.add(getString(R.string.ChooseFromYourMobilePhoneAbum));
        selectionDialog = new NormalSelectionDialog.Builder(this)
                .setTitleVisible(false)
                .setButtonHeight(50)
                .setWidthRatio(0.9f)
                .setButtonTextColor(R.color.color_333333)
                .setButtonTextSize(16)
                .setCancelText(getString(R.string.cancel))
                .setItemClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Button button, int position) {
                        // Positions follow the order the items were added in: 0 is the capture
                        // entry and 1 is the album entry.
                        switch (position) {
                            case 0:
                                getPhonoFromCapture();
                                selectionDialog.dismiss();
                                break;
                            case 1:
                                getPhonoFromGallery();
                                selectionDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .setCancelableOutside(true)
                .build();
        // Cancelling without a choice answers the page's file input, so it can open again.
        selectionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetFileCallbacks();
            }
        });
        selectionDialog.setItems(items);
        selectionDialog.show();
    }

    /**
     * Answers each pending callback with null, which the WebView reads as no file chosen, then
     * drops it so it is not answered twice. Both the dialog's cancel and takeCancel use this.
     */
    public void resetFileCallbacks() {
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public void finish() {
        // Any finish call steps back through the web history first; the activity closes only when
        // there is no earlier page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.finish();
        }
    }

    @Override
    public void finishActivity() {

    }

    @Override
    protected void initSetting() {
        setTitle("详情");
        // The page address comes from the h5Url intent extra; a missing extra yields null.
        String url = getIntent().getStringExtra("h5Url");
        rootLayout = findViewById(R.id.chunyu_ll);
        progressView = findViewById(R.id.chunyu_progress);
        webView = new WebView(mContext);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        configureWebView(webView, url);
        rootLayout.addView(webView);
    }

    private void configureWebView(WebView webView, String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        // Mixed content mode exists only from API 21, so on older versions the setting is left
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Below API 19 images are held back while loading, and onPageFinished turns them on once
        // the page is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setUseWideViewPort(true);
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Only a page that finishes with the flag still off flips it, for example on a
                    // pre-KitKat device; later pages skip this.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // Only a retry count of exactly 2 shows the dialog; any other count cancels at
                    // once. The message names the primary error, and both buttons call cancel on
                    // the handler, so the load stops either way.
                    if (AppConfig.getInstance().getRetryCount() == 2) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        String message = "SSL Certificate error.";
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
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // 证书无效时不静默放行
                        handler.cancel();
                    }
                }
            });
            if (webView != null) {
                // Common headers travel with this first request only; links the page follows later
                // load without them.
                Map<String, String> headers = HttpManager2.getInstance().getCommonHeaders(mContext);
                webView.loadUrl(url, headers);
            }
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar becomes GONE, but the else branch only revives an INVISIBLE
                    // bar. A bar hidden this way therefore stays hidden on later loads while its
                    // count keeps updating.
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

                @Override
                public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback,
                                                 FileChooserParams fileChooserParams) {
                    // Returning true tells the WebView the app will answer valueCallback itself,
                    // later through takeSuccess or resetFileCallbacks.
                    filePathCallbacks = valueCallback;
                    showPickerDialog();
                    return true;
                }

                // These openFileChooser signatures carry no @Override and are not part of the
                // public WebChromeClient API; each one stores the single-Uri callback and opens
                // the same picker.
                public void openFileChooser(ValueCallback<Uri> valueCallback) {
                    filePathCallback = valueCallback;
                    showPickerDialog();
                }

                public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                    filePathCallback = valueCallback;
                    showPickerDialog();
                }

                public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                    filePathCallback = valueCallback;
                    showPickerDialog();
                }
            });
        }
    }

    private String imagePath;

    @Override
    public void takeCancel() {
        // Cancelling the camera or gallery must still answer the page, otherwise its file input
        // waits on a callback that never returns.
        super.takeCancel();
        resetFileCallbacks();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        images.addAll(result.getImages());
        LogUtils2.log(images.toString());
        // An empty result with nothing stored from earlier returns here without answering the
        // page.
        if (images.isEmpty()) {
            return;
        }
        // Takes the compressed path of the newest image. For example, after two results of one
        // image each, this reads index 1, which came from the second result.
        imagePath = images.get(images.size() - 1).getCompressPath();
        // The array callback is used when it is set; otherwise the single-Uri one receives the
        // file and is then cleared.
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(new Uri[]{Uri.fromFile(new File(imagePath))});
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(Uri.fromFile(new File(imagePath)));
                filePathCallback = null;
            }
        }
    }

}
