/*
 * Serves as the entry screen: a looping three-page banner above login and register buttons, plus a
 * one-time upload of install statistics. Banner pages come from three parallel resource arrays
 * wrapped in GuideBean objects and drawn by BannerHolder; auto-turning starts in onResume and
 * stops in onPause. The upload is skipped once the "statistics" flag in the "firstSetup"
 * preferences is true, and that flag is set only in the success callback, so a failed upload is
 * retried on the next visit. The upload's subscriber is kept in a field so onDestroy can dispose
 * it, and the back key ends the whole process.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.GuideBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.DeviceUtils;
import com.dralerex.bodivis.android.module_main.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/main/GuideActivity")

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three arrays are indexed together, page i taking image, title and subtitle at position
     * i; the loop in initView reads exactly three entries from each.
     */
    private static final int[] bannerImages = {R.drawable.img_guide_page_1, R.drawable.img_guide_page_2, R.drawable.img_guide_page_3};
    private static final int[] bannerTitles = {R.string.MassTestData, R.string.DetailedAnalysis, R.string.CustomizedSuggestions};
    private static final int[] bannerSubtitles = {R.string.DecipheringBodyCode, R.string.KnowYourselfBetterThanYouDo, R.string.MoveYourDiet};

    private ConvenientBanner banner;
    private CircleButton loginButton;
    private CircleButton registerButton;

    /**
     * The empty override skips the base class window setup for this screen.
     */
    @Override
    protected void setWindow() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);

        doctorLayout = findViewById(R.id.guide_doct_ll);
        loginButton = (CircleButton) findViewById(R.id.guide_btn_login);
        registerButton = (CircleButton) findViewById(R.id.guide_btn_register);
        banner = (ConvenientBanner) findViewById(R.id.guide_convenientBanner);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        List<GuideBean> beans = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GuideBean bean = new GuideBean(bannerTitles[i], bannerSubtitles[i], bannerImages[i]);
            beans.add(bean);
        }
        // BannerHolder is an inner class, so each holder can call the activity's getString when
        // binding a page.
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator<BannerHolder>() {
            @Override
            public BannerHolder createHolder() {
                return new BannerHolder();
            }
        }, beans).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)// 设置指示器的方向
                .setPageIndicator(new int[]{R.drawable.icon_past, R.drawable.icon_now}).setCanLoop(true);
        banner.setcurrentitem(0);
        // The statistics upload starts on every creation but returns at once once a previous
        // upload has succeeded.
        uploadInstallStatistics();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guide_btn_login) {
            // Login and register are started on top of this screen without finishing it.
            startActivity(new Intent(mContext, LoginActivity.class));

        } else if (id == R.id.guide_btn_register) {
            startActivity(new Intent(mContext, RegistActivity.class));

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Disposing the pending upload stops its callback from running after the activity is
        // destroyed.
        if (statisticsSubscriber != null) {
            if (statisticsSubscriber.getDisposable() != null && !statisticsSubscriber.getDisposable().isDisposed()) {
                statisticsSubscriber.getDisposable().dispose();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back exits the process outright instead of finishing the activity, so nothing below
            // this screen is shown.
            System.exit(0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopTurning();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            // Auto-turning resumes with 3000 ms per page whenever the screen returns to the
            // foreground.
            banner.startTurning(3000);
        }
    }

    LinearLayout doctorLayout;

    public class BannerHolder implements  com.bigkoo.convenientbanner.holder.Holder<GuideBean> {
        private View rootView;

        @Override
        public View createView(Context context) {
            // Inflating with no parent gives the view no layout params, so match-parent params are
            // set explicitly to fill the page.
            rootView = LayoutInflater.from(context).inflate(R.layout.guid_view1, null);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return rootView;
        }

        /**
         * Uses the rootView stored by createView, so each holder must have created its view before
         * it is bound.
         */
        @Override
        public void UpdateUI(Context context, int position, GuideBean data) {
            ImageView imageView = rootView.findViewById(R.id.guide_iv);
            TextView tv1 = rootView.findViewById(R.id.guide_tv1);
            TextView tv2 = rootView.findViewById(R.id.guide_tv2);

            GlideUtils.loadResourceNoCache(data.getImgId(), imageView);
            tv1.setText(getString(data.getTop()));
            tv2.setText(getString(data.getTitle()));
        }
    }

    private int pageIndex;
    private RxSubscribe<DataBean> statisticsSubscriber;

    /**
     * 上传首次安装信息统计
     */
    private void uploadInstallStatistics() {
        PreferenceHelper installHelper = new PreferenceHelper(mContext, "firstSetup");
        // A true flag means an earlier upload succeeded and nothing is sent.
        if (installHelper.getBoolean("statistics", false)) {
            return;
        }
        // Writes false, leaving the flag unset until the success callback stores true.
        installHelper.putBoolean("statistics", false);

        String deviceOs = "未获取到手机信息";
        try {
            // If the device lookups throw, the fixed fallback text is sent as deviceOs.
            deviceOs = DeviceUtils.getDeviceModel() + "," + DeviceUtils.getSystemVersion();
        } catch (Exception ignored) {
        }
        Map<String, String> map = new HashMap<>();
        // The app version is taken from the common request headers rather than read separately
        // here.
        map.put("appVersion", HttpManager2.getInstance().getCommonHeaders(this).get("appVersion"));
        map.put("deviceType", "0");//设备类型
        map.put("appType", AppConfig.getInstance().getAppType() + "");
        map.put("deviceOs", deviceOs);//型号
        // The channel number is derived from the manifest meta-data by getChannelCode.
        map.put("channel", getChannelCode(mContext, "UMENG_CHANNEL"));//渠道 1-OSS,2-应用宝,3-360,4-百度,5-应用汇,6-安智,7-阿里,8-华为,9-小米,10-魅族,11-联想,12-锤子,13-oppo,14-vivo
        statisticsSubscriber = new RxSubscribe<DataBean>(mContext, false) {
            @Override
            protected void onSubscribed(Disposable d) {

            }

            @Override
            protected void onDataReceived(DataBean t) {
                LogUtils2.log("安装量上传 +" + t.isSetupFlag() + ", " + getChannelCode(GuideActivity.this.mContext, "UMENG_CHANNEL"));
                PreferenceHelper installHelper = new PreferenceHelper(GuideActivity.this.mContext, "firstSetup");
                // Only a successful response stores true, which makes later calls return early.
                installHelper.putBoolean("statistics", true);
            }

            // Errors are ignored; the flag stays unset, so the next creation tries again.
            @Override
            protected void onErrorReceived(Throwable t) {

            }
        };
        // Posts to the "statistics"/"saveSetup" request on an io thread, delivers results on the
        // main thread and unwraps the response before it reaches the subscriber.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, mContext)
                .post("statistics", "saveSetup", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(statisticsSubscriber);
    }

    /**
     * Returns null for a null context or an empty key; otherwise reads the string stored under the
     * key in the application's manifest meta-data and maps it to a numeric code.
     */
    public static String getChannelCode(Context context, String channelName) {
        if (context == null) return null;
        if (TextUtils.isEmpty(channelName)) return null;
        try {
            PackageManager pm = context.getPackageManager();
            String channelCode = "";
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    channelCode = ai.metaData.getString(channelName);
                }
            }

            // A missing or empty value is treated as "oss", which maps to "1".
            if (TextUtils.isEmpty(channelCode)) {
                channelCode = "oss";
            }

            if (channelCode.equals("oss")) {
                return "1";
            } else if (channelCode.equals("yingyongbao")) {
                return "2";
            } else if (channelCode.equals("_360")) {
                return "3";
            } else if (channelCode.equals("baidu")) {
                return "4";
            } else if (channelCode.equals("yingyonghui")) {
                return "5";
            } else if (channelCode.equals("anzhi")) {
                return "6";
            } else if (channelCode.equals("ali")) {
                return "7";
            } else if (channelCode.equals("huawei")) {
                return "8";
            } else if (channelCode.equals("xiaomi")) {
                return "9";
            } else if (channelCode.equals("meizu")) {
                return "10";
            } else if (channelCode.equals("lenovo")) {
                return "11";
            } else if (channelCode.equals("chuizi")) {
                return "12";
            } else if (channelCode.equals("oppo")) {
                return "13";
            } else if (channelCode.equals("vivo")) {
                return "14";
            } else if (channelCode.equals("mybody")) {
                return "14";
            } else {
                return "1";
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package cannot be found the method also returns "1".
            return "1";
        }
    }
}
