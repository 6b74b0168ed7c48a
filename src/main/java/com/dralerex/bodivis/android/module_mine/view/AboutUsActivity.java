/*
 * Shows an "about us" screen with a version row, a service-time row, three tappable contact rows
 * and two long-pressable QR code blocks. Tapping the hotline, website or email row opens a
 * confirmation dialog. Its right button dials the hotline, opens https plus the website string, or
 * offers a mail chooser for a mailto link. A long press on a QR block stores which block was
 * pressed in qrType and asks for storage permission through AboutUsPermissions. Once access is
 * granted, saveQrCode shows a one-item save menu, and saveQrImage writes the chosen drawable as a
 * PNG and asks the media scanner to index it; a denial ends in a toast or an alert instead.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.lib_common.dialog.NormalSelectionDialog;
import com.dralerex.bodivis.android.lib_common.dialog.OnButtonClickListener;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.AppInfoUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.MediaScannerUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.module_mine.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 关于我们
 */
@RuntimePermissions
public class AboutUsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Each dialog field is reassigned every time its show method runs, so the button listeners,
     * which dismiss through the field, close the dialog that was just built.
     */
    private NormalCircleBtnChangeDialog hotlineDialog;
    private NormalCircleBtnChangeDialog emailDialog;
    private NormalCircleBtnChangeDialog browserDialog;
    private NormalSelectionDialog selectionDialog;
    /**
     * Stays -1 unless initView finds the saved language is "de". In that case the email and
     * browser dialogs get the German round layout; the hotline dialog is never given a layout id.
     */
    private int dialogLayoutId = -1;
    /**
     * 7 表示微信; 3 表示微博
     */
    private int qrType;

    /**
     * 去拨打电话Dialog
     */
    private void showHotlineDialog() {
        // The dialog is not cancelable, so it closes only through its buttons; the listeners on
        // both buttons dismiss it.
        hotlineDialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthRatio(0.7f).setCancelable(false)
                .setContent(getString(R.string.HOTLINEValue))
                .setLeftButtonText(getResources().getString(R.string.cancel))
                .setRightButtonText(getResources().getString(R.string.call))
                .setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hotlineDialog.dismiss();
                    }
                })
                .setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContextHolder.callHotline(mContext);
                        hotlineDialog.dismiss();
                    }
                }).build();
        hotlineDialog.show();
    }

    /**
     * 去邮箱Dialog
     */
    private void showEmailDialog() {
        emailDialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthRatio(0.7f).setCancelable(false)
                .setContent(getString(R.string.goEmailTitle))
                .setLayoutId(dialogLayoutId)
                .setLeftButtonText(getResources().getString(R.string.cancel))
                .setRightButtonText(getResources().getString(R.string.goEmail)
                ).setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emailDialog.dismiss();
                    }
                }).setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // that scheme; the chooser title is a fixed string, not a resource.
                        Uri uri = Uri.parse("mailto:" + getString(R.string.officialMailboxValue));
                        Intent email = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(Intent.createChooser(email, "请选择邮件类应用"));
                        emailDialog.dismiss();
                    }
                }).build();
        emailDialog.show();
    }

    /**
     * 去浏览器Dialog
     */
    private void showBrowserDialog() {
        browserDialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthRatio(0.7f).setCancelable(false)
                .setLayoutId(dialogLayoutId)
                .setContent(getString(R.string.goBrowserTitle) + "\n" + getString(R.string.officialWebsiteValue))
                .setLeftButtonText(getResources().getString(R.string.cancel))
                .setRightButtonText(getResources().getString(R.string.goBrowser)
                ).setLeftButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        browserDialog.dismiss();
                    }
                }).setRightButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("https://" + getString(R.string.officialWebsiteValue));
                        intent.setData(content_url);
                        startActivity(intent);
                        browserDialog.dismiss();
                    }
                }).build();
        browserDialog.show();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {

        toolbar.setBackgroundColor(getResources().getColor(R.color.white));

        // Both QR blocks reuse one included item layout, so their image and text views are found
        // inside each include by the same ids; only the label, the drawable and the include id
        // differ.
        View rqview1 = findViewById(R.id.about_rq_code_include1);
        ImageView iv_rqcode1 = (ImageView) rqview1.findViewById(R.id.item_about_rqcode_iv);
        TextView tv_rqcode1 = (TextView) rqview1.findViewById(R.id.item_about_rqcode_tv);
        tv_rqcode1.setText(R.string.weChatOfficialAccount);
        GlideUtils.loadResourceNoCache(R.drawable.me_about_img_wechat_qr_code, iv_rqcode1);
        // The activity handles long presses for both blocks, and onLongClick tells them apart by
        // the include's id.
        rqview1.setOnLongClickListener(this);

        View rqview2 = findViewById(R.id.about_rq_code_include2);
        ImageView iv_rqcode2 = (ImageView) rqview2.findViewById(R.id.item_about_rqcode_iv);
        TextView tv_rqcode2 = (TextView) rqview2.findViewById(R.id.item_about_rqcode_tv);
        tv_rqcode2.setText(R.string.SinaMicroblog);
        GlideUtils.loadResourceNoCache(R.drawable.me_about_img_weibo_qr_code, iv_rqcode2);
        rqview2.setOnLongClickListener(this);
        ImageView headView = (ImageView) findViewById(R.id.mine_about_us_top_iv);
        GlideUtils.loadResourceNoCache(R.drawable.mine_about_img_head, headView);

        View version = findViewById(R.id.about_item_version);
        View serviceTime = findViewById(R.id.about_item_time);
        View hotline = findViewById(R.id.about_item_hotline);
        hotline.setOnClickListener(this);
        View Website = findViewById(R.id.about_item_Website);
        Website.setOnClickListener(this);
        View email = findViewById(R.id.about_item_email);
        email.setOnClickListener(this);

        // The version row puts "v" in front of the version name, so a version name of 2.1.0 shows
        // as v2.1.0. Only the three tappable rows get an underline.
        setItemContent(version, getString(R.string.version), "v" + AppInfoUtils.getVersionName(mContext), false);
        setItemContent(serviceTime, getString(R.string.serviceTime), getString(R.string.serviceTimeValue), false);
        setItemContent(hotline, getString(R.string.HOTLINE), getString(R.string.HOTLINEValue), true);
        setItemContent(Website, getString(R.string.officialWebsite), getString(R.string.officialWebsiteValue), true);
        setItemContent(email, getString(R.string.officialMailbox), getString(R.string.officialMailboxValue), true);
    }

    /**
     * Runs when the storage request comes back refused with never ask again. Both buttons only
     * cancel the alert, so nothing is saved.
     */
    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageNeverAskAgainDialog() {
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.sure),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setCancelable(false).setMessage(R.string.sdAlert)
                .show();
    }

    /**
     * A plain denial only shows a toast; qrType keeps its value until the next long press sets it
     * again.
     */
    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionDenied() {
        ToastUtils.show(mContext, getString(R.string.RejectionWillNotBeSavedLocally));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.aboutUs);
        // Only a saved language that equals "de" exactly switches the dialog layout; any other
        // value keeps -1.
        if (LanguageManager.getInstance().getSavedLanguage(mContext).equals("de")) {
            dialogLayoutId = R.layout.widget_dialog_round_normal_de;
        }
        bindViews();
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the hotline, website and email rows have this activity as their click listener; the
        // version and service-time rows get none.
        if (id == R.id.about_item_hotline) {//拨打电话
            showHotlineDialog();
        } else if (id == R.id.about_item_Website) { //去浏览器
            showBrowserDialog();
        } else if (id == R.id.about_item_email) {//去邮箱
            showEmailDialog();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        // qrType must be set before the request, because saveQrCode reads it after the permission
        // result to pick which drawable to offer.
        if (id == R.id.about_rq_code_include1) {
            qrType = 7;
            AboutUsPermissions.requestStoragePermission(this);
        }
        if (id == R.id.about_rq_code_include2) {
            qrType = 3;
            AboutUsPermissions.requestStoragePermission(this);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets AboutUsPermissions route the result to saveQrCode, the denied handler or the
        // never-ask-again handler.
        AboutUsPermissions.handleStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * The file name is the app label plus a suffix chosen by qrType. For example, a label "App"
     * with qrType 7 gives Appwechat.png under AppConstants.storageDirPath; any other qrType keeps
     * the bare label.
     */
    private void saveQrImage(int qrImageId) {
        // 获取应用名称
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        String externalName = appName;
        if (qrType == 7) {
            externalName = appName + "wechat";//官方微信公众号
        } else if (qrType == 3) {
            externalName = appName + "weibo";//官方微博
        }
        File sFile = new File(AppConstants.storageDirPath + "/" + externalName + ".png");
        MediaScannerUtils.getInstance().prepareFile(sFile);
        sFile.getAbsolutePath();

        try {
            // An existing file of the same name is kept and then truncated by FileOutputStream, so
            // saving the same code twice overwrites the earlier image.
            if (!sFile.exists()) {
                sFile.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream(sFile);
            // The drawable is decoded into a bitmap and written as PNG. PNG is lossless, so the
            // quality value 90 does not change the output.
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), qrImageId);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            // 通知图库更新
            Uri uri = Uri.fromFile(sFile);
            // The scan broadcast lets the gallery pick up the new file, and the toast then shows
            // the full saved path.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastUtils.show(mContext, getString(R.string.saveTo) + sFile.getAbsolutePath());
        } catch (Exception e) {
            LogUtils2.log("Show", e.toString());
        }
    }

    /**
     * Builds a menu with a single save item plus a cancel text. qrImageId is final so the click
     * listener can capture it.
     */
    private void showSaveSelectionDialog(final int qrImageId) {
        final ArrayList<String> strings = new ArrayList<>();
        strings.add(getString(R.string.savePhoto));
        selectionDialog = new NormalSelectionDialog.Builder(this)
                .setTitleVisible(false).setItemHeight(50)
                .setWidthRatio(0.9f).setItemTextColor(R.color.color_333333)
                .setItemTextSize(16).setCancelText(getString(R.string.cancel))
                .setOnItemClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Button button, int position) {
                        // The list holds one entry, so position 0 is the only case; the image is
                        // saved first and the menu is dismissed after.
                        switch (position) {
                            case 0:
                                saveQrImage(qrImageId);
                                selectionDialog.dismiss();

                                break;
                        }
                    }
                }).setCanceledOnTouchOutside(true).build();
        selectionDialog.setItems(strings);
        selectionDialog.show();
    }

    /**
     * Reached after the storage permissions are granted, through the routing in
     * onRequestPermissionsResult, so it is not private. A qrType other than 7 or 3 shows no menu.
     */
    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveQrCode() {

        if (qrType == 7) {
            showSaveSelectionDialog(R.drawable.me_about_img_wechat_qr_code);
        } else if (qrType == 3) {
            showSaveSelectionDialog(R.drawable.me_about_img_weibo_qr_code);
        }
    }

    /**
     * Every info row has the same title and content views. When isUnderline is true, an
     * UnderlineSpan covers the whole value, from index 0 to its length.
     */
    private void setItemContent(View view, String name, String value, boolean isUnderline) {
        TextView tvName = (TextView) view.findViewById(R.id.item_about_us_title);
        TextView tvValue = (TextView) view.findViewById(R.id.item_about_us_content);
        tvName.setText(name);
        if (isUnderline) {
            SpannableString spannableString = new SpannableString(value);
            spannableString.setSpan(new UnderlineSpan(), 0, value.length(), 0);
            tvValue.setText(spannableString);
        } else {
            tvValue.setText(value);
        }

    }

    /**
     * Agree calls proceed, which continues the permission request; reject calls cancel, which ends
     * it without the system prompt.
     */
    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(final PermissionRequest request) {
        new androidx.appcompat.app.AlertDialog.Builder(this)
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
                }).show();
    }
}
