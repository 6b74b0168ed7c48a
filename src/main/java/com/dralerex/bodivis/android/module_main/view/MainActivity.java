/*
 * Hosts the main tabbed screen: a bottom RadioGroup chooses pages in a no-swipe ViewPager of
 * fragments obtained through ARouter. On start it injects the routed extras, builds the nav bar
 * and then the pager, reads the saved language and app version, asks the presenter for test
 * reminders and schedules the first-run guide. Presenter callbacks drive the rest: reminder data
 * is filtered to today's times, version data may open the update dialogs, and a downloaded file is
 * installed. The update dialogs lead through the storage-permission check to downloadApk. The
 * shared currentTab field lets onNewIntent skip re-checking the tab already shown. Bus events
 * either re-fetch reminders or close the screen.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.com.bodivis.mvp_annotation.MethodName;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.RemindListBean;
import com.dralerex.bodivis.android.lib_common.dialog.DialogButtonListener;
import com.dralerex.bodivis.android.lib_common.dialog.ImageCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.dialog.NormalCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.event.IEvent;
import com.dralerex.bodivis.android.lib_common.event.MainFinishEvent;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.event.Subscribe;
import com.dralerex.bodivis.android.lib_common.utils.AppInfoUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.VersionUtils;
import com.dralerex.bodivis.android.lib_common.widget.CustomPopWindow;
import com.dralerex.bodivis.android.lib_common.widget.NoScrollViewPager;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.account.SystemInfoModel;
import com.dralerex.bodivis.android.module_main.adapter.TagFragmentAdapter;
import com.dralerex.bodivis.android.module_main.contract.FileContract;
import com.dralerex.bodivis.android.module_main.presenter.DownloadPresenter;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@Route(path = "/main/MainActivity")
@RuntimePermissions
public class MainActivity extends BaseActivity<FileContract.View2, DownloadPresenter> implements FileContract.View2 {

    /**
     * Swiping is turned off in initViewPager, so the page changes only when tabCheckedListener
     * calls setCurrentItem.
     */
    private NoScrollViewPager viewPager;
    private TagFragmentAdapter pagerAdapter;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always fall outside the two-second window.
     */
    private long lastBackPressTime = 0;
    private List<Fragment> pageFragments;
    private ImageCircleBtnAlertDialog newVersionDialog, noWifiDialog;
    /**
     * Built by showAppVersion. When it is empty, showNewVersionDialog gives the dialog content a
     * height of 0.
     */
    private String updateContent;

    /***********************Router注解用法绑定数据**********************************/
    @Autowired(name = "position")
    int position;

    @Autowired(name = "changeLanguage")
    boolean changeLanguage;

    /***********************Router注解用法,通过Url调用，可以不需要接口实现**********************************/
    @MethodName(path = "system", url = "getAppVersion")
    String systemApiUrl;

    @MethodName(path = "evaluateRemind", url = "getByUserId")
    String evaluateRemindApi;


    /**
     * Holds the routed fragments handed to pagerAdapter. It is cleared in onDestroy.
     */
    private List<Fragment> fragmentList;//fragment缓存

    private PushAgent pushAgent;

    /*******App更新******/
    private String appVersionName;
    private int appVersionCode;
    private String language;
    private int versionCode;
    private String downloadUrl;
    private NormalCircleBtnAlertDialog appDownloadDialog;


    /*********************底部导航*****************************/
    private RadioButton testTabButton;
    private RadioButton dataTabButton;
    private RadioButton mineTabButton;
    private RadioButton communityTabButton;//第三个tab
    private RadioGroup navGroup;
    /**
     * A single animator reused for every tab: it is ended and then retargeted to each newly
     * checked button.
     */
    private Animator tabAnimator;
    private CustomPopWindow popWindow;

    /**
     * Pager index of the checked tab: 0 test, 1 data, 2 community, 3 mine. The mine button maps to
     * index 3 and the community button to 2, which differs from the order the buttons are
     * declared.
     */
    private int currentTab;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must run before initViewPager, which reads the intent itself and overwrites position.
        ARouter.getInstance().inject(this);
        // The nav bar must be set up first, because initViewPager checks buttons on navGroup and
        // uses the viewPager found in initNavBar.
        initNavBar();
        initViewPager();
        // Language is read later by showNewVersionDialog, and the version name is compared against
        // the server's version in showAppVersion.
        language = LanguageManager.getInstance().getSavedLanguage(mContext);
        appVersionCode = AppInfoUtils.getVersionCode(mContext);
        appVersionName = AppInfoUtils.getVersionName(mContext);

        // The reminder request goes out on every creation, so reminders are rescheduled each time
        // this screen starts.
        fetchEvaluateRemind();
        UserManager.getInstance().getUserId(mContext);
        //延迟显示新手引导View
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFirstSetupGuide();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 136 re-notify the pager's fragments; all other results
        // are just passed to super.
        if (requestCode == 136) {
            pagerAdapter.dispatchShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so their windows do not outlive the activity.
        if (null != newVersionDialog && newVersionDialog.isShowing()) {
            newVersionDialog.dismiss();
        }
        if (null != appDownloadDialog && appDownloadDialog.isShowing()) {
            appDownloadDialog.dismiss();
        }
        if (null != fragmentList) {
            fragmentList.clear();
        }

    }

    @Override
    public void onFail(Throwable error) {
        super.onFail(error);
    }

    // 返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 按下的如果是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the double-press logic instead of the default handling.
            // Returning false without calling super keeps a single press from closing the screen.
            handleBackPress();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtils2.log("onNewIntent =" + getLocalClassName() + "intent=" + intent.getData());
        if (intent != null) {
            //退出App
            boolean isExit = intent.getBooleanExtra("exit", false);
            if (isExit) finish();

            // Maps the requested index to its tab: 0 test, 1 data, 2 community, 3 mine; any other
            // value does nothing. The pager is told to hide first. The tab is checked only when it
            // differs from currentTab, so reopening the tab already shown leaves the selection
            // alone.
            int index = intent.getIntExtra("position", 0);
            if (index == 0) {
                pagerAdapter.dispatchHide();
                if (currentTab != index) {
                    navGroup.check(testTabButton.getId());
                }
            } else if (index == 3) {
                pagerAdapter.dispatchHide();
                if (currentTab != index) {
                    navGroup.check(mineTabButton.getId());
                }
            } else if (index == 1) {
                pagerAdapter.dispatchHide();
                if (currentTab != index) {
                    navGroup.check(dataTabButton.getId());
                }
            } else if (index == 2) {
                pagerAdapter.dispatchHide();
                if (currentTab != index) {
                    navGroup.check(communityTabButton.getId());
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the storage permission result to WebActivityPermissions along with this activity.
        WebActivityPermissions.onStorageRequestResult(this, requestCode, grantResults);
    }

    /**
     * 安装App
     *
     * @param apk 安装包文件
     */
    private void installApk(File apk) {
        // Builds a view intent for the APK. Below API 24 it uses a plain file URI. From API 24 it
        // uses a content URI from FileProvider and grants the installer read access to it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", so for package "a.b" it is
        // "a.b.fileprovider". It must match the provider authority declared for the app.
        String provider = getApplicationContext().getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT < 24) {
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri =
                    FileProvider.getUriForFile(this, provider, apk);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }


    /**
     * App下载 Dialog
     */
    private void showAppDownloadDialog() {
        // The dialog can't be dismissed by touching outside it, but the back key cancels it.
        appDownloadDialog = new NormalCircleBtnAlertDialog.Builder(mContext)
                //是否点击空白取消
                .setCancelOnTouchOutside(false)
                //是否点击返回键取消
                .setCancelOnBack(true)
                .setTitle("提示")
                //对话框宽度设置
                .setWidthPercent(0.84f)
                .setLayoutRes(R.layout.widget_dialog_round_alert)
                .setMessage("亲爱的用户您好，healvia因主打海外市场将暂停国内服务，请您下载使用“乐康宝”app，数据安全迁移，请放心使用")

                .setNegativeText("稍后再试")
                .setNegativeTextColor(R.color.color_333333)
                .setPositiveBackgroundColor(R.color.color_63D798)
                .setPositiveTextColor(R.color.white)
                .setPositiveText("下载“乐康宝”")
                .setOnButtonClickListener(new DialogButtonListener() {
                    @Override
                    public void onPositiveClick(View view) {
                        // The positive button dismisses the dialog and opens the store details
                        // page for a fixed package, passing an empty store name so the system
                        // chooses the handler.
                        appDownloadDialog.dismiss();
                        downloadUrl = " http://a.vmall.com/uowap/index.html#/detailApp/C10758804";
                        openMarket("cn.com.bodivis.mybody", "");
                    }

                    @Override
                    public void onNegativeClick(View view) {
                        appDownloadDialog.dismiss();
                    }
                })
                .build();
        // show is called only if the newly built dialog isn't already visible.
        if (null != appDownloadDialog && !appDownloadDialog.isShowing()) {
            appDownloadDialog.show();
        }
    }

    /**
     * 新版本 Dialog
     */
    private void showNewVersionDialog() {
        // For the "zh" language the title is hidden and the content scrolls; for every other
        // language the title shows and scrolling is off.
        boolean isChinese = "zh".equals(language);
        // With no update text the content area collapses to 0; otherwise it is dp_120 high.
        float content_height = VersionUtils.isEmpty(updateContent) ? 0 : getResources().getDimension(R.dimen.dp_120);
        newVersionDialog = new ImageCircleBtnAlertDialog.Builder(mContext)
                .setWidthPercent(0.7f)
                .setShowTitle(!isChinese)
                .setTitle(getString(R.string.NewVersionFound))
                .setContentHeight(content_height)
                .setContentMarginTop(getResources().getDimension(R.dimen.dp_10))
                .setTitleColor(R.color.color_63D798)
                .setTitleSize((int) getResources().getDimension(R.dimen.sp_16))
                .setScrollable(isChinese)//是否支持滑动
                .setImageRes(R.drawable.me_set_img_new_version)
                .setMessage(updateContent)
                .setNegativeText(getResources().getString(R.string.tryAgainLiter))
                .setPositiveText(getResources().getString(R.string.updateNow))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        newVersionDialog.dismiss();
                        pagerAdapter.dispatchShow();
                    }
                })
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On a non-WiFi connection the user gets an extra confirmation dialog. On
                        // WiFi the storage permission check starts at once. In both cases this
                        // dialog is then dismissed.
                        if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) {//非WiFi
                            showNoWifiDownloadDialog();
                        } else {
                            WebActivityPermissions.checkStoragePermission(MainActivity.this);
                        }
                        newVersionDialog.dismiss();
                    }
                })
                .build();
        if (null != newVersionDialog && !newVersionDialog.isShowing()) {
            newVersionDialog.show();
        }
    }

    /**
     * 无WiFi下载Dialog
     */
    private void showNoWifiDownloadDialog() {
        noWifiDialog = new ImageCircleBtnAlertDialog.Builder(mContext)
                .setWidthPercent(0.7f)
                .setShowTitle(false)
                .setImageRes(R.drawable.me_set_img_no_wifi)
                .setContentHeight(0)
                .setContentMarginTop(getResources().getDimension(R.dimen.dp_41))
                .setMessage(getString(R.string.unWIFIDownLoadRemind))
                .setNegativeText(getResources().getString(R.string.tryAgainLiter))
                .setPositiveText(getResources().getString(R.string.updateNow))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Declining here, as in the new-version dialog, calls dispatchShow on the
                        // pager again.
                        noWifiDialog.dismiss();
                        pagerAdapter.dispatchShow();
                    }
                })
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirming starts the storage permission check on a non-WiFi connection.
                        WebActivityPermissions.checkStoragePermission(MainActivity.this);
                        noWifiDialog.dismiss();
                    }
                })
                .build();
        if (null != noWifiDialog && !noWifiDialog.isShowing()) {
            noWifiDialog.show();
        }
    }


    @SuppressLint("ResourceType")
    private void initNavBar() {
        testTabButton = (RadioButton) findViewById(R.id.main_nav_bottom_test);
        dataTabButton = (RadioButton) findViewById(R.id.main_nav_bottom_data);
        mineTabButton = (RadioButton) findViewById(R.id.main_nav_bottom_mine);
        communityTabButton = (RadioButton) findViewById(R.id.main_nav_bottom_community);
        navGroup = (RadioGroup) findViewById(R.id.main_nav_bottom_group);
        //默认选中
        testTabButton.setChecked(true);
        testTabButton.setTextColor(getResources().getColor(R.color.color_63D798));
        viewPager = (NoScrollViewPager) findViewById(R.id.container_pager);
        //设置切换动画
        tabAnimator = AnimatorInflater.loadAnimator(this, R.anim.anim_radios);
        //添加选中监听
        navGroup.setOnCheckedChangeListener(tabCheckedListener);
    }

    /**
     * For the checked button this switches the pager page, records currentTab, colors the chosen
     * button green and the other three grey, and plays tabAnimator on the chosen button.
     */
    RadioGroup.OnCheckedChangeListener tabCheckedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //首先停止上个动画
            tabAnimator.end();
            if (checkedId == R.id.main_nav_bottom_test) {
                viewPager.setCurrentItem(0);
                currentTab = 0;
                testTabButton.setTextColor(getResources().getColor(R.color.color_63D798));
                dataTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                mineTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                communityTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                tabAnimator.setTarget(testTabButton);
                tabAnimator.start();
            } else if (checkedId == R.id.main_nav_bottom_data) {
                viewPager.setCurrentItem(1);
                currentTab = 1;
                dataTabButton.setTextColor(getResources().getColor(R.color.color_63D798));
                testTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                mineTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                communityTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                tabAnimator.setTarget(dataTabButton);
                tabAnimator.start();
            } else if (checkedId == R.id.main_nav_bottom_mine) {
                // The mine tab shows page 3.
                viewPager.setCurrentItem(3);
                currentTab = 3;
                mineTabButton.setTextColor(getResources().getColor(R.color.color_63D798));
                dataTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                testTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                communityTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                tabAnimator.setTarget(mineTabButton);
                tabAnimator.start();
            } else if (checkedId == R.id.main_nav_bottom_community) {
                // The community tab shows page 2.
                viewPager.setCurrentItem(2);
                currentTab = 2;
                communityTabButton.setTextColor(getResources().getColor(R.color.color_63D798));
                mineTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                dataTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                testTabButton.setTextColor(getResources().getColor(R.color.color_999999));
                tabAnimator.setTarget(communityTabButton);
                tabAnimator.start();

            }
        }
    };

    /**
     * 获取最新版本信息
     */
    private void fetchAppVersion() {
        // Requests the latest version info with the app type and deviceType "0". Any exception
        // thrown while building or sending the request is printed and swallowed.
        try {
            Map<String, String> map = new HashMap<>(8);
            map.put("appType", String.valueOf(AppConfig.getInstance().getAppType()));//app类型
            map.put("deviceType", "0");

            ((DownloadPresenter) presenter).loadAppVersion(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按用户ID获取测试提醒
     */
    private void fetchEvaluateRemind() {
        // The user id is read from the "userInfo" preferences. String.valueOf turns a missing
        // value into the text "null" rather than failing.
        Map<String, String> map = new HashMap<>(2);
        map.put("userId", String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId")));
        ((DownloadPresenter) presenter).loadEvaluateRemind(map, mContext);
    }

    private void initViewPager() {
        // The intent extra is read again with a default of 0, which replaces the injected value.
        position = getIntent().getIntExtra("position", 0);
        if (position == 0) {
            navGroup.check(testTabButton.getId());
        } else if (position == 3) {
            navGroup.check(mineTabButton.getId());
        } else if (position == 1) {
            navGroup.check(dataTabButton.getId());
        } else if (position == 2) {
            navGroup.check(communityTabButton.getId());
        }
        // Each fragment is fetched by its route path, and routes that return null are skipped.
        // Pager indices therefore follow the order of the fragments actually added.
        fragmentList = new ArrayList<>();
        Fragment fragment = (Fragment) ARouter.getInstance().build("/test/baseFg").navigation();
        Fragment fragmentTrend = (Fragment) ARouter.getInstance().build("/trend2/baseFg").navigation();
        Fragment fragmentMine = (Fragment) ARouter.getInstance().build("/mine/baseFg").navigation();
        if (null != fragment) fragmentList.add(fragment);//0
        if (null != fragmentTrend) fragmentList.add(fragmentTrend); //1
        if (null != fragmentMine) fragmentList.add(fragmentMine);
        pagerAdapter = new TagFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // Paging by swipe is disabled, so only the nav bar changes pages.
        viewPager.setPagerEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // A limit of 3 keeps up to three pages on each side of the current one alive when
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected DownloadPresenter createPresenter() {
        return new DownloadPresenter(new SystemInfoModel());
    }

    /**
     * 回退事件处理
     */
    public void handleBackPress() {
        // Two presses within two seconds close the app. For example, a press at 10000 ms with the
        // stored time at 0 shows the toast and stores 10000. A press at 11500 (difference 1500)
        // calls finishAffinity, while a press at 12500 (difference 2500) shows the toast again and
        // stores 12500. Below JELLY_BEAN the second press does nothing.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.showShort(mContext.getApplicationContext(), R.string.PressTheExitProcedureAgain);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                finishAffinity();//关闭当前Activty的同时，要结束所有前置的Activity
            }
        }
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void downloadApk() {
        ToastUtils.show(mContext, getString(R.string.startTheDownload), 0);
        presenter.startDownload(mContext, downloadUrl);
    }


    @Override
    public void showEvaluateRemind(DataBean upLoadFileBean) {
        reportTodayRemindTimes(upLoadFileBean);

    }

    private void reportTodayRemindTimes(DataBean upLoadFileBean) {
        // Collects the remind times of reminders with status 0 whose remindDate list contains
        // today's Calendar DAY_OF_WEEK (Sunday 1 through Saturday 7). An empty reminder list
        // returns early without starting the service. If reminders exist but none match, the
        // service still starts with an empty list.
        List<RemindListBean> remindList = upLoadFileBean.getRemindList();
        if (0 == remindList.size()) return;
        List<String> numList = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        int remindCurrentValue = cal.get(Calendar.DAY_OF_WEEK);
        for (int i = 0; i < remindList.size(); i++) {
            int status = remindList.get(i).getStatus();
            if (status == 0) {
                List<Integer> dateList = remindList.get(i).getRemindDate();
                for (int j = 0; j < dateList.size(); j++) {
                    // On a Wednesday (4), a status-0 reminder with dates [2, 4] adds its time
                    // once. A date listed twice would add the time twice.
                    if (remindCurrentValue == dateList.get(j)) {
                        numList.add(remindList.get(i).getRemindTime());
                    }
                }
            }
        }

        ((DownloadPresenter) presenter).startRemindService(mContext, numList);
    }

    @Override
    public void showAppVersion(DataBean appVersionBean) {
        // A compareVersion result of -1 between the server and local version names is treated as
        // an update being needed.
        versionCode = appVersionBean.getVersionCode();
        String versionName = appVersionBean.getVersionName();
        int compare = VersionUtils.compareVersion(versionName, appVersionName);
        PreferenceHelper app = new PreferenceHelper(mContext, "needUpdate");
        // The flag is rewritten on every reply, so it becomes false again once versions match.
        app.putBoolean("isNeedUpdate", compare == -1);
        if (-1 == compare) { //需要更新
            // Joins the update lines with newlines and no trailing newline. Version "2.1" with
            // lines ["A", "B"] gives the newVersion text, then "2.1\nA\nB".
            updateContent = getString(R.string.newVersion) + versionName + "\n";
            for (int i = 0; i < appVersionBean.getContentList().size(); i++) {
                if (i == appVersionBean.getContentList().size() - 1) {
                    updateContent = updateContent + appVersionBean.getContentList().get(i);
                } else {
                    updateContent = updateContent + appVersionBean.getContentList().get(i) + "\n";
                }
            }
            // The URL is stored before the dialog opens, so downloadApk has it when the user
            // confirms.
            downloadUrl = appVersionBean.getDownloadUrl();
            showNewVersionDialog();
        }
    }


    @Override
    public void showDownloadProgress(int progress) {

    }

    @Override
    public void showDownloadError(String message) {

    }

    public void openMarket(String appPkgName, String marketPkgName) {
        try {
            if (TextUtils.isEmpty(appPkgName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + appPkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkgName)) {
                intent.setPackage(marketPkgName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe
    public void onEvent(IEvent event) {
        // A RemindEvent whose changeRemind is exactly "ChangeRemind" re-fetches reminders. A
        // MainFinishEvent finishes the activity unless it is already finishing. Other events are
        // ignored.
        if (null == event) return;
        if (event instanceof RemindEvent) { //Test中刷新Test Remind
            String changeRemind = ((RemindEvent) event).getChangeRemind();
            if (TextUtils.isEmpty(changeRemind)) return;
            if ("ChangeRemind".equals(changeRemind)) {
                LogUtils2.d("change test remind ");
                fetchEvaluateRemind();
            }
        } else if (event instanceof MainFinishEvent) {
            if (null != mActivity && !mActivity.isFinishing()) {
                finish();
            }
        }
    }

    /**
     * 获取底部导航按钮布局的位置(Rect)
     */
    private RectF getNavButtonRect(RadioButton button) {
        // Left and right come from the button's position inside its parent. Top and bottom come
        // from navGroup's top inside its own parent plus its height. For example, a navGroup with
        // top 1800 and height 150 and a button spanning 540–810 gives RectF(540, 1800, 810, 1950).
        int[] location = new int[2];
        navGroup.getLocationOnScreen(location);
        int left = button.getLeft();
        int right = button.getRight();
        int top = navGroup.getTop();
        int bottom = top + navGroup.getHeight();
        return new RectF(left, top, right, bottom);
    }

    /**
     * 展示新手引导界面
     */
    private void showFirstSetupGuide() {
        // A stored value of -1 means the guide has never run. Writing 0 before launching makes it
        // show only once. Posting to navGroup waits until the views are laid out, so the rect is
        // measured.
        PreferenceHelper stepSp = new PreferenceHelper(mContext, "isFirstSetupSp");
        int guideStep = stepSp.getInt("isFirstSetupState", -1);
        if (guideStep < 0) {
            stepSp.putInt("isFirstSetupState", 0);
            navGroup.post(new Runnable() {
                @Override
                public void run() {
                    RectF communityRect = getNavButtonRect(communityTabButton);
                    Intent intent = new Intent(mContext, MakingActivity.class);
                    intent.putExtra("rect", communityRect);
                    startActivity(intent);
                    // Passing 0 and 0 turns off the transition animation, so the guide appears
                    // over this screen without a slide.
                    mActivity.overridePendingTransition(0, 0);
                }
            });
        }
    }

    @Override
    public void showFile(File file) {
        // The download service is unbound before the install intent is sent.
        presenter.unbindDownloadService(mContext);
        installApk(file);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleDialog(final PermissionRequest request) {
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

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
    }

}
