/*
 * Shows a body-composition health report as a shareable card and lets the user send an image of
 * that card to social apps or save it to storage. initView reads the intent extras and finds the
 * views, then asks the presenter for the report: a guest evaluation is submitted, while a
 * registered user's report is loaded by id. Both presenter callbacks lead to bindHealthReport,
 * which fills the card and then shrinks it with a short animation that dismisses the progress
 * indicator. Tapping a share-grid item draws shareRl into shareBitmap, and the chosen branch hands
 * that bitmap to a share SDK, an ACTION_SEND intent, or the file saver. Cleanup in onDestroy
 * recycles the last bitmap and releases the WeChat helper.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.bean.HealthReportBean;
import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.lib_common.glide.GlideApi;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ImageShareUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.MediaScannerUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundLinearLayout;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShare;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShareCallback;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.ShareAdapter;
import com.dralerex.bodivis.android.module_test.adapter.TestMeasureShareAdapter;
import com.dralerex.bodivis.android.module_test.api.HealthReportSource;
import com.dralerex.bodivis.android.module_test.contract.GuestEvaluationContract;
import com.dralerex.bodivis.android.module_test.presenter.GuestEvaluationPresenter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import share.platform.util.app.check.AppInstallUtils;

/**
 * @Description 分享
 */
public class TestMeasureShareActivity extends BaseActivity<GuestEvaluationContract.View2, GuestEvaluationPresenter> implements View.OnClickListener, GuestEvaluationContract.View2 {

    /**
     * Gender from the last bound report; getBodyTypeIconRes uses it to choose between the plain
     * and the _female body-type drawables.
     */
    private int gender;
    private ImageView closeIv;
    private ImageView qrCodeIv;
    private TextView nameTv;
    private RelativeLayout shareRl;
    private LinearLayout measureLl;
    /**
     * Most recent capture of shareRl; each share click replaces it, every share branch reads it,
     * and onDestroy recycles it.
     */
    private Bitmap shareBitmap;
    /**
     * Share codes shown in the grid, in display order; the click handler switches on these values.
     */
    private List<Integer> shareItems;
    private RecyclerView shareRv;
    /**
     * App type read from AppConfig in initView; initShareButtons leaves out codes 7 and 8 when it
     * equals 2.
     */
    private int userGender;
    /**
     * Created on the first Facebook share together with callbackManager and reused for later ones.
     */
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;
    private WXShare wxShare;
    /**
     * Gap in pixels set in bindHealthReport and read by the posted scaling runnable, both to size
     * the card and to offset it.
     */
    private float margin;
    private TextView unstandardTv;
    private LinearLayout unstandardLl;
    private TextView standardTv;
    private LinearLayout standardLl;
    private RecyclerView standardRv;
    private RecyclerView unstandardRv;
    private NestedScrollView scrollView;
    private TextView bodyAgeTv;
    private TextView bodyTypeTv;
    private TextView scoreTv;
    private TextView timeTv;
    private TextView titleTv;
    private ImageView bodyAgeIv;
    private RoundLinearLayout zfgRl;
    private ImageView zfgIv;
    private TextView zfgTv;
    private ImageView bodyTypeIvLeft;
    private ImageView bodyTypeIvRight;
    private RelativeLayout bodyTypeRl;
    /**
     * This field and the four after it come from the launching intent and only select and
     * parameterize the request made in loadShareData.
     */
    private boolean isGuest;
    private long shareId;
    private int userType;
    private int evaluateId;
    private GuestEvaluaDataBean guestData;
    private String createTime;

    /**
     * Presenter callback for the guest path; it unwraps the DataBean and binds the report it
     * carries.
     */
    @Override
    public void onGuestEvaluationSubmitted(DataBean healthReport) {
        bindHealthReport(healthReport.getHealthReport());
    }

    /**
     * Plays the dialog enter/exit animations whenever the screen closes, including the close
     * button and the finish in onFail.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.normal_dialog_enter, R.anim.normal_dialog_exit);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_measure_share;
    }

    /**
     * Runs once when the screen is created; the order of the calls below matters, as noted on each
     * step.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The progress indicator stays up until the card animation ends in bindHealthReport or a
        // failure reaches onFail.
        if (!isFinishing()) {
            showProgress();
        }
        // Missing extras fall back to false, 0 or null, so a launch without them sends zeros as
        // the ids in the registered-user request.
        Intent intent = getIntent();
        isGuest = intent.getBooleanExtra("isGuest", false);
        evaluateId = intent.getIntExtra("evaluateId", 0);
        userType = intent.getIntExtra("userType", 0);
        shareId = intent.getLongExtra("shareId", 0);
        guestData = intent.getParcelableExtra("guestEvaluaData");
        createTime = intent.getStringExtra("createTime");

        // Has to be set before initViews, because initShareButtons reads it to decide whether the
        // WeChat items are added.
        userGender = AppConfig.getInstance().getAppType();
        // Views are looked up before the report is requested, since the presenter callbacks write
        // straight into them.
        initViews();
        loadShareData();
        initWxShare();
    }

    /**
     * Empty override, so the base activity's status bar handling is not run for this screen.
     */
    @Override
    protected void setStatusBar() {
    }


    /**
     * Passes results to the Facebook CallbackManager so the share dialog's callback fires; before
     * the first Facebook share it is null and nothing is forwarded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.measure_share_close_iv) {
            finish();
        }
    }

    /**
     * Frees the last captured bitmap and the WeChat registration; either may be absent if no share
     * happened or setup did not run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (shareBitmap != null) {
            shareBitmap.recycle();
        }
        if (wxShare != null) {
            wxShare.release();
        }

    }

    /**
     * Any presenter failure hides the progress indicator, shows the share-failure toast and closes
     * the screen.
     */
    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
        dismissProgress();
        ToastUtils.showToast(mContext, getResources().getString(R.string.ShareTheFailureTip));
        finish();
    }

    /**
     * Every time the screen returns to the foreground, it puts the card back in place and locks
     * the preview against touches.
     */
    @Override
    protected void onResume() {
        super.onResume();

        scrollView.setFocusable(false);
        LogUtils2.debug("mMeasureShareScroll.getScrollY()=" + scrollView.getScrollY());

        // If the scroll view was scrolled, it is moved up by that amount less one dp_10, e.g.
        // scrollY 200 with dp_10 at 30 px gives translationY -170.
        int scrollY = scrollView.getScrollY();
        if (scrollY != 0) {
            ObjectAnimator.ofFloat(scrollView, "translationY", 0f, -scrollY + getResources().getDimension(R.dimen.dp_10)).start();

        }

        // These three listeners return true for every event, which consumes all touches so the
        // scaled preview can't be scrolled or touched out of position.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        unstandardRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        standardRv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void setWindow() {
        super.setWindow();
    }

    private void loadShareData() {
        // A guest's evaluation is submitted first, and the report comes back through
        // onGuestEvaluationSubmitted. A registered user's report is loaded by id through
        // onHealthReportLoaded. Both paths end in bindHealthReport.
        if (isGuest) {
            // The guest nickname comes from the "VisitorPattern" preferences; createTime is
            // forwarded exactly as the intent supplied it, possibly null.
            PreferenceHelper spHelper = new PreferenceHelper(mContext, "VisitorPattern");
            Map<String, String> map = new HashMap<>();
            map.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
            map.put("createTime", createTime);
            map.put("guestNickName", spHelper.getString("nickName"));
            presenter.onSubmitGuestEvaluation(map, guestData, mContext);
        } else {
            // The registered-user request sends the evaluation id, user type and shareId (as
            // userMemberId), all converted to strings.
            Map<String, String> params = new HashMap<>();
            params.put("bodyEvaluaId", String.valueOf(evaluateId));
            params.put("userType", String.valueOf(userType));
            params.put("userMemberId", String.valueOf(shareId));
            presenter.showHealthReport(params, mContext);
        }
    }

    /**
     * Finds all card views, builds the share grid, sets the fixed QR code and name, and sizes the
     * body-type badge after layout.
     */
    private void initViews() {

        shareRv = (RecyclerView) findViewById(R.id.measure_share_rv);

        // shareRv must already be found here, since initShareButtons attaches its layout manager
        // and adapter to it.
        initShareButtons();

        bodyTypeIvLeft = (ImageView) findViewById(R.id.measure_share_bodytype_iv_left);
        bodyTypeIvRight = (ImageView) findViewById(R.id.measure_share_bodytype_iv_right);
        bodyTypeRl = (RelativeLayout) findViewById(R.id.measure_share_bodytype_rl);
        closeIv = (ImageView) findViewById(R.id.measure_share_close_iv);
        measureLl = (LinearLayout) findViewById(R.id.measure_share_ll);
        scrollView = (NestedScrollView) findViewById(R.id.measure_share_scroll);
        scrollView.setFocusable(false);
        shareRl = (RelativeLayout) findViewById(R.id.measure_share_rl);
        standardLl = (LinearLayout) findViewById(R.id.measure_share_standard_ll);
        unstandardLl = (LinearLayout) findViewById(R.id.measure_share_unstandard_ll);
        zfgTv = (TextView) findViewById(R.id.measure_share_zfg_tv);
        zfgIv = (ImageView) findViewById(R.id.measure_share_zfg_iv);
        zfgRl = (RoundLinearLayout) findViewById(R.id.measure_share_zfg_rl);
        bodyAgeIv = (ImageView) findViewById(R.id.measure_share_bodyage_iv);
        titleTv = (TextView) findViewById(R.id.measure_share_title_tv);
        timeTv = (TextView) findViewById(R.id.measure_share_time_tv);
        bodyAgeTv = (TextView) findViewById(R.id.measure_share_bodyage_tv);
        scoreTv = (TextView) findViewById(R.id.measure_share_score_tv);
        bodyTypeTv = (TextView) findViewById(R.id.measure_share_bodytype_tv);
        unstandardTv = (TextView) findViewById(R.id.measure_share_unstandard_tv);
        unstandardRv = (RecyclerView) findViewById(R.id.measure_share_unstandard_rv);
        standardTv = (TextView) findViewById(R.id.measure_share_standard_tv);
        standardRv = (RecyclerView) findViewById(R.id.measure_share_standard_rv);

        qrCodeIv = (ImageView) findViewById(R.id.measure_share_qrCode);
        nameTv = (TextView) findViewById(R.id.measure_share_name);
        // The QR code and the name on the card are fixed resources, not taken from the report.
        GlideUtils.loadImage(R.drawable.share_qr_code_bodivis, qrCodeIv);
        nameTv.setText("bodivis");

        // Runs after layout so real widths exist; the badge becomes text width plus left icon
        // width, and text height plus dp_8, e.g. 240+60 = 300 px wide and 50+24 = 74 px high, with
        // a dp_8 top margin.
        bodyTypeRl.post(new Runnable() {
            @Override
            public void run() {
                float v1 = bodyTypeTv.getWidth() + bodyTypeIvLeft.getWidth();

                String wScaleX = bodyTypeTv.getWidth() + "width" + bodyTypeTv.getMaxWidth() + "maxwidth";
                String wScale = bodyTypeTv.getMinWidth() + "width" + bodyTypeTv.getMeasuredWidth() + "maxwidth" + bodyTypeTv.getMinimumWidth();

                float v2 = bodyTypeTv.getHeight() + getResources().getDimension(R.dimen.dp_8);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) v1, (int) v2);
                layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.dp_8), 0, 0);
                bodyTypeRl.setLayoutParams(layoutParams);
            }
        });

        closeIv.setOnClickListener(this);
    }

    /**
     * Builds the list of share codes, shows them in a six-column grid, and wires the click handler
     * that captures the card and dispatches by code.
     */
    private void initShareButtons() {
        shareItems = new ArrayList<>();
        shareItems.add(14);
        shareItems.add(13);
        shareItems.add(26);
        shareItems.add(19);
        shareItems.add(12);
        shareItems.add(27);
        // Codes 7 and 8 are the two branches that go through wxShare; code 9 (save) is always
        // last.
        if (userGender != 2) {
            shareItems.add(7);
            shareItems.add(8);
        }
        shareItems.add(9);


        ShareAdapter shareAdapter = new ShareAdapter(R.layout.item_share_bottom_layout, shareItems);
        // Six columns: with all nine codes the grid has rows of 6 and 3; without 7 and 8 it has
        // rows of 6 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 6);
        shareRv.setLayoutManager(gridLayoutManager);
        shareRv.setAdapter(shareAdapter);

        shareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The adapter data is shareItems, so the value read here is the share code rather
                // than the position.
                int itemViewType = (int) adapter.getData().get(position);


                // The close icon is hidden while shareRl is drawn and shown again afterwards; if
                // there is no bitmap, the method returns early and the icon stays hidden.
                closeIv.setVisibility(View.GONE);

                // One retry after an OutOfMemoryError, on the chance that memory freed since the
                // first attempt is enough; a second error is swallowed.
                try {
                    shareBitmap = captureView(shareRl);
                } catch (OutOfMemoryError e) {
                    try {
                        shareBitmap = captureView(shareRl);
                    } catch (OutOfMemoryError e1) {

                    }
                }
                // Stops the click when shareBitmap is still null at this point, so no branch below
                // receives a null bitmap.
                if (shareBitmap == null) {
                    return;
                }

                closeIv.setVisibility(View.VISIBLE);

                // The branches for codes 13, 12, 27, 26 and 19 first check that the target app is
                // installed and show the not-downloaded toast if it is absent.
                switch (itemViewType) {
                    case 14://推特
                        // The Twitter composer path, which needs no installed-app check: it takes
                        // the title text as the tweet text and a gallery copy of the card as the
                        // image.
                        TweetComposer.Builder builder = new TweetComposer.Builder(mContext);
                        builder.text(titleTv.getText().toString());
                        // insertImage adds a new entry to the device media store on every share
                        // and returns its content URI string, or null when the insert fails.
                        String str = MediaStore.Images.Media.insertImage(TestMeasureShareActivity.this.getContentResolver(), shareBitmap, null, null);
                        if (str == null) {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.ShareTheFailureTip));
                            return;
                        }
                        Uri parse = Uri.parse(str);

                        builder.image(parse);

                        builder.show();
                        break;
                    case 13://推特
                        // Requires the Twitter app, then hands off to shareToTwitter, which
                        // targets a specific activity inside it.
                        if (!AppInstallUtils.isInstalled(TestMeasureShareActivity.this, "com.twitter.android")) {
                            ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                            return;
                        }
                        shareToTwitter();
                        break;
                    case 12://脸书
                        if (!AppInstallUtils.isInstalled(TestMeasureShareActivity.this, "com.facebook.katana")) {
                            ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                            return;
                        }

                        // The Facebook path passes the bitmap directly in SharePhotoContent, so no
                        // media store entry is created for it.
                        SharePhoto photo = new SharePhoto.Builder()
                                .setBitmap(shareBitmap)
                                .build();

                        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();

                        // The dialog and callback manager are made once; onActivityResult needs
                        // callbackManager to deliver the dialog's result. Only errors are acted
                        // on, by logging.
                        if (shareDialog == null) {
                            shareDialog = new ShareDialog(TestMeasureShareActivity.this);

                            callbackManager = CallbackManager.Factory.create();
                            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onError(FacebookException error) {
                                    LogUtils2.error(error.toString());
                                }
                            });
                        }
                        shareDialog.show(photoContent);
                        break;
                    case 27://line
                        // The LINE path passes the bitmap and activity to
                        // ImageShareUtils.shareToLine.
                        if (!AppInstallUtils.isInstalled(TestMeasureShareActivity.this, "jp.naver.line.android")) {
                            ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                            return;
                        }

                        ImageShareUtils.shareToLine(shareBitmap, mActivity);
                        break;
                    case 26://WhatsApp
                        if (!AppInstallUtils.isInstalled(TestMeasureShareActivity.this, "com.whatsapp")) {
                            ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                            return;
                        }
                        // The intent is limited to the WhatsApp package, so no chooser is shown;
                        // the image travels as an EXTRA_STREAM content URI.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setPackage("com.whatsapp");
                        String shareBitmapPath = MediaStore.Images.Media.insertImage(TestMeasureShareActivity.this.getContentResolver(), shareBitmap, null, null);
                        if (shareBitmapPath == null) {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.ShareTheFailureTip));
                            return;
                        }
                        Uri shareBitmapUri = Uri.parse(shareBitmapPath);

                        intent.putExtra(Intent.EXTRA_STREAM, shareBitmapUri);
                        intent.setType("image/jpeg");
                        // Lets the receiving app read the content URI from the media store.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);

                        break;
                    case 19://ins
                        if (!AppInstallUtils.isInstalled(TestMeasureShareActivity.this, "com.instagram.android")) {
                            ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                            return;
                        }
                        // Same flow as the WhatsApp branch, aimed at the Instagram package.
                        Intent insIntent = new Intent();
                        insIntent.setAction(Intent.ACTION_SEND);
                        insIntent.setPackage("com.instagram.android");
                        String insBitmapPath = MediaStore.Images.Media.insertImage(TestMeasureShareActivity.this.getContentResolver(), shareBitmap, null, null);
                        if (insBitmapPath == null) {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.ShareTheFailureTip));
                            return;
                        }
                        Uri insBitmapUri = Uri.parse(insBitmapPath);

                        insIntent.putExtra(Intent.EXTRA_STREAM, insBitmapUri);
                        insIntent.setType("image/jpeg");
                        insIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(insIntent);

                        break;
                    case 7://微信
                        // Codes 7 and 8 differ only in the second argument to shareImage, 0 or 1;
                        // a missing helper or WeChat app gives the not-downloaded toast.
                        if (wxShare != null && wxShare.getApi().isWXAppInstalled()) {
                            wxShare.shareImage(shareBitmap, 0);
                        } else {
                            ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                        }
                        break;
                    case 8://朋友圈
                        if (wxShare != null && wxShare.getApi().isWXAppInstalled()) {
                            wxShare.shareImage(shareBitmap, 1);
                        } else {
                            ToastUtils.showToast(mContext, getString(R.string.softwareUndownloaded));
                        }
                        break;
                    case 9://保存
                        // Writes the card to storage; the returned URI is not used here.
                        saveBitmap2(shareBitmap);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Creates and registers the WeChat helper and sets its callback: success shows a fixed toast,
     * errors show their message, and cancel does nothing.
     */
    private void initWxShare() {
        wxShare = new WXShare(this);
        wxShare.register();
        wxShare.setListener(new WXShareCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showToast(mContext, "分享成功");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.showToast(mContext, errorMsg);
            }
        });
    }

    /**
     * Looks for the Twitter activity that accepts plain-text sends and offers the card image to it
     * through a chooser.
     */
    private void shareToTwitter() {

        List<Intent> shareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        PackageManager packManager = getPackageManager();

        // Lists every activity that accepts ACTION_SEND of text/plain; if none does, the method
        // ends without any visible result.
        List<ResolveInfo> resInfo = packManager.queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");

            for (ResolveInfo info : resInfo) {
                String packName = info.activityInfo.packageName;
                String className = info.activityInfo.name;
                if (packName.contains("com.twitter.android")) {
                    // Only the DMActivity class in a package whose name contains
                    // com.twitter.android is kept, so at most one intent per such activity is
                    // built.
                    if (className.equals("com.twitter.app.dm.DMActivity")) {
                        Intent newIntent = new Intent();
                        newIntent.setComponent(new ComponentName(packName, className));
                        newIntent.setAction(Intent.ACTION_SEND);
                        newIntent.setType("image/plain");

                        // A fresh media store copy is made for each match; if the insert fails,
                        // that match is skipped.
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null, null);
                        if (path == null) {
                            continue;
                        }
                        newIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                        newIntent.setPackage(packName);
                        shareIntents.add(newIntent);
                    }
                }
            }

            // The first intent becomes the chooser target and any others are offered as extra
            // initial choices. With no match, only a console line is printed.
            if (!shareIntents.isEmpty()) {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(shareIntents.remove(0), "Choose app to share");
                Parcelable[] types = new Parcelable[0];
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, shareIntents.toArray(types));
                startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        }
    }

    /**
     * The presenter gets a HealthReportSource, which serves both the guest submit and the report
     * load.
     */
    @Override
    protected GuestEvaluationPresenter createPresenter() {
        return new GuestEvaluationPresenter(new HealthReportSource());
    }

    /**
     * Computes the gap between the real display height and the height the app's default display
     * reports, returning 0 on any reflection failure.
     */
    public int getNavigationBarHeight() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int navigationBarHeight = 0;
        try {
            // Calls Display.getRealMetrics through reflection, filling metrics with the full
            // physical size, including system decoration areas.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, metrics);
            int heightPixels = metrics.heightPixels;
            int windowMHeight = windowManager.getDefaultDisplay().getHeight();
            // For example, a real height of 2340 px and a reported height of 2220 px give 120.
            navigationBarHeight = heightPixels - windowMHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }


        return navigationBarHeight;
    }

    /**
     * Presenter callback for the registered-user path; like the guest callback, it binds the
     * contained report.
     */
    @Override
    public void onHealthReportLoaded(DataBean healthReport) {
        bindHealthReport(healthReport.getHealthReport());
    }

    /**
     * Renders the view as it is now into a new bitmap the size of the view; it returns null only
     * for a null view.
     */
    public Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        // Empties Glide's memory cache before allocating, to leave more heap for the capture.
        GlideApi.get(mContext).clearMemory();
        Bitmap bitmap = null;

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // RGB_565 uses 2 bytes per pixel and has no alpha, e.g. 1080 by 2000 px takes 4,320,000
        // bytes. A view with zero width or height makes createBitmap throw.
        bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        view.setDrawingCacheEnabled(false);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * Writes the bitmap into AppConstants.storageDirPath under a timestamp name, asks the media
     * scanner to index it, and returns its file URI, or null if writing failed.
     */
    private Uri saveBitmap2(Bitmap bm) {
        // The name has second precision, e.g. 20240131093005, so a second save within the same
        // second reuses the name and overwrites the earlier file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String timeStr = simpleDateFormat.format(date);

        //将要保存图片的路径
        File file = new File(AppConstants.storageDirPath + "/" + timeStr + ".png");
        MediaScannerUtils.getInstance().prepareFile(file);
        String absolutePath = file.getAbsolutePath();
        FileOutputStream fos = null;
        Uri uri = null;
        try {
            if (!file.exists())
                file.createNewFile();
            fos = new FileOutputStream(file);
            // The data is written as JPEG at quality 80 whatever the file name's extension.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            //通知媒体库扫描该文件
            uri = Uri.fromFile(file);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            ToastUtils.showMessage(mContext, getString(R.string.saveTo) + file.getAbsolutePath());
        } catch (Exception e) {
            LogUtils2.logWithTag("Show", e.toString());
        } finally {
            // The stream is flushed and closed whether or not the write succeeded; close errors
            // only print a stack trace.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Null when an exception came before the URI was built; failures reach the user only
        // through the log tag "Show".
        return uri;
    }

    /**
     * Fills every card view from the report, then scales the card to fit above the share grid; a
     * null report leaves the screen unchanged with the progress indicator still up.
     */
    private void bindHealthReport(HealthReportBean bean) {
        if (bean != null) {
            String language = LanguageManager.getInstance().getSavedLanguage(mContext);
            String nickName = bean.getNickName();
            String bodyAge = bean.getBodyAge();
            String date = bean.getDate();
            String baseTextDateTime = bean.getBaseTextDateTime();
            String score = bean.getScore();
            String physiqueText = bean.getPhysiqueText();
            int physique = bean.getPhysique();
            int deviceType = bean.getDeviceType();
            gender = bean.getGender();
            int hepaticAdiposeInfiltration = bean.getHepaticAdiposeInfiltration();

            // Raw lists that go straight to TestMeasureShareAdapter; a null or empty list hides
            // its section header and grid.
            List passEvaluateDataList = bean.getPassEvaluateDataList();
            List notPassEvaluateDataList = bean.getNotPassEvaluateDataList();
            if (passEvaluateDataList == null || passEvaluateDataList.size() == 0) {
                standardLl.setVisibility(View.GONE);
                standardRv.setVisibility(View.GONE);
            }
            if (notPassEvaluateDataList == null || notPassEvaluateDataList.size() == 0) {
                unstandardLl.setVisibility(View.GONE);
                unstandardRv.setVisibility(View.GONE);
            }

            // The nickname is coloured in both layouts, so it must not be null. Chinese puts it
            // first and colours its first characters; other languages colour the last ones, e.g.
            // "Report of " plus a 3-character name colours the final 3 characters.
            if (LanguageManager.getInstance().isChinese(mContext)) {
                SpannableString str = new SpannableString(nickName + getResources().getString(R.string.HealthReportOf));
                str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_4DC38F)), 0, nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTv.setText(str);
            } else {
                SpannableString str = new SpannableString(getResources().getString(R.string.HealthReportOf) + " " + nickName);
                str.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_4DC38F)), str.length() - nickName.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleTv.setText(str);
            }
            bodyAgeTv.setText(bodyAge);
            // Counts are followed by one space and show 0 for a null list.
            standardTv.setText((passEvaluateDataList == null ? 0 : passEvaluateDataList.size()) + " ");
            unstandardTv.setText((notPassEvaluateDataList == null ? 0 : notPassEvaluateDataList.size()) + " ");
            timeTv.setText(getResources().getString(R.string.MeasuringTime) + date);
            scoreTv.setText(score);
            bodyTypeTv.setText(physiqueText);
            // Three columns per grid, reduced to two when the saved language is "de"; the saved
            // language must not be null.
            int spanCount = 3;
            if (language.equals("de")) {
                spanCount = 2;
            }
            unstandardRv.setLayoutManager(new GridLayoutManager(mContext, spanCount));
            standardRv.setLayoutManager(new GridLayoutManager(mContext, spanCount));
            standardRv.setAdapter(new TestMeasureShareAdapter(R.layout.item_measure_share_recycler_th, passEvaluateDataList));
            unstandardRv.setAdapter(new TestMeasureShareAdapter(R.layout.item_measure_share_recycler_th, notPassEvaluateDataList));

            // inJustDecodeBounds reads only the drawable's pixel size without allocating its
            // bitmap, so the badge image can be sized before it is set.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(mContext.getResources(), getBodyTypeIconRes(physique, gender), options);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int sHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_95);
            ViewGroup.LayoutParams layoutParams = bodyAgeIv.getLayoutParams();
            layoutParams.height = sHeight;
            // Keeps the drawable's aspect ratio at a dp_95 height, e.g. bounds 200 by 400 with 285
            // px give 400/285 = 1.40 and width 142.
            layoutParams.width = (int)(outWidth / (((float) outHeight) / (float) sHeight));
            bodyAgeIv.setImageDrawable(mContext.getResources().getDrawable(getBodyTypeIconRes(physique, gender)));


            if (deviceType == 1) {//1 不能测肝脂肪
                zfgRl.setVisibility(View.GONE);
            } else {
                int iv;
                int tc;
                // Value 2 picks the good icon with color_4DC38F, 3 the commonly icon with
                // color_EB6603, and any other value the bad icon with color_D10E25.
                if (hepaticAdiposeInfiltration == 2) {
                    iv = R.drawable.test_data_share_icon_good;
                    tc = R.color.color_4DC38F;
                } else if (hepaticAdiposeInfiltration == 3) {
                    iv = R.drawable.test_data_share_icon_commonly;
                    tc = R.color.color_EB6603;
                } else {
                    iv = R.drawable.test_data_share_icon_bad;
                    tc = R.color.color_D10E25;
                }
                // The label is the report's base text with the value text appended, no separator
                // added.
                zfgTv.setText(bean.getBaseTextHepaticAdiposeInfiltration() + bean.getHepaticAdiposeInfiltrationText());
                zfgTv.setTextColor(mContext.getResources().getColor(tc));
                zfgIv.setImageDrawable(mContext.getResources().getDrawable(iv));
            }

            // Stored in a field so the runnable posted below can read it after layout.
            margin = getResources().getDimension(R.dimen.dp_10);

            // Posted so the heights read inside come from the completed layout with the new data.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int shareRlHeight = shareRl.getHeight();
                    int shareRvHeight = shareRv.getHeight();
                    final float scrollViewHeight = scrollView.getHeight();

                    // The card is shrunk so it fills the scroll view height minus the share grid
                    // and two margins, e.g. (1800 − 300 − 60) / 2000 = 0.72.
                    final float scale = (scrollViewHeight - shareRvHeight - margin * 2) / (float) shareRlHeight;

                    AnimatorSet animatorSet = new AnimatorSet();

                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(shareRl, "scaleX", 1, scale);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(shareRl, "scaleY", 1, scale);

                    // With the default centre pivot, the shrink moves the card's top down by half
                    // the lost height; this lifts the scroll view by that amount, then lowers it
                    // by one margin, e.g. −2000 × 0.28 / 2 + 30 = −250.
                    float translationY = (-1 * shareRlHeight * (1 - scale) / 2) + margin;
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scrollView, "translationY", 0, translationY);

                    // The lift runs first, then both scales together, each for 16 ms, so the
                    // change looks close to instant.
                    animatorSet.setDuration(16);
                    animatorSet.play(scaleX).with(scaleY).after(objectAnimator);
                    animatorSet.start();

                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The card is shown at full opacity only once the scaling has
                            // finished, and the progress indicator from initView is dismissed
                            // here.
                            scrollView.setAlpha(1.0f);
                            dismissProgress();

                            LogUtils2.debug("mMeasureShareScroll.getScrollY()=" + scrollView.getScrollY());
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }
            });


        }
    }

    /**
     * Maps the body-type code 1 to 9 onto a drawable: gender 0 uses the plain set and gender 1 the
     * _female set. Any other gender or code returns 0.
     */
    private int getBodyTypeIconRes(int physique, int gender) {
        int iv = 0;
        if (gender == 0) {
            if (physique == 1) {
                iv = R.drawable.test_otherdata_shape_icon_fat;
            } else if (physique == 2) {
                iv = R.drawable.test_otherdata_shape_icon_overfat;
            }
            if (physique == 3) {
                iv = R.drawable.test_otherdata_shape_icon_obesity;
            }
            if (physique == 4) {
                iv = R.drawable.test_otherdata_shape_icon_lowmuscle;
            }
            if (physique == 5) {
                iv = R.drawable.test_otherdata_shape_icon_health;
            }
            if (physique == 6) {
                iv = R.drawable.test_otherdata_shape_icon_highmuscle;
            }
            if (physique == 7) {
                iv = R.drawable.test_otherdata_shape_icon_thin;
            }
            if (physique == 8) {
                iv = R.drawable.test_otherdata_shape_icon_lowfat;
            }
            if (physique == 9) {
                iv = R.drawable.test_otherdata_shape_icon_player;
            }


        } else if (gender == 1) {
            if (physique == 1) {
                iv = R.drawable.test_otherdata_shape_icon_fat_female;
            } else if (physique == 2) {
                iv = R.drawable.test_otherdata_shape_icon_overfat_female;
            }
            if (physique == 3) {
                iv = R.drawable.test_otherdata_shape_icon_obesity_female;
            }
            if (physique == 4) {
                iv = R.drawable.test_otherdata_shape_icon_lowmuscle_female;
            }
            if (physique == 5) {
                iv = R.drawable.test_otherdata_shape_icon_health_female;
            }
            if (physique == 6) {
                iv = R.drawable.test_otherdata_shape_icon_highmuscle_female;
            }
            if (physique == 7) {
                iv = R.drawable.test_otherdata_shape_icon_thin_female;
            }
            if (physique == 8) {
                iv = R.drawable.test_otherdata_shape_icon_lowfat_female;
            }
            if (physique == 9) {
                iv = R.drawable.test_otherdata_shape_icon_player_female;
            }
        }
        return iv;
    }
}
