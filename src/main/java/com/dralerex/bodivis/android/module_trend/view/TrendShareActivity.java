/*
 * Shows a trend report image in a card and lets the user share a snapshot of that card to one of
 * several targets. onCreate reads a "share" bundle from the launching intent, builds the views and
 * the share grid, registers wxShare, and posts work that decodes one or two image files, stacks
 * them, scales them to fit and shrinks the card with a short animation before showing it. Tapping
 * a grid item renders the card into shareBitmap through captureView, and the integer type of that
 * item decides whether the image is saved or passed to a share target. Decoded and created bitmaps
 * are kept in fields so onDestroy can recycle them and unregister wxShare.
 */
package com.dralerex.bodivis.android.module_trend.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.dralerex.bodivis.android.lib_common.base.MyContextWrapper;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.MediaScannerUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ImageShareUtils;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShare;
import com.dralerex.bodivis.android.lib_common.wxapi.WXShareCallback;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.adapter.ShareAdapter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.vise.utils.view.BitmapUtil;

import share.platform.util.app.check.AppInstallUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrendShareActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;
    private Context context;
    private TextView titleText;
    private RecyclerView shareList;
    private ImageView centerIv;
    private WXShare wxShare;
    private List<Integer> shareTypes;
    private ImageView closeIv;
    private ViewGroup belowLayout;
    /**
     * Usable height left for the card once the share list and two dp_10 margins are taken away.
     * The card's scale factor is this value divided by the usable screen height.
     */
    private float offset;
    private boolean measure;
    private LinearLayout centerLayout;
    private int applicationType;
    private ImageView qrCodeIv;
    private int appTypeValue;
    private TextView nameTv;
    private LinearLayout imageLayout;
    private RelativeLayout topLayout;
    private int pendingCount = 0;
    private ImageView centerTopIv;
    /**
     * Every bitmap here is created by this activity and recycled in onDestroy. Each tap on a share
     * item replaces shareBitmap, so it always holds the most recent capture.
     */
    private Bitmap topBitmap, centerBitmap, combinedBitmap, scaledBitmap, shareBitmap;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale of the saved language code, so resources resolved
        // by this activity use that language.
        try {
            String saveLaguage = LanguageManager.getInstance().getSavedLanguage(base);
            Locale locale = LanguageManager.getInstance().getLocaleForCode(saveLaguage);
            super.attachBaseContext(MyContextWrapper.wrap(base, locale));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the two animations apply to the transition that closes this
        // activity.
        overridePendingTransition(R.anim.normal_dialog_enter,R.anim.normal_dialog_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry a "share" bundle. Without it, bundle is null and the
        // next line throws.
        Bundle bundle = getIntent().getBundleExtra("share");
        // An empty or missing centerBitMap path selects the single-image branch in the posted
        // runnable below.
        final String centerBitMapPath = bundle.getString("centerBitMap");
        final String topBitMapPath = bundle.getString("topBitMap");
        measure = bundle.getBoolean("measure",false);
        // Read before initViews runs, because initShareItems checks applicationType when it builds
        // the grid. The default of -1 counts as "not 2", so the two wxShare items are included.
        applicationType = bundle.getInt("applicationType",-1);
        String nickName = bundle.getString("nickName");
        bundle.getString("languageType");
        // Read before initViews, which uses appTypeValue to pick the QR drawable and the name
        // text. It defaults to 0.
        appTypeValue = bundle.getInt("appTypeValue");
        setContentView(R.layout.activity_share);
        activity = this;
        context = this;
        initViews();
        initWxShare();
        // Word order depends on the language. In Chinese the nickname comes before the report
        // string. In other languages it comes after it, separated by a space.
        if (LanguageManager.getInstance().isChinese(context)){
            titleText.setText(nickName + getString(R.string.TrendsReportOf));
        }else {
            titleText.setText(getString(R.string.TrendsReportOf) + " " + nickName);
        }

        // Fit the report image into the space between header and footer, then shrink the card above the share list
        imageLayout.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs after the first layout pass, so getHeight on topLayout,
                // belowLayout and shareList returns measured sizes. Called directly in onCreate,
                // these heights would be 0.
                try {
                    if (TextUtils.isEmpty(centerBitMapPath)){
                        topBitmap = BitmapFactory.decodeFile(topBitMapPath);
                        int w = topBitmap.getWidth();
                        int h = topBitmap.getHeight();
                        // Despite its name, statusBarHeight holds the usable screen height.
                        // Example: screen 2000, status bar 60, dp_10 of 30 gives 1910. With
                        // topLayout 200 and belowLayout 300, highestCenterHeight becomes 1410.
                        int statusBarHeight = ScreenUtils2.getScreenHeight(context) - getStatusBarHeight() - getResources().getDimensionPixelOffset(R.dimen.dp_10);
                        int topLayoutHeight = topLayout.getHeight();
                        int belowLayoutHeight = belowLayout.getHeight();
                        int shareListHeight = shareList.getHeight();
                        int highestCenterHeight = statusBarHeight - topLayoutHeight - belowLayoutHeight;
                        float dimension = getResources().getDimension(R.dimen.dp_10);
                        // Only images taller than the available space are shrunk, with the same
                        // factor on both axes. Example: h 1800 against 1410 gives about 0.783,
                        // while an image 1200 tall is shown unscaled.
                        if (h > highestCenterHeight) {
                            scaledBitmap = BitmapUtil.scaleImage(topBitmap, (highestCenterHeight * 1.0F / h) * 1.0F, (highestCenterHeight * 1.0F / h) * 1.0F);
                            centerTopIv.setImageBitmap(scaledBitmap);
                        }else {
                            centerTopIv.setImageBitmap(topBitmap);
                        }
                        // Continuing the example with a share list 400 tall and dimension 30:
                        // offset = 1910 - 400 - 60 = 1450. The card then scales to 1450/1910,
                        // about 0.759, and moves up by -(400+60)/2 + 30 = -200.
                        offset = statusBarHeight - shareListHeight - 2*dimension;
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(centerLayout, "scaleX", 1F,
                                offset / statusBarHeight);
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(centerLayout, "scaleY", 1F,
                                offset / statusBarHeight);
                        animatorSet.setDuration(16);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(centerLayout, "translationY", 0,
                                -(shareListHeight + (2 * dimension)) / 2 + dimension);
                        // after() makes the translation run first, then scaleX and scaleY
                        // together. Each step takes 16 ms, so the card settles almost at once.
                        animatorSet.play(animator).with(animator1).after(animator2);
                        animatorSet.start();
                        // centerLayout is made INVISIBLE in initViews and is shown only here, so
                        // the user sees the card in its final size and position, not its jump
                        // there.
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                centerLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }else {
                        // The two images are stacked vertically: top at y 0 and center directly
                        // below it. Example: top 1080x800 and center 1200 tall give a 1080x2000
                        // canvas. Width comes from the top bitmap only, so a wider center image is
                        // clipped at the right.
                        topBitmap = BitmapFactory.decodeFile(topBitMapPath);
                        centerBitmap = BitmapFactory.decodeFile(centerBitMapPath);
                        final int w = topBitmap.getWidth();
                        final int h = topBitmap.getHeight() + centerBitmap.getHeight();
                        combinedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(combinedBitmap);
                        canvas.drawBitmap(topBitmap, 0f, 0f, null);
                        canvas.drawBitmap(centerBitmap, 0f, topBitmap.getHeight(), null);
                        // Unlike the single-image branch, dp_10 is not subtracted here, so the
                        // usable height is dp_10 larger for stacked images.
                        int statusBarHeight = ScreenUtils2.getScreenHeight(context) - getStatusBarHeight();
                        int topLayoutHeight = topLayout.getHeight();
                        int belowLayoutHeight = belowLayout.getHeight();
                        int shareListHeight = shareList.getHeight();
                        int highestCenterHeight = statusBarHeight - topLayoutHeight - belowLayoutHeight;
                        float dimension = getResources().getDimension(R.dimen.dp_10);
                        // The fit check uses the combined height h, so stacking can push an image
                        // over the limit even when each part alone would fit.
                        if (h > highestCenterHeight) {
                            scaledBitmap = BitmapUtil.scaleImage(combinedBitmap, (highestCenterHeight * 1.0F / h) * 1.0F, (highestCenterHeight * 1.0F / h) * 1.0F);
                            centerTopIv.setImageBitmap(scaledBitmap);
                        }else {
                            centerTopIv.getWidth();
                            centerTopIv.setImageBitmap(combinedBitmap);
                        }
                        offset = statusBarHeight - shareListHeight - 2*dimension;
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator animator = ObjectAnimator.ofFloat(centerLayout, "scaleX", 1F,
                                (float) offset / statusBarHeight);
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(centerLayout, "scaleY", 1F,
                                (float) offset / statusBarHeight);
                        animatorSet.setDuration(16);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(centerLayout, "translationY", 0,
                                -(shareListHeight + (2 * dimension)) / 2 + dimension);
                        animatorSet.play(animator).with(animator1).after(animator2);
                        animatorSet.start();
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                centerLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        initEmpty();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. It returns 0 when the
     * identifier does not resolve, so the callers above then subtract nothing for the status bar.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // wxShare was registered in initWxShare during onCreate, and this is the matching
        // unregister.
        super.onDestroy();
        if (wxShare != null){
            wxShare.unregister();
        }
        // Each bitmap is recycled only when non-null, then set to null, so a second pass over
        // these fields can never recycle the same bitmap twice.
        if (combinedBitmap != null){
            combinedBitmap.recycle();
            combinedBitmap = null;
        }
        if (scaledBitmap != null){
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (shareBitmap != null){
            shareBitmap.recycle();
            shareBitmap = null;
        }
        if (topBitmap != null){
            topBitmap.recycle();
            topBitmap = null;
        }
        if (centerBitmap != null){
            centerBitmap.recycle();
            centerBitmap = null;
        }
    }

    @Override
    public void onClick(View view) {
        // The close icon is the only view that registers this activity as its click listener.
        int id = view.getId();
        if (id == R.id.trend_share_close_iv){
            finish();
        }
    }

    private void initEmpty() {
    }

    /**
     * The grid lists the integer share types in display order. With applicationType 2 there are 7
     * items, so the 6-column grid shows one full row of 6 and a second row with 1 item. Otherwise
     * there are 9 items, laid out as 6 + 3.
     */
    private void initShareItems() {
        shareTypes = new ArrayList<>();
        shareTypes.add(14);
        shareTypes.add(13);
        shareTypes.add(26);
        shareTypes.add(19);
        shareTypes.add(12);
        shareTypes.add(27);
        if (applicationType != 2) {
            shareTypes.add(7);
            shareTypes.add(8);
        }
        shareTypes.add(9);
        BaseQuickAdapter<Integer,BaseViewHolder> adapter = new ShareAdapter(R.layout.item_share_bottom_layout,shareTypes);
        shareList.setLayoutManager(new GridLayoutManager(context,6));
        shareList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's type is read from the adapter's data, which is the shareTypes
                // list, so the type matches the position shown in the grid.
                int itemData = (int) adapter.getData().get(position);
                // The close icon is hidden only while the card is captured. It is made visible
                // again before any share action runs, whether or not the capture succeeded.
                closeIv.setVisibility(View.GONE);
                try {
                    // An OutOfMemoryError from the full-size capture gets one more try. If the
                    // second try also fails, the error is swallowed and shareBitmap is not updated
                    // by this tap.
                    shareBitmap = captureView(centerLayout);
                }catch (OutOfMemoryError e){
                    try {
                        shareBitmap = captureView(centerLayout);
                    } catch (OutOfMemoryError e2){
                        // second attempt failed as well, nothing to share
                    }
                }
                closeIv.setVisibility(View.VISIBLE);
                // captureView returns null only for a null view, and in that case nothing is saved
                // or shared.
                if (shareBitmap == null) {
                    return;
                }
                switch (itemData){
                    // Type 9 writes the capture to the app's storage directory through saveBitmap,
                    // with no share target involved.
                    case 9:
                        saveBitmap(shareBitmap);
                        break;
                    // Types 7 and 8 both go through wxShare.shareImage and differ only in the
                    // second argument, 0 or 1. Each first checks that the API reports its app as
                    // installed, and shows a toast otherwise.
                    case 7:
                        if (wxShare != null && wxShare.getWxApi().isWXAppInstalled()){
                            wxShare.shareImage(shareBitmap, 0);
                        }else {
                            ToastUtils.showShort(context,getString(R.string.softwareUndownloaded));
                        }
                        break;
                    case 8:
                        if (wxShare != null && wxShare.getWxApi().isWXAppInstalled()) {
                            wxShare.shareImage(shareBitmap, 1);
                        } else {
                            ToastUtils.showShort(context,getString(R.string.softwareUndownloaded));
                        }
                        break;
                    // Type 12 builds a Facebook SharePhotoContent from the bitmap in memory and
                    // shows ShareDialog in AUTOMATIC mode. It runs only when the package
                    // com.facebook.katana is installed.
                    case 12:
                        if (AppInstallUtils.isInstalled(TrendShareActivity.this,"com.facebook.katana")) {
                            SharePhoto photo = new SharePhoto.Builder().setBitmap(shareBitmap).build();
                            SharePhotoContent photoContent = new SharePhotoContent.Builder().addPhoto(photo).build();
                            ShareDialog shareDialog = new ShareDialog(TrendShareActivity.this);
                            shareDialog.show(photoContent, ShareDialog.Mode.AUTOMATIC);
                        }else {
                            ToastUtils.showShort(context,getString(R.string.softwareUndownloaded));
                        }
                        break;
                    // Type 13 checks for com.twitter.android and then hands off to shareToTwitter,
                    // which targets one specific activity in that package.
                    case 13:
                        if (AppInstallUtils.isInstalled(TrendShareActivity.this,"com.twitter.android")) {
                            shareToTwitter();
                        }else {
                            ToastUtils.showShort(context,getString(R.string.softwareUndownloaded));
                        }
                        break;
                    // Type 14 has no install check. It composes a tweet with the title text and a
                    // MediaStore copy of the capture. If insertImage returns null, the composer is
                    // not shown.
                    case 14:
                        TweetComposer.Builder builder = new TweetComposer.Builder(context);
                        builder.text(titleText.getText().toString());
                        String url = MediaStore.Images.Media.insertImage(getContentResolver(), shareBitmap, null,
                                null);
                        if (url == null) {
                            break;
                        }
                        builder.image(Uri.parse(url));
                        builder.show();
                        break;
                    // Types 19 and 26 follow the same pattern. Each inserts the capture into
                    // MediaStore, which adds a new gallery entry on every tap, then sends it with
                    // ACTION_SEND to one explicit package as a JPEG stream with read permission
                    // granted on the URI.
                    case 19:
                        if (AppInstallUtils.isInstalled(TrendShareActivity.this,"com.instagram.android")) {
                            Intent ingressIntent = new Intent();
                            ingressIntent.setAction("android.intent.action.SEND");
                            ingressIntent.setPackage("com.instagram.android");
                            String image = MediaStore.Images.Media.insertImage(
                                    getContentResolver(), shareBitmap, null, null);
                            if (image == null) {
                                break;
                            }
                            Uri uri = Uri.parse(image);
                            ingressIntent.putExtra("android.intent.extra.STREAM", uri);
                            ingressIntent.setType("image/jpeg");
                            ingressIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(ingressIntent);
                        }else {
                            ToastUtils.showShort(context,getString(R.string.softwareUndownloaded));
                        }
                        break;
                    case 26:
                        if (AppInstallUtils.isInstalled(TrendShareActivity.this,"com.whatsapp")) {
                            Intent whatsUpIntent = new Intent();
                            whatsUpIntent.setAction("android.intent.action.SEND");
                            whatsUpIntent.setPackage("com.whatsapp");
                            String image1 = MediaStore.Images.Media.insertImage(
                                    getContentResolver(), shareBitmap, null, null);
                            if (image1 == null) {
                                break;
                            }
                            Uri uri1 = Uri.parse(image1);
                            whatsUpIntent.putExtra("android.intent.extra.STREAM", uri1);
                            whatsUpIntent.setType("image/jpeg");
                            whatsUpIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(whatsUpIntent);
                        }else {
                            ToastUtils.showShort(context,getString(R.string.softwareUndownloaded));
                        }
                        break;
                    // Type 27 checks for jp.naver.line.android and passes the bitmap and this
                    // activity to ImageShareUtils.shareToLine.
                    case 27:
                        if (AppInstallUtils.isInstalled(TrendShareActivity.this,"jp.naver.line.android")) {
                            ImageShareUtils.shareToLine(shareBitmap, TrendShareActivity.this);
                        }else {
                            ToastUtils.showShort(context,getString(R.string.softwareUndownloaded));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Registers the share helper and sets its callbacks. Success shows a fixed toast, failure
     * shows the message the callback supplies, and cancel does nothing.
     */
    private void initWxShare() {
        wxShare = new WXShare(this);
        wxShare.register();
        wxShare.setShareListener(new WXShareCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.showShort(context, "分享成功");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showShort(context, msg);
            }
        });
    }

    /**
     * Opens a chooser limited to one target activity in the com.twitter.android package, sending
     * the latest shareBitmap as a MediaStore image stream.
     */
    private void shareToTwitter() {
        List<Intent> dummyList = new ArrayList<>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo =
                this.getPackageManager().queryIntentActivities(shareIntent, 0);
        // The candidate list comes from activities that accept ACTION_SEND with text/plain. If
        // none resolve, the method does nothing.
        if (!resInfo.isEmpty()) {
            System.out.println("Have package");
            for (ResolveInfo info : resInfo) {
                String packageName = info.activityInfo.packageName;
                String className = info.activityInfo.name;

                // Only a resolver whose package contains com.twitter.android and whose class name
                // equals com.twitter.app.dm.DMActivity is kept. Every other share target is
                // skipped.
                if (packageName.contains("com.twitter.android") && className.equals("com.twitter.app" + ".dm.DMActivity")) {
                    Intent intent = new Intent();
                    ComponentName cn = new ComponentName(packageName, className);
                    intent.setComponent(cn);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/plain");
                    String image = MediaStore.Images.Media.insertImage(
                            this.getContentResolver(), shareBitmap, null, null);
                    // If MediaStore cannot store the image, the loop stops. Intents already
                    // collected are still offered below.
                    if (image == null) {
                        break;
                    }
                    Uri uri = Uri.parse(image);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setPackage(packageName);
                    dummyList.add(intent);
                }
            }

            // The first collected intent becomes the chooser's main target, and any others become
            // EXTRA_INITIAL_INTENTS. When the list is empty, only a console message is printed.
            if (!dummyList.isEmpty()) {
                System.out.println("Have Intent");
                Intent chooserIntent = Intent.createChooser(dummyList.remove(0),
                        "Choose " + "app" + " to share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, dummyList.toArray(new Parcelable[] {}));
                this.startActivity(chooserIntent);
            } else {
                System.out.println("Do not Have Intent");
            }
        }
    }

    /**
     * Finds and sets up the views. It must run after setContentView and after appTypeValue and
     * applicationType are read from the bundle.
     */
    private void initViews() {
        shareList = findViewById(R.id.trend_share_rv);
        // shareList is assigned on the line above, because initShareItems sets its layout manager
        // and adapter right away.
        initShareItems();
        titleText = findViewById(R.id.trend_share_title_tv);
        closeIv = findViewById(R.id.trend_share_close_iv);
        closeIv.setOnClickListener(this);
        centerTopIv = findViewById(R.id.trend_share_center_top_iv);
        centerIv = findViewById(R.id.trend_share_center_iv);
        centerLayout = findViewById(R.id.trend_share_center_ll);
        // Hidden until the posted fit-and-scale animation in onCreate finishes and makes it
        // visible.
        centerLayout.setVisibility(View.INVISIBLE);
        belowLayout = findViewById(R.id.trend_share_center_below_ll);
        imageLayout = findViewById(R.id.trend_share_img_ll);
        qrCodeIv = findViewById(R.id.measure_share_qrCode);
        // appTypeValue 0 selects the first QR drawable and the first app name. Any other value
        // selects the second of each.
        GlideUtils.loadResourceNoCache(appTypeValue==0 ? R.drawable.share_qr_code_bodivis:R.drawable.share_qr_code_haotizhi, qrCodeIv);
        nameTv = findViewById(R.id.measure_share_name);
        nameTv.setText(appTypeValue==0 ? "vitascan":"悦康宝");
        topLayout = findViewById(R.id.trend_shar_top_rl);
    }
    /**
     * Switches this activity's resources to Locale.CHINA when value is 0 and to Locale.ENGLISH for
     * any other value, using the platform's updateConfiguration.
     */
    protected void setLocale(int value) {
        final Resources resources = getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        configuration.locale = (value == 0) ? (Locale.CHINA) : (Locale.ENGLISH);
        resources.updateConfiguration(configuration, displayMetrics);
    }


    /**
     * 将 View 截取为图片
     *
     * @return bitmap
     */
    public Bitmap captureView(View view) {
        // The view is drawn into a new ARGB_8888 bitmap at its current laid-out size. A view with
        // zero width or height makes Bitmap.createBitmap throw IllegalArgumentException, so this
        // must run after layout.
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Memory is width × height × 4 bytes. For example, 1080x1600 needs about 6.9 MB, which is
        // why the caller is ready to catch OutOfMemoryError here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        view.setDrawingCacheEnabled(false);
        view.draw(c);
        return bitmap;
    }

    /**
     * Writes the bitmap to a timestamp-named file under AppConstants.storageDirPath, asks the
     * media scanner to index it, and shows the saved path in a toast.
     */
    private void saveBitmap(Bitmap bitmap) {
        // The name uses a 14-digit pattern with one-second resolution. Two saves within the same
        // second get the same name, and the second one overwrites the first.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMddHHmmss");
        String imgName = s.format(new Date());
        File file = new File(AppConstants.storageDirPath + "/" + imgName + ".png");
        MediaScannerUtils.getInstance().prepareFile(file);
        String dataPath = file.getAbsolutePath();
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            // Quality 100 keeps the compression as lossless as the format allows. The file content
            // is written in JPEG format whatever the file extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            Uri uri = Uri.fromFile(file);// 通知图库更新
            // The scan broadcast makes the new file appear in gallery apps without waiting for a
            // full media rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
            ToastUtils.showLong(context, getString(R.string.saveTo) + file.getAbsolutePath());
        } catch (Exception e) {
            LogUtils2.log("Show", e.toString());
        } finally {
            // The stream is flushed and closed even when compress or the broadcast threw. An error
            // during close is only printed.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
