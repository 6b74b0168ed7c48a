/*
 * Splash screen that obtains the storage permissions, then chooses between the guide screen, a
 * cached splash advertisement and the main screen. Each onResume asks for the permissions through
 * SplashPermissionHelper, and its callbacks, together with the confirm-dialog buttons, lead to
 * checkUpdateThenStart and startSplashFlow or finish the activity. The ad image path, link, id and
 * type are read from the "splashInfo" preferences, while the presenter is asked to load splash
 * data and to report ad clicks. A SplashHandler drives two one-second timers: a fallback timeout
 * while the image loads, then the visible ad countdown. Timers, the skip button, image failures
 * and presenter failures all leave through navigateToMain, whose navigated flag lets only its
 * first call start MainActivity.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.SplashBean;
import com.dralerex.bodivis.android.lib_common.dialog.ConfirmDialogFragment;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.init.AppInitializer;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.utils.PermissionPageUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundLinearLayout;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.account.SplashModel;
import com.dralerex.bodivis.android.module_main.contract.SplashContract;
import com.dralerex.bodivis.android.module_main.presenter.SplashPresenter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * @Description: 启动页面与广告页
 */
@Route(path = "/main/SplashActivity")
@RuntimePermissions
public class SplashActivity extends BaseActivity<SplashContract.View2, SplashPresenter> implements View.OnClickListener, SplashContract.View2, ConfirmDialogFragment.ConfirmListener {
    private static final String TAG = "SplashActivity";
    /**
     * 处理正常消息，准备跳转广告或者下一个Activity
     */
    private static final int MSG_SKIP_COUNTDOWN = 0X78;
    /**
     * 消息为启动广告界面，下面是广告计时
     */
    private static final int MSG_AD_COUNTDOWN = 0X77;
    /**
     * 消息为引导页界面
     */
    private static final int MSG_GUIDE = 0X79;
    /**
     * 启动页广告类型-网页
     */
    private static final int TYPE_WEB = 0;
    /**
     * 启动页广告类型-外链
     */
    private static final int TYPE_EXTERNAL_URL = 1;
    /**
     * 广告图片    本地图片   或者网络图片
     */
    private ImageView adImageView;
    /**
     * 倒计时
     */
    private TextView countdownText;
    private String route;
    private int splashAdvertiseId;
    /**
     * 启动页广告类型
     *  0:网页   1：外链
     */
    private int adType;
    /**
     * 广告链接
     */
    private String adUrl;
    private RoundLinearLayout skipLayout;
    private String imageUrl;
    private List<String> permissionList;
    private boolean adLoaded = false;
    /**
     * Built with this activity so that handleMessage can reach the timer fields and navigation
     * methods; its messages are removed in onDestroy.
     */
    private Handler handler = new SplashHandler(this);
    private int tickCount = 0;
    /**
     * Visible ad countdown: ticks show 3, 2 and 1, and the tick that brings it to 0 navigates, so
     * the ad stays about two seconds after it loads.
     */
    private int adCountdown = 3;
    /**
     * Fallback timeout while the ad image loads: checked at 6, 5, …, 0, so navigation happens on
     * the seventh message, about six seconds after the first.
     */
    private int skipCountdown = 6;
    /**
     * Only created in startSplashFlow for a logged-in user; showSplashAd reads from it, so it must
     * run after that assignment.
     */
    private PreferenceHelper splashPrefs;
    /**
     * Set by the first navigateToMain call; later calls from a timer, a failure callback or the
     * skip button return without starting MainActivity again.
     */
    private boolean navigated = false;
    // 是否第一次调用
    private boolean resumedOnce = false;
    private ImageView bottomImageView;
    private boolean isLoading = false;
    private boolean isPaused;
    private List<String> pendingPermissions;
    /**
     * Set when the denied callback finds READ_EXTERNAL_STORAGE granted anyway; the rationale
     * callback then cancels the request instead of proceeding.
     */
    private boolean storagePermissionGranted = false;
    /**
     * -1 初始值，1 已处理存储权限
     */
    private int permissionStatus = -1;
    /**
     * Holds whichever confirm dialog was shown last; onResume checks it so that permissions are
     * not requested again while it is visible.
     */
    private ConfirmDialogFragment permissionDialog;
    /**
     * Saved by the rationale callback so that the Agree or reject button can later proceed or
     * cancel that same request.
     */
    private PermissionRequest permissionRequest;
    private FrameLayout adsContainer;
    /**
     * 1：获取配置信息失败
     * -1 获取成功 或者没有失败
     */
    private int failed = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // If injection throws because the router is not initialised, it is initialised with the
        // application and the injection is retried once.
        try {
            ARouter.getInstance().inject(this);
        } catch (Exception ne) {
            LogUtils2.e(ne);
            ARouter.init(this.getApplication());
            ARouter.getInstance().inject(this);
        }
        initViews();
    }

    //更新广告UI
    private int updateCountdown() {
        // Each MSG_AD_COUNTDOWN tick shows the ad and skip button, displays the current count
        // (never below 1), then decrements it.
        adImageView.setVisibility(View.VISIBLE);
        skipLayout.setVisibility(View.VISIBLE);
        countdownText.setText(adCountdown <= 0 ? 1 + "" : adCountdown + "");
        adCountdown--;
        // Example: with the start value 3, the third tick shows "1", decrements to 0 and
        // navigates.
        if (adCountdown == 0) {
            navigateToMain();
        }
        return tickCount;
    }


    /**
     * 加载启动页广告，未登录时进入指引页面
     */
    private void startSplashFlow() {
          // 取到用户id
        int i = UserManager.getInstance().getUserId(mContext);
        // A positive user id means logged in; any other value sends the user to the guide screen
        // instead of the ad.
        if (i > 0) {
            splashPrefs = new PreferenceHelper(mContext, "splashInfo");
            imageUrl = splashPrefs.getString("path");
            ((SplashPresenter) presenter).loadSplash(new HashMap<>());
            // No cached image path means there is no ad to show, so the main screen opens at once.
            if(ListUtils.isEmpty(imageUrl)){
                adLoaded =false;
                navigateToMain();
                return;
            }
            showSplashAd();
            // Starts the fallback timeout at once; a successful image load clears it and switches
            // to the ad countdown.
            handler.sendMessageDelayed(handler.obtainMessage(MSG_SKIP_COUNTDOWN), 0);
        }else {
            goToGuide();
        }
    }

    private void initViews() {
        // When an existing task is brought to the front (for example by tapping the launcher icon
        // again), this duplicate splash instance closes immediately.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            LogUtils2.d(TAG, "点击图标异常重启");
            finish();
            return;
        }
        adImageView = (ImageView) findViewById(R.id.iv_advertising);
        bottomImageView = (ImageView) findViewById(R.id.splash_bottom_iv);
        adImageView.setOnClickListener(this);
        countdownText = (TextView) findViewById(R.id.tv_second);
        skipLayout = (RoundLinearLayout) findViewById(R.id.layout_skip);
        skipLayout.setOnClickListener(this);
        adsContainer = (FrameLayout) findViewById(R.id.adsFl);
        // Posting to the view defers app-wide initialisation until the view has been attached and
        // its message queue has run.
        skipLayout.post(new Runnable() {
            @Override
            public void run() {
                AppInitializer.init(BaseApplication.getInstance());
            }
        });

    }

    private void proceedOnResume() {
        // Navigates only when resumedOnce is already true; onPause clears that flag, so this path
        // needs onResume to run twice without an onPause between them.
        if (resumedOnce) {
            navigateToMain();
        } else {
            resumedOnce = true;
        }
    }

    private void checkUpdateThenStart() {
        PreferenceHelper preferenceModel = new PreferenceHelper(mContext, "userInfo");
        // A stored update flag routes to the guide screen and skips network checks and the ad
        // entirely.
        boolean isNeedUpdate = preferenceModel.getBoolean("isNeedUpdate",false);
        if (isNeedUpdate){
            goToGuide();
        }else {
            // 检测网络 请求
            boolean i = NetworkUtils.isConnected();
            // Without a connection the ad flow is skipped and the main screen opens.
            if (i) {
                startSplashFlow();
            }else {
                // 不显示广告跳转主页面
                navigateToMain();
            }
        }
    }

    /**
     * 展示广告
     */
    private void showSplashAd() {
        // The ad type, id, link and layout option are all read from the same preferences as the
        // image path, defaulting to the web-page type and id 0.
        adType = splashPrefs.getInt("type", TYPE_WEB);
        splashAdvertiseId = splashPrefs.getInt("splashAdvertiseId", 0);
        adUrl = splashPrefs.getString("urlPath");
        boolean needShowBottomMargin = splashPrefs.getBoolean("isNeedShowBottomMargin", false);
        if (needShowBottomMargin) {
            bottomImageView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp_130), 0, 0);
        }
        final int screenWidth = ScreenUtils2.getScreenWidth(mContext);
        // Scales the image to a 750×1334 aspect ratio at full screen width; for example, width
        // 1080 gives height (int)(1080 × 1334 / 750) = 1920.
        int adHeight = (int) (screenWidth * 1334f / 750f);
        GlideUtils.loadUrlSizedListener(imageUrl, screenWidth, adHeight, adImageView, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed image load leaves the splash immediately rather than waiting for the
                // fallback timeout.
                adLoaded = false;
                navigateToMain();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Clearing all pending messages stops the fallback timeout, so only the ad
                // countdown decides when to leave.
                handler.removeCallbacksAndMessages(null);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_AD_COUNTDOWN), 0);
                adLoaded = true;
                return false;
            }
        });
    }

    /**
     * 进入指引页面
     */
    private void goToGuide() {
        try {
            // The flag is added inside a try so that the finally block still opens the guide
            // screen and closes the splash even if adding it throws.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startActivity(new Intent(mContext, GuideActivity.class));
            finish();
        }
    }

    /**
     * 用户拒绝读写权限
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        // Both this callback and the never-ask-again one recheck the read permission; only when it
        // is still missing do they show a dialog, otherwise the splash flow starts.
        boolean hasPermissionStorage = getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermissionStorage) {
            // The message string identifies this dialog in onConfirm/onCancel: confirming finishes
            // the activity, and cancelling asks for the permissions again.
            permissionDialog = ConfirmDialogFragment.newInstance(getString(R.string.warmPrompt), getString(R.string.RejectionWillNotBeSavedLocally));
            permissionDialog.show(getSupportFragmentManager(), "sdPermissionFragment");

            permissionDialog = ConfirmDialogFragment.newInstance(getString(R.string.warmPrompt), getString(R.string.RejectionWillNotBeSavedLocally));
            try {
                permissionDialog.show(getSupportFragmentManager(), "sdPermissionFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            storagePermissionGranted =true;
            permissionStatus =1;
            startSplashFlow();
        }
    }

    /**
     * 用户拒绝读写权限,并勾选不再提示
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionNeverAskAgain() {
        // Shows the dialog with the sdAlert message, whose confirm button opens the system
        // permission page and whose cancel button finishes the activity.
        boolean hasPermissionStorage = getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermissionStorage) {
            permissionDialog = ConfirmDialogFragment.newInstance(getString(R.string.warmPrompt), getString(R.string.sdAlert));
            permissionDialog.show(getSupportFragmentManager(), "sdPermissionFragment");
        }else {
            permissionStatus =1;
            startSplashFlow();
        }
    }

    /**
     * 已经获取读写权限
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionGranted() {
        // Called by SplashPermissionHelper once both storage permissions are granted.
        permissionStatus =1;
        // Marks the permission step as done, so a later onFail can navigate straight to the main
        // screen.
        checkUpdateThenStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_advertising) {
            // A click on the ad does nothing when no link is stored.
            if (TextUtils.isEmpty(adUrl)) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            // 广告点击量
            params.put("splashAdvertiseId", String.valueOf(splashAdvertiseId));
            ((SplashPresenter) presenter).loadAds(params, mContext);
            // 清除倒计时
            handler.removeMessages(-1);
            // Stops both timers so that the splash stays until the presenter's result moves on.
            handler.removeCallbacksAndMessages(null);
        } else if (id == R.id.layout_skip) {
            // Skip leaves immediately through the single navigation guard.
            adLoaded = false;
            navigateToMain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending timer messages would otherwise fire on a destroyed activity; the weak reference
        // alone does not stop them while it is still reachable.
        handler.removeMessages(MSG_SKIP_COUNTDOWN);
        handler.removeMessages(MSG_AD_COUNTDOWN);
        handler.removeMessages(MSG_GUIDE);
        handler.removeCallbacksAndMessages(null);
        try {
            if (permissionDialog != null)
                permissionDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showAds(DataBean beans) {
        // The target is chosen by the adType read in showSplashAd, while the URL comes from the
        // presenter's result.
        if (adType == TYPE_WEB) {
            ARouter.getInstance().build("/main/WebActivity")
                    .withString("URL", beans.getUrl())
                    .withBoolean("isFromSplash", true)
                    .withInt("type", adType)
                    .withTransition(R.anim.in_from_right, R.anim.out_to_left)
                    .navigation(this);
            finish();
        } else if (adType == TYPE_EXTERNAL_URL) {
            // The external link is opened with ACTION_VIEW on top of MainActivity, because
            // startActivities puts the last intent on top and leaving the viewer returns to the
            // main screen.
            Intent action = new Intent();
            action.setAction(Intent.ACTION_VIEW);
            action.setData(Uri.parse(beans.getUrl()));
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivities(new Intent[]{intent, action});
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // Runs the navigation check only if onResume runs again with resumedOnce still set; the
        // flag is then set until the next onPause.
        if (resumedOnce) {
            proceedOnResume();
        }
        resumedOnce = true;
        // 权限弹框正在显示时不再重复申请
        if (permissionDialog !=null &&
                permissionDialog.getDialog() != null &&
                permissionDialog.getDialog().isShowing()){
            return;
        }
        // Each resume asks for the storage permissions again, which leads to the granted,
        // rationale, denied or never-ask-again callback.
        SplashPermissionHelper.askForPermission(this);
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
    }

    @Override
    public void onConfirm(String str) {
        // 确认按钮
        permissionDialog.dismiss();
        // The callback argument is compared with the message strings the dialogs were created
        // with, which tells which dialog was confirmed.
        if (str.equals(getString(R.string.sdAlert))) {
            try{
                new PermissionPageUtils(mContext).jumpPermissionPage();
            }catch (Exception e){
                ToastUtils.showToast(mContext, "自动跳转失败，请您前往设置界面，开启读写手机储存权限");
            }
        } else if(getString(R.string.RejectionWillNotBeSavedLocally).equals(str)){
           finish();
        }else if (getString(R.string.readAndWritePermission).equals(str)){
            // The request is non-null only after the rationale callback has stored it.
            if (permissionRequest !=null){
                permissionRequest.proceed();
            }
        }
    }

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter(new SplashModel());
    }

    @Override
    public void onCancel(String str) {
        permissionDialog.dismiss();
        // Same dialog matching as in onConfirm, but for the cancel/reject button.
        if (str.equals(getString(R.string.sdAlert))) {
            finish();
        } else if(getString(R.string.RejectionWillNotBeSavedLocally).equals(str)){
            SplashPermissionHelper.askForPermission(this);
        }else if (getString(R.string.readAndWritePermission).equals(str)){
            if (permissionRequest !=null){
                permissionRequest.cancel();
                // Rejecting the rationale cancels the request and then shows the dialog that
                // offers the system settings page.
                permissionDialog = ConfirmDialogFragment.newInstance(getString(R.string.warmPrompt),getString(R.string.sdAlert));
                try {
                    permissionDialog.show(getSupportFragmentManager(), "sdPermissionFragment");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else {
            // A dialog whose message matches none of the three strings is treated as dealt with,
            // and the splash flow continues.
            permissionStatus =1;
            startSplashFlow();
        }
    }

    /**
     * 申请读写权限前的说明弹框
     * @param request
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onShowStorageRationale(PermissionRequest request) {
        // The rationale dialog is only needed while the read permission is missing; otherwise the
        // request is resolved at once without asking the user.
        boolean hasPermissionStorage = getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermissionStorage) {
            permissionRequest =request;
            permissionDialog = ConfirmDialogFragment.newInstance(getString(R.string.warmPrompt), getString(R.string.readAndWritePermission),getString(R.string.Agree),getString(R.string.reject));
            try {
                permissionDialog.show(getSupportFragmentManager(), "sdPermissionFragment");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Cancelling here when storagePermissionGranted is set keeps the request from
            // continuing to the granted callback.
            if (storagePermissionGranted) {
                request.cancel();
            } else {
                request.proceed();
            }
        }
    }

    @Override
    public void showSplash(SplashBean beans) {

    }
    @Override
    public void onFail(Throwable e) {
        // Records the failure; the main screen opens here only once the permission step is done,
        // otherwise the permission flow continues.
        failed =1;
        if (permissionStatus ==1){
            navigateToMain();
        }
        // Clearing messages after a failure stops any running timer, so nothing else navigates
        // from this splash.
        handler.removeCallbacksAndMessages(null);
    }
    /**
     * 防止内存泄露
     */
    static class SplashHandler extends Handler {
        /**
         * Holding the activity weakly keeps a queued message from keeping a finished activity in
         * memory.
         */
        WeakReference<Activity> mActivity;

        public SplashHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without any
            // action.
            SplashActivity theActivity = (SplashActivity) mActivity.get();
            if (theActivity != null) {
                int what = msg.what;
                if (what == MSG_SKIP_COUNTDOWN) {
                    // The comparison uses the value before the decrement, so the count 0 itself
                    // triggers navigation.
                    if (theActivity.skipCountdown-- == 0) {
                        theActivity.adLoaded =false;
                        theActivity.navigateToMain();
                    } else {
                        theActivity.handler.sendMessageDelayed(theActivity.handler.obtainMessage(MSG_SKIP_COUNTDOWN), 1000);
                    }
                } else if (what == MSG_AD_COUNTDOWN) {
                    theActivity.updateCountdown();
                    // Re-posts itself every second; the loop ends when updateCountdown navigates
                    // and onDestroy clears the queue.
                    theActivity.handler.sendMessageDelayed(theActivity.handler.obtainMessage(
                            MSG_AD_COUNTDOWN), 1000);
                } else if (what == MSG_GUIDE) {
                    theActivity.goToGuide();
                }
            }

        }
    }

    // 跳转主页面
    public void navigateToMain(){
        if (isLoading&&isPaused){
            return;
        }
        // Stops double launches when, for example, the countdown ends and the skip button is
        // tapped at about the same moment.
        if (navigated){
           return;
        }
        navigated =true;
        LogUtils2.d("toNextActivity   " );
        // Adds the not-fullscreen flag before leaving and clears activities above any existing
        // MainActivity in the task.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here so that the next onResume does not treat itself as a repeated resume.
        resumedOnce = false;
        isPaused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to SplashPermissionHelper, which dispatches to the annotated
        // permission callbacks of this activity.
        SplashPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
