/*
 * Shows one measurement report as a web page inside a WebView and lets that page call back into
 * the app. The factory stores page type, URL, guest flag, evaluation id, nickname and creation
 * time in the arguments, onCreate reads them, and onCreateView builds the WebView, which starts
 * loading at once with the common HTTP headers. Page type 1 adds a nickname and time header once a
 * page finishes; page type 2 exposes a JavaScript bridge whose calls open other screens or start
 * the doctor-service flow through the presenter. If a page finishes while offline, a no-network
 * state is shown and a connectivity receiver reloads the URL when the network returns.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.lib_common.widget.RoundLinearLayout;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.Reloadable;
import com.dralerex.bodivis.android.module_test.api.ChunyuModel;
import com.dralerex.bodivis.android.module_test.contract.FeedbackContract;
import com.dralerex.bodivis.android.module_test.presenter.HistoryPresenter;
import com.dralerex.bodivis.android.module_test.view.ChunyuWebActivity;
import com.dralerex.bodivis.android.module_test.view.ExerciseAdviceActivity;
import com.dralerex.bodivis.android.module_test.view.FoodAdviseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A simple fragment subclass.
 * Use the {@link MeasureDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeasureDetailFragment
        extends BaseFragment<FeedbackContract.View2, HistoryPresenter>
        implements FeedbackContract.View2{
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PAGE_TYPE = "pageType";
    /**
     * Bundle keys written by newInstance and read back in onCreate; each pair must use the same
     * key, or the field keeps its default.
     */
    private static final String ARG_URL = "url";
    private static final String ARG_NICK_NAME = "nickName";
    private static final String ARG_CREATE_TIME = "createTime";
    private static final String ARG_IS_GUEST = "isGuest";
    private static final String ARG_EVALUATE_ID = "evaluateId";

    /**
     * Filled from the arguments in onCreate; with no arguments they stay 0, null and false, so url
     * would be null when the WebView loads.
     */
    private int pageType;
    private String url;
    private String nickName;
    private String createTime;
    private boolean isGuest;
    private int evaluateId;

    /**
     * Set in onChunyuH5UrlLoaded and read again in onChunyuAgreeSaved, so the agreement path opens
     * whatever URL the last load stored.
     */
    private String h5Url;

    /**
     * Held only between onAttach, which requires the host to implement Reloadable, and onDetach,
     * which clears it.
     */
    private Reloadable listener;
    /**
     * Created in code rather than inflated, and torn down by hand in onDestroy.
     */
    private WebView webView;
    private EmptyLayout emptyLayout;
    private ImageView headerImage;
    private RoundLinearLayout infoLayout;
    private TextView nicknameText;
    private TextView timeText;
    private SpringProgressView progressView;
    /**
     * Set when onPageFinished registers the connectivity receiver; onDestroy unregisters only when
     * this is true.
     */
    private boolean receiverRegistered = false;
    /**
     * Kept as a field so the click listeners created in lazyLoad can dismiss the same dialog they
     * belong to.
     */
    private NormalCircleBtnChangeDialog dialog;

    /**
     * 监听网络变化
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any connectivity broadcast with the network now up reloads the fragment's starting
            // url, not the page last shown, with fresh common headers.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean netWorkState = NetworkUtils.isConnected();
                if(netWorkState){
                    // Both views are assigned in onCreateView; the check skips the reload if a
                    // broadcast arrives before they exist.
                    if (emptyLayout != null && webView != null){
                        Map<String, String> headers = HttpManager2.getInstance().getCommonHeaders(MeasureDetailFragment.this.context);
                        webView.loadUrl(url,headers);
                    }
                }
            }
        }
    };

    /**
     * 供H5页面调用的JS接口
     */
    public class MeasureJsBridge {
        private Context context;

        /**
         * The stored context is used to build the Intents for the activities the page asks to
         * open.
         */
        public MeasureJsBridge(Context context) {
            this.context = context;
        }
        @JavascriptInterface
        public void getMeasuringDataItemCodeFromJs(String measuringDataName) {
            if (isGuest) {
                return;
            }

            if (!TextUtils.isEmpty(measuringDataName)) {
                ARouter.getInstance()
                        .build("/test/OtherDataActivity")
                        .withString("URL",url)
                        .withString("bodyEvaluateId",String.valueOf(evaluateId))
                        .withString("itemKey",measuringDataName)
                        .navigation();
            }
        }

        @JavascriptInterface
        public void redirectFoodAdviseForEvaluateSummarize() {
            if (isGuest) {
                return;
            }
            Intent intent4Food = new Intent(context, FoodAdviseActivity.class);

            startActivity(intent4Food);
            LogUtils2.log("我点了膳食建议");
        }

        @JavascriptInterface
        public void redirectSportAdviseForEvaluateSummarize() {
            // The log runs before the guest check, so guest taps are logged even though they open
            // nothing.
            LogUtils2.log("我点了运动建议");
            if (isGuest) {
                return;
            }
            Intent intent4Exe = new Intent(context,ExerciseAdviceActivity.class);

            startActivity(intent4Exe);

        }

        @JavascriptInterface
        public void redirectSpringDoctor() {
            if (isGuest) {
                return;
            }
            // The page calls in on the WebView's bridge thread; the request shows its progress
            // dialog, which belongs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestSpringDoctor();
                }
            });

        }
    }

    @Override
    public void onChunyuH5UrlLoaded(DataBean dataBean) {
        // A true flag means the user must first confirm leaving the app in lazyLoad's dialog;
        // false opens the doctor web page straight away.
        boolean isJumpWx = dataBean.isNeedRemind();//true弹框，false跳转
        // Stored before branching so that the confirm path, which ends in onChunyuAgreeSaved,
        // still has the URL to open.
        h5Url = dataBean.getH5Url();
        if (isJumpWx){
            lazyLoad();
        }else {
            Intent intent = new Intent();
            intent.setClass(context, ChunyuWebActivity.class);
            intent.putExtra("h5Url",h5Url);
            startActivity(intent);
        }


    }

    public MeasureDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host activity does not implement Reloadable.
        if (context instanceof Reloadable) {
            listener = (Reloadable) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageType = getArguments().getInt(ARG_PAGE_TYPE);
            url = getArguments().getString(ARG_URL);
            isGuest = getArguments().getBoolean(ARG_IS_GUEST);
            evaluateId = getArguments().getInt(ARG_EVALUATE_ID);
            nickName = getArguments().getString(ARG_NICK_NAME);
            createTime = getArguments().getString(ARG_CREATE_TIME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_measure_details, container, false);

        // The views come from the inflated layout; they must be set before initWebView, whose
        // callbacks read them.
        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.measure_detail_fragment_empty);
        infoLayout = (RoundLinearLayout) rootView.findViewById(R.id.measure_fragment_info_ll);
        nicknameText = (TextView) rootView.findViewById(R.id.measure_fragment_nickname_tv);
        timeText = (TextView) rootView.findViewById(R.id.measure_fragment_time_tv);
        progressView = (SpringProgressView) rootView.findViewById(R.id.measure_detail_progress);
        // Built with the fragment's context field; initWebView already starts the load before the
        // view is added to the layout.
        webView = new WebView(context);

        initWebView(webView,url);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.measure_detail_fragment_ll);
        linearLayout.addView(webView);
        // The LinearLayout holding the WebView becomes the empty layout's content, so showContent
        // and showNoNetwork swap between it and the status views.
        emptyLayout.setContentView(linearLayout);


        return rootView;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Detaching the WebView from its parent first lets it be destroyed while no longer in
            // the view tree.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // Guarded by the flag because unregistering a receiver that was never registered
            // throws IllegalArgumentException.
            if (connectivityReceiver != null && receiverRegistered) {
                context.unregisterReceiver(connectivityReceiver);
            }
            receiverRegistered = false;
            // Loading stops and JavaScript is disabled before destroy, so the page and the bridge
            // stop running; destroy comes last since a destroyed WebView must not be used again.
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
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after it detaches.
        listener = null;
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
    }

    @Override
    public void onChunyuAgreeSaved(DataBean dataBean) {
        // Opens the doctor web page with the h5Url stored by onChunyuH5UrlLoaded once the
        // agreement has been saved.
        Intent intent = new Intent();
        intent.setClass(context, ChunyuWebActivity.class);
        intent.putExtra("h5Url",h5Url);
        startActivity(intent);

    }

    /**
     * Asks the user to confirm leaving for the outside doctor service. Cancel only closes the
     * dialog; confirm submits the agreement through leaveDoctorService before closing it.
     */
    private void lazyLoad(){
        dialog = new NormalCircleBtnChangeDialog.Builder(context)
                .setWidthRatio(0.7f)
                .setTitleVisible(false)
                .setContent("即将离开“好体知”，请确认是否进入春雨医生服务")
                .setLeftText(getResources().getString(R.string.cancel))
                .setRightText(getResources().getString(R.string.confirm))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        leaveDoctorService();
                        dialog.dismiss();

                    }
                })
                .build();
        dialog.show();
    }
    /**
     * Sends the signed-in user's id as userId to the presenter's showChunyuH5Url; it runs on the
     * main thread because the bridge posts it there.
     */
    private void requestSpringDoctor(){
        Map<String, String> params = new HashMap<>(2);
        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(context)));
        presenter.showChunyuH5Url(params, context);
    }

    private void leaveDoctorService(){
        // Same userId parameter as requestSpringDoctor, but submitted through submitChunyuAgree to
        // record the user's confirmation.
        Map<String, String> params = new HashMap<>(2);
        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(context)));
        presenter.submitChunyuAgree(params, context);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MeasureDetailFragment.
     */
    public static MeasureDetailFragment newInstance(int pageType, String url, boolean isGuest, int evaluateId, String nickname, String createTime) {
        // Only pageType 1 uses nickname and createTime, to fill the header; only pageType 2 gets
        // the JavaScript bridge.
        MeasureDetailFragment fragment = new MeasureDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_TYPE,pageType);
        args.putString(ARG_URL,url);
        args.putBoolean(ARG_IS_GUEST,isGuest);
        args.putInt(ARG_EVALUATE_ID,evaluateId);
        args.putString(ARG_NICK_NAME,nickname);
        args.putString(ARG_CREATE_TIME,createTime);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected HistoryPresenter createPresenter() {
        // The presenter is given a ChunyuModel; the doctor-service requests go through it.
        return new HistoryPresenter(new ChunyuModel());
    }
    private void initWebView(final WebView webView, String url) {
        // Sets up the WebView's display, its page and progress callbacks, and for page type 2 its
        // bridge, then loads url with the common headers.
        WebSettings settings = webView.getSettings();
        if(Build.VERSION.SDK_INT >= 21){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//兼容https和http

        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        settings.setJavaScriptEnabled(true);//JS支持
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        if(Build.VERSION.SDK_INT >= 21) {
            //适配android5.0
            settings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Below API 19 images start disabled and are switched on in onPageFinished, so text shows
        // before images arrive.
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setUseWideViewPort(true);
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Turns images back on once a page is done; on newer APIs it is already on and
                    // nothing changes.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // This checks the device's connectivity, not whether the page itself loaded; a
                    // page that failed while online still shows as content.
                    boolean netWorkStateCompat = NetworkUtils.isConnected();//判断网络状态
                    if(netWorkStateCompat){
                        if (emptyLayout != null){
                            emptyLayout.showContent();
                        }
                        if (headerImage != null){
                            headerImage.setVisibility(View.VISIBLE);
                        }
                        if (pageType == 1){
                            try{
                                nicknameText.setText(nickName);
                                // Drops the last three characters of the creation time, so a
                                // 10-character value keeps its first 7. A null or shorter value
                                // throws, the exception is caught, and the info row stays hidden.
                                timeText.setText(createTime.substring(0,createTime.length()-3));
                                infoLayout.setVisibility(View.VISIBLE);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Only a visible fragment shows the offline state and registers the
                        // receiver, which stays registered until onDestroy.
                        if (emptyLayout != null && isVisible()){
                            emptyLayout.showNoNetwork();
                            IntentFilter intentFilter = new IntentFilter();

                            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                            context.registerReceiver(connectivityReceiver,intentFilter);//监听网络
                            receiverRegistered = true;

                        }

                    }

                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    // A dialog naming the certificate's primary error is built only when the retry
                    // count from AppConfig is exactly 2; for any other count the request is
                    // cancelled with no prompt.
                    if(AppConfig.getInstance().getRetryCount() == 2){
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                        // The reason text from the switch gets a question appended, so an expired
                        // certificate reads "The certificate has expired. Do you want to continue
                        // anyway?".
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
                    }else{
                        handler.cancel();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Logs each navigation and returns the default result, so the WebView itself
                    // keeps handling the link.
                    LogUtils2.log("url ="+url);
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });
            if (pageType == 2){
                // Page script reaches the MeasureJsBridge methods through the global name
                // AndroidWebView, and only on page type 2.
                webView.addJavascriptInterface(new MeasureJsBridge(context), "AndroidWebView");

            }

            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar hides at 100 and otherwise shows the current percent; a bar set to
                    // GONE is not made visible again, as only INVISIBLE is checked.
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
            if (webView != null){
                // The same common headers are sent here and on every reload from the connectivity
                // receiver.
                Map<String, String> headers = HttpManager2.getInstance().getCommonHeaders(context);
                webView.loadUrl(url,headers);
            }
        }

    }

}
