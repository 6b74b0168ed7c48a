/*
 * Shows the settings menu and drives the app update flow. initView sets the title, wires the
 * entries and queries the latest version through the presenter. onAppVersionLoaded stores whether
 * an update is needed, toggles the red dot and keeps the release notes and download url. Tapping
 * the dot opens the update dialog, which warns on a non-WiFi network or asks SettingPermissions
 * for storage access; the granted path runs downloadApk, and onDownloadComplete hands the file to
 * installApk. Other entries open their activities through one reused intent, and logout clears
 * data and returns to the guide screen.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.AppManager;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.LogoutHelper;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.dialog.ImageCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.dialog.NormalCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.utils.AppInfoUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.VersionUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineUploadContract;
import com.dralerex.bodivis.android.module_mine.model.AppVersionModel;
import com.dralerex.bodivis.android.module_mine.presenter.DownloadPresenter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SettingActivity extends BaseActivity<MineUploadContract.Listener, DownloadPresenter>
                                implements View.OnClickListener, MineUploadContract.Listener {
    private TextView accountEntry;
    private TextView protocolEntry;
    private TextView aboutUsEntry;
    private View newVersionDot;
    private LinearLayout versionLayout;
    private TextView languageEntry;
    private CircleButton logoutButton;
    private TextView keepSyncEntry;

    /**
     * Reused for every navigation; setClass replaces the target each time and nothing else is put
     * into it.
     */
    private Intent navigationIntent;
    private NormalCircleBtnAlertDialog latestVersionDialog;
    private ImageCircleBtnAlertDialog newVersionDialog;
    private NormalCircleBtnChangeDialog logoutDialog;
    private ImageCircleBtnAlertDialog noWifiDialog;

    private String languageCode;
    private int currentVersionCode;
    private String currentVersionName;
    private int latestVersionCode;
    /**
     * Both are set only when onAppVersionLoaded finds an update, and are null before that.
     */
    private String downloadUrl;
    private String updateNotes;

    /**
     * In Chinese the dialog cannot be cancelled and shows its title; in other languages it can be
     * cancelled and the title is hidden. The positive button checks the network first: anything
     * other than WiFi gets the warning dialog, WiFi goes straight to the permission request, and
     * the dialog is dismissed on both paths.
     */
    private void showNewVersionDialog() {
        final boolean isChinese = "zh".equals(languageCode);
        newVersionDialog = new ImageCircleBtnAlertDialog.Builder(mContext)
                .setWidthScale(0.7f)
                .setCancelable(!isChinese)
                .setTopMargin(getResources().getDimension(R.dimen.dp_120))
                .setImageMargin(getResources().getDimension(R.dimen.dp_10))
                .setTitle(getString(R.string.NewVersionFound))
                .setTitleColor(R.color.color_63D798)
                .setTitleSize((int) getResources().getDimension(R.dimen.sp_16))
                .setTitleVisible(isChinese)
                .setImageResource(R.drawable.me_set_img_new_version)
                .setMessage(updateNotes)
                .setNegativeText(getResources().getString(R.string.tryAgainLiter))
                .setPositiveText(getResources().getString(R.string.updateNow))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newVersionDialog.dismiss();
                    }
                })
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.getNetworkType() != NetworkUtils.NetworkType.NETWORK_WIFI) {
                            showNoWifiDialog();
                        } else {
                            // WiFi is connected, request storage permission
                            SettingPermissions.requestStoragePermission(SettingActivity.this);
                        }
                        newVersionDialog.dismiss();
                    }
                }).build();
        newVersionDialog.show();
    }

    /**
     * Confirming closes all activities through AppManager, clears AppConfig data, runs
     * LogoutHelper, opens the guide route with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity;
     * cancelling only dismisses.
     */
    private void showLogoutDialog() {
        logoutDialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthScale(0.7f).setCancelable(false)
                .setMessage(getString(R.string.sureLogoutAccount))
                .setNegativeText(getResources().getString(R.string.cancel))
                .setPositiveText(getResources().getString(R.string.confirm))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logoutDialog.dismiss();
                    }
                })
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishAll();
                        AppConfig.clearData();
                        LogoutHelper.logout(mActivity);
                        ARouter.getInstance()
                                .build("/main/GuideActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .navigation();
                        finish();
                    }
                }).build();
        logoutDialog.show();
    }

    private void showLatestVersionDialog() {
        latestVersionDialog = new NormalCircleBtnAlertDialog.Builder(mContext)
                .setWidthScale(0.7f).setTopMargin(0f).setCancelable(false)
                .setMessage(getString(R.string.TheLatestVersion))
                .setButtonText(getString(R.string.ISee))
                .setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        latestVersionDialog.dismiss();
                    }
                }).build();
        latestVersionDialog.show();
    }

    /**
     * Shown instead of starting a download over non-WiFi; its positive button still asks for
     * storage permission and so leads to the same download.
     */
    private void showNoWifiDialog() {
        noWifiDialog = new ImageCircleBtnAlertDialog.Builder(mContext)
                .setWidthScale(0.7f).setCancelable(false).setTopMargin(0.0F)
                .setImageMargin(getResources().getDimension(R.dimen.dp_41))
                .setImageResource(R.drawable.me_set_img_no_wifi)
                .setMessage(getString(R.string.unWIFIDownLoadRemind))
                .setNegativeText(getResources().getString(R.string.tryAgainLiter))
                .setPositiveText(getResources().getString(R.string.updateNow))
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noWifiDialog.dismiss();
                    }
                })
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingPermissions.requestStoragePermission(SettingActivity.this);
                        noWifiDialog.dismiss();
                    }
                }).build();
        noWifiDialog.show();
    }

    private void initViews() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));

        accountEntry = findViewById(R.id.setting_account_ll);
        accountEntry.setOnClickListener(this);

        protocolEntry = findViewById(R.id.setting_protocol_ll);
        protocolEntry.setOnClickListener(this);

        aboutUsEntry = findViewById(R.id.setting_aboutus_ll);
        aboutUsEntry.setOnClickListener(this);

        newVersionDot = findViewById(R.id.is_new_version_dot);
        newVersionDot.setOnClickListener(this);

        versionLayout = findViewById(R.id.setting_version_ll);
        versionLayout.setOnClickListener(this);

        languageEntry = findViewById(R.id.setting_language_ll);
        languageEntry.setOnClickListener(this);

        logoutButton = findViewById(R.id.setting_logout_btn);
        logoutButton.setOnClickListener(this);

        // The sync entry is shown only to users who are not logged in; its click listener is set
        // either way.
        keepSyncEntry = findViewById(R.id.setting_keep_ll);
        if (AppConfig.getInstance().isLoggedIn()) {
            keepSyncEntry.setVisibility(View.GONE);
        } else {
            keepSyncEntry.setVisibility(View.VISIBLE);
        }
        keepSyncEntry.setOnClickListener(this);
    }

    /**
     * Sends the app type from AppConfig and a fixed deviceType of 0; the answer arrives in
     * onAppVersionLoaded. Exceptions are printed, leaving the dot and notes unchanged.
     */
    private void fetchVersionInfo() {
        try {
            Map<String, String> params = new HashMap<>(8);
            params.put("appType", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("deviceType", String.valueOf(0));
            presenter.submitAppVersionQuery(params,mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current version name must be read before the query so onAppVersionLoaded has something
     * to compare against.
     */
    private void initData() {
        navigationIntent = new Intent();
        languageCode = LanguageManager.getInstance().getSavedLanguage(mContext);
        currentVersionCode = AppInfoUtils.getVersionCode(mContext);
        currentVersionName = AppInfoUtils.getVersionName(mContext);
        fetchVersionInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.settings));
        // The views are found before initData sends the version query, whose answer toggles
        // newVersionDot.
        initViews();
        initData();
    }

    @Override
    public void onDownloadProgress(int percentage) {
    }

    @Override
    public void onAppVersionLoaded(DataBean dataBean) {
        latestVersionCode = dataBean.getVersionCode();
        // Compare remote version with local version
        boolean needUpdate = VersionUtils.compareVersion(dataBean.getVersionName(), currentVersionName) == -1;
        // Stored in the needUpdate preference file under isNeedUpdate on every answer, whether
        // true or false.
        new PreferenceHelper(mContext, "needUpdate").putBoolean("isNeedUpdate", needUpdate);

        if (!needUpdate) {
            // No update needed, hide red dot
            newVersionDot.setVisibility(View.GONE);
        } else {
            // New version found, show red dot
            newVersionDot.setVisibility(View.VISIBLE);
            // Starts with the newVersion string, the version name and a line break, then adds each
            // content line with a line break between them and none after the last. Version 2.1
            // with items a and b gives the header, then "2.1\na\nb"; an empty list leaves just the
            // header ending in a line break.
            updateNotes = getString(R.string.newVersion) + dataBean.getVersionName() + "\n";
            for (int i = 0; i < dataBean.getContentList().size(); i++) {
                if (i == dataBean.getContentList().size() - 1) {
                    updateNotes = updateNotes + dataBean.getContentList().get(i);
                } else {
                    updateNotes = updateNotes + dataBean.getContentList().get(i) + "\n";
                }
            }
            downloadUrl = dataBean.getDownloadUrl();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_account_ll) {
            navigationIntent.setClass(mContext, SecurityAccountActivity.class);
            startActivity(navigationIntent);
        } else if (id == R.id.setting_protocol_ll) {
            navigationIntent.setClass(mContext, PrivacyAgreementActivity.class);
            startActivity(navigationIntent);
        } else if (id == R.id.setting_aboutus_ll) {
            navigationIntent.setClass(mContext, AboutUsActivity.class);
            startActivity(navigationIntent);
        } else if (id == R.id.is_new_version_dot) {
            // the red dot (shown with a newer version) offers the update
            showNewVersionDialog();
        } else if (id == R.id.setting_version_ll) {
            // The version row opens the store listing instead of the in-app download.
            openAppStore(this);
        } else if (id == R.id.setting_language_ll) {
            navigationIntent.setClass(mContext, SwitchingLanguageActivity.class);
            startActivity(navigationIntent);
        } else if (id == R.id.setting_logout_btn) {
            showLogoutDialog();
        } else if (id == R.id.setting_keep_ll) {
            navigationIntent.setClass(mContext, KeepSynchronizeActivity.class);
            startActivity(navigationIntent);
        }
    }

    @Override
    public void onDownloadError(String error) {
        // Download errors are shown as a short toast of the given message.
        ToastUtils.show(mContext, error, Toast.LENGTH_SHORT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the logout dialog if it was ever built.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils2.debug("onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        // Hands the request code and grant results to SettingPermissions after the base class has
        // seen them.
        SettingPermissions.handleStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * Below API 24 the file is shared as a plain file Uri with FLAG_ACTIVITY_NEW_TASK. From 24 on,
     * a FileProvider content Uri under packageName + ".fileprovider" is used with
     * FLAG_GRANT_READ_URI_PERMISSION, because the platform rejects file Uris passed to other apps
     * there. setFlags replaces all flags, so each branch carries only its own.
     */
    private void installApk(File file) {
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        String authority = getApplicationContext().getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT < 24) {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(FileProvider.getUriForFile(this, authority, file), "application/vnd.android.package-archive");
        }
        startActivity(installIntent);
    }

    /**
     * Tries the Play Store app with a market Uri first, then the web listing; if neither resolves
     * to an activity, nothing happens. The package name comes from this activity, not from the
     * passed context. An ActivityNotFoundException shows a fixed toast text.
     */
    public void openAppStore(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(webIntent);
                }
            }
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtils.showText(context, "请到谷歌市场搜索bodivis检查更新");
        }
    }

    @Override
    protected DownloadPresenter createPresenter() {
        return new DownloadPresenter(new AppVersionModel());
    }

    /**
     * Runs once both storage permissions are granted: shows a start toast and asks the presenter
     * to download from downloadUrl. The result comes back through onDownloadComplete or
     * onDownloadError.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void downloadApk() {
        ToastUtils.show(mContext, getString(R.string.startTheDownload), Toast.LENGTH_SHORT);
        presenter.submitDownload(mContext, downloadUrl);
        LogUtils2.debug("NeedsPermission");
    }

    /**
     * A denial is only logged; no download starts and no message is shown.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onDownloadPermissionDenied() {
        LogUtils2.debug("OnPermissionDenied");
    }

    @Override
    public void onDownloadComplete(File file) {
        // The downloaded file goes straight to the installer.
        installApk(file);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationale(final PermissionRequest request) {
        LogUtils2.debug("OnShowRationale");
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

    @Override
    protected void setWindow() {
    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
