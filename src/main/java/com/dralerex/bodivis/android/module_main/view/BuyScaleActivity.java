/*
 * Shows the remote product list for the given position in a ScrollWebView created at run time,
 * with a SpringProgressView tracking page progress. initView builds the URL from AppConfig.baseUrl
 * and the position extra, then initWebView adds the view and configureWebView sets it up and loads
 * the URL with the common HTTP headers. finish works as a back button: it steps back in web
 * history and only closes the activity when there is no history left. The flags wentBack and
 * productNotFound together reload the list when the user goes back from a not-found page.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.ScrollWebView;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.module_main.R;

import java.util.Map;

@Route(path = "/main/BuyScaleActivity")
public class BuyScaleActivity extends BaseActivity {
	@Autowired
	int position;

	private SpringProgressView progressView;
	private ScrollWebView webView;
	private LinearLayout container;
	private String url;
	private Toolbar toolbar;
	private boolean wentBack;// 是否按了back键
	private boolean productNotFound; // 购买页面的产品列表是否404
	private TextView titleLabel;

	/**
	 * 创建webview
	 */
	private void initWebView() {
		// The web view is built in code and added to the layout container, so onDestroy has to
		// detach and destroy it by hand.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webView = new ScrollWebView(this);
		webView.setLayoutParams(params);
		container.addView(webView);
		configureWebView(webView);
	}

	/**
	 * Relies on initView having created webView. Each back press uses up one history step before
	 * the activity really closes.
	 */
	@Override
	public void finish() {
		// 是否有上一页面
		if (webView.canGoBack()) {
			webView.goBack();
			wentBack = true;
		} else {
			wentBack = false;
			super.finish();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buy_scale;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		titleLabel= (TextView) findViewById(R.id.mToolBarTitleLabel);
		progressView = (SpringProgressView) this.findViewById(R.id.web_buy_progress);
		container = this.findViewById(R.id.web_buy_container);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		int position = getIntent().getIntExtra("position",0);
		// With position 2 this gives AppConfig.baseUrl + "product/list?position=2". A missing
		// extra gives position 0.
		url = AppConfig.baseUrl+"product/list?position="+position;
		titleLabel.setText(R.string.buyScale);
		initWebView();
	}

	@Override
	public void finishActivity() {
	}

	@Override
	public void onDestroy() {
		// The view is taken out of its parent before it is stopped and destroyed, so a view that
		// is still attached is never destroyed.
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
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The title is cleared so that only titleLabel shows the page title.
		if (toolbar != null)
			toolbar.setTitle("");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils2.log("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils2.log("onResume");
	}
	
	private void configureWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		webSettings.setLoadWithOverviewMode(true);
		// A text zoom of 100 keeps the page text from following the system font scale.
		webSettings.setTextZoom(100);
		webSettings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// Compatibility mode lets the page load some insecure content inside an HTTPS page on
			// Lollipop and later.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false); // 图片加载次序造成的问题
		}
		webSettings.setUseWideViewPort(true);

		if (webView != null)
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// Image loading, switched off before KitKat, is turned back on once the page
					// has finished loading its text.
					if (!webView.getSettings().getLoadsImagesAutomatically()) {
						webView.getSettings().setLoadsImagesAutomatically(true);
					}
					// Trace: a link to "/product/notFound" sets productNotFound, a back press
					// through finish sets wentBack, and the list page that reappears is then
					// reloaded. Both flags are then reset so the reload happens only once.
					if (productNotFound && wentBack) {
						// 刷新
						view.reload();
						wentBack = false;
						productNotFound = false;
					}
				}

				@Override
				public void onPageStarted(WebView mWebView, String url, Bitmap favicon) {
					super.onPageStarted(mWebView, url, favicon);
				}
				
				@Override
				public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
					// A dialog naming the primary SSL error is shown only when the retry count
					// equals 2. Otherwise the load is cancelled at once with no prompt.
					if (AppConfig.getInstance().getRetryCount()==2) {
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
					// Set for every followed link, so any later navigation away from the not-found
					// page clears the flag.
					if (url != null && url.contains("/product/notFound")) {
						productNotFound = true;
					}else{
						productNotFound = false;
					}
					wentBack = false;
					// The bar is reset and shown at the start of each followed link; after that,
					// onProgressChanged drives it.
					progressView.setCurrentCount(0);
					progressView.setVisibility(View.VISIBLE);
					return super.shouldOverrideUrlLoading(view, url);
				}
			});

		if (webView != null) {
			// The common headers are sent only with this first request; later links inside the
			// page are loaded by the WebView itself.
			Map<String, String> headers = HttpManager2.getInstance().getCommonHeaders(mContext);
			webView.loadUrl(url, headers);
		}

		// 加载进度
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is set to GONE, and the INVISIBLE check below does not bring it
				// back; only shouldOverrideUrlLoading shows it again.
				if (newProgress == 100) {
					progressView.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == progressView.getVisibility())
						progressView.setVisibility(View.VISIBLE);
					progressView.setCurrentCount(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
