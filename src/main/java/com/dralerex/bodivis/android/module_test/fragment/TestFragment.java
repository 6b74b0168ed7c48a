/*
 * Home screen fragment that shows the current user's latest body measurement, recommended articles
 * and recommended activities, with all data fetched through a ReportPresenter and delivered back
 * through the HistoryContract.View2 callbacks. refreshData asks for the current user.
 * onQueryCurUserBean then either fetches the evaluation unit, which in turn fetches the user
 * detail, or fetches the user detail directly, and the evaluation callback fills the weight and
 * body-composition views. The article and activity lists are requested once from onCreateView and
 * fill adapters that share the fragment's own list fields. Popups are linked through shared
 * fields: dismissing the splash popup calls showNextMedal, which takes medals from unReadList one
 * at a time, and FragmentHandler dismisses the setup guide after a delay. initViews must run
 * before refreshData and the list setup, because both use the views it binds.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.BaseUserBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.RecommendListBean;
import com.dralerex.bodivis.android.lib_common.bean.TestDataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMedalListBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.bean.UserType;
import com.dralerex.bodivis.android.lib_common.dialog.NormalCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.IEvent;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.event.Subscribe;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.DebugLogHelper;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.widget.ArrowRectangleView;
import com.dralerex.bodivis.android.lib_common.widget.CustomPopWindow;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;
import com.dralerex.bodivis.android.lib_common.widget.MyNestedScrollView;
import com.dralerex.bodivis.android.lib_common.widget.MySwipeRefreshLayout;
import com.dralerex.bodivis.android.lib_common.widget.RoundLinearLayout;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.TestTextView1;
import com.dralerex.bodivis.android.lib_common.widget.WeightView;
import com.dralerex.bodivis.android.lib_common.widget.XCRoundRectImageView;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.ArticleRecommendActivityAdapter;
import com.dralerex.bodivis.android.module_test.adapter.ArticleRecommendAdapter;
import com.dralerex.bodivis.android.module_test.adapter.TestDataAdapter;
import com.dralerex.bodivis.android.module_test.api.CommunityRemoteSource;
import com.dralerex.bodivis.android.module_test.contract.HistoryContract;
import com.dralerex.bodivis.android.module_test.presenter.ReportPresenter;
import com.dralerex.bodivis.android.module_test.view.BleConnectActivity;
import com.dralerex.bodivis.android.module_test.view.BlurActivity;
import com.dralerex.bodivis.android.module_test.view.ExerciseAdviceActivity;
import com.dralerex.bodivis.android.module_test.view.FoodAdviseActivity;
import com.dralerex.bodivis.android.module_test.view.RecommedArticleActivity;
import com.dralerex.bodivis.android.module_test.view.RecommendActivitiesActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reachable through ARouter at this path; it is its own click listener for the header and card
 * views and its own contract view for presenter results.
 */
@Route(path = "/test/baseFg")
public class TestFragment extends BaseFragment<HistoryContract.View2, ReportPresenter> implements View.OnClickListener, HistoryContract.View2 {
    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;
    private ImageView headImage;
    private ImageView topImage;
    private ImpactTextView nicknameView;
    private TestTextView1 bodyFatRateView;
    private TestTextView1 scoreView;
    private ImageView moreImage;
    private WeightView weightView;
    private TestTextView1 waterView;
    private TestTextView1 fatLevelView;
    private TestTextView1 proteinView;
    private TestTextView1 bmiView;
    private TestTextView1 muscleView;
    private TestTextView1 visceralFatView;
    private RecyclerView recommendRecycler;
    private TextView measureTipView;
    private ConstraintLayout moreLayout;
    private RelativeLayout unusedRelativeLayout;
    private RoundTextView measureButton;

    private String localeCode;

    private List<UserMemberBean> memberList = new ArrayList<>();

    private RoundLinearLayout unusedRoundLinearLayout;
    private TextView unusedTextView;
    private TextView unusedTextView2;
    private TextView unusedLabelView;

    private XCRoundRectImageView unusedImage;
    private XCRoundRectImageView unusedImage4;
    private LinearLayout unusedLinearLayout;
    private LinearLayout unusedLinearLayout2;
    private ImageView unusedImage2;

    private LinearLayout unusedLinearLayout3;
    private ImageView unusedImage3;
    private View unusedView;
    private View recommendMoreTop;
    private View dataDetailView;

    private LinearLayout unusedLinearLayout4;
    private LinearLayout recommendProductsLayout;
    private RecyclerView recommendProductsRecycler;
    private RoundTextView unusedRoundText;
    private RecyclerView unusedRecycler;
    private RecyclerView unusedRecycler2;

    private TestDataAdapter testDataAdapter;

    private NormalCircleBtnAlertDialog measureAlertDialog;
    private UnitConverter unitHelper;
    private EmptyLayout emptyLayout;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout itemContainer;
    private LinearLayout contentLayout;
    private LinearLayout noMeasureContainer;
    private View cardContainer;
    /**
     * While this is null or not positive, each loaded measurement's weight is also saved to the
     * userInfo preferences.
     */
    private Long lastMeasureTime;
    /**
     * currentId and userType are set in onQueryCurUserBean and sent by requestUserDetail.
     */
    private Long currentId;
    private int userType;
    private MyNestedScrollView scrollView;

    private List<RecommendListBean> recommendArticles = new ArrayList<>();
    private List<RecommendListBean> recommendProducts = new ArrayList<>();
    /**
     * Queue of unread medals; showNextMedal shows the head entry and removes it, so each medal
     * opens once.
     */
    private List<UserMedalListBean> unReadList;

    private ArticleRecommendAdapter articleAdapter;
    private ArticleRecommendActivityAdapter productAdapter;
    /**
     * Setup-guide popup; FragmentHandler, setUserVisibleHint and onDestroy dismiss it.
     */
    private CustomPopWindow cardPopWindow;
    private CustomPopWindow splashPopWindow;
    /**
     * Message code posted 5000 ms after the guide appears; FragmentHandler handles it by
     * dismissing cardPopWindow.
     */
    private static final int MSG_SHOW_POPUP = 66;
    /**
     * Read from the needUpdate preferences in onCreateView and cleared by onReload; while true,
     * showNextMedal opens nothing.
     */
    private boolean needUpdate;
    /**
     * Unit name from unitHelper, shown after the water, protein and muscle values.
     */
    private String unit = "kg";
    private int userId;
    private UserType userTypeBean;
    private int unusedCount;
    private int unusedIndex;

    private List<TestDataBean> testDataList = new ArrayList<>();
    /**
     * evaluateId and createTime identify the last measurement passed to the detail screen; an
     * empty weightText means no measurement, so the more-layout click does nothing.
     */
    private int evaluateId;
    private String createTime;
    private String weightText;
    /**
     * Request code for BlurActivity; a result with this code, or onResume, clears blurShown so the
     * avatar click works again.
     */
    private static final int REQUEST_BLUR = 999;
    private boolean blurShown = false;
    /**
     * Defaults to 0; a value of 1 flushes the debug log before the Bluetooth connect screen opens.
     */
    private int logSwitch;
    /**
     * Saved language, appended as the language query parameter of activity URLs.
     */
    private String language = "";
    private int refreshCount = 0;
    private static final int REQUEST_UNUSED_88 = 88;
    /**
     * Request code for the badge screen; a returning result with this code shows the next medal,
     * so queued medals open one after another.
     */
    public static final int REQUEST_MEASURE = 136;
    protected boolean visible = false;
    protected boolean loadFailed = false;
    private boolean splashShown; // 活动弹窗数据是否已加载，避免重复请求

    /**
     * FragmentHandler holds only a weak reference, so delayed messages do not keep the fragment
     * reachable.
     */
    private Handler handler = new FragmentHandler(this);
    /**
     * Set when the connectivity receiver is registered in onFail, so onDestroy unregisters only a
     * registered receiver.
     */
    private boolean receiverRegistered;
    private long lastSyncTime; // 上次刷新时间戳
    private View rootView;
    /**
     * Reset to false for each new view and passed to weightView.setData; when true, the weight
     * text size is set first.
     */
    private boolean weightAnimated;

    /**
     * Stores both strings in the arguments Bundle so they survive fragment recreation; onCreate
     * reads them back.
     */
    public static TestFragment newInstance(String param1, String param2) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every request method below goes through this presenter, which is backed by a
     * CommunityRemoteSource.
     */
    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(new CommunityRemoteSource());
    }

    /**
     * When the fragment is created without arguments, param1 and param2 stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = this.getArguments().getString(ARG_PARAM1);
            param2 = this.getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets ARouter inject routed parameters before any view is built.
        ARouter.getInstance().inject(this);
        rootView = inflater.inflate(R.layout.fragment_test, container, false);
        weightAnimated = false;
        // Binds every view field and unitHelper; refreshData and the list setup below fail without
        // it.
        initViews(rootView);
        visible = true;
        // Starts the user, evaluation and splash chain; needUpdate is read only afterwards.
        refreshData();
        needUpdate = new PreferenceHelper(context, "needUpdate").getBoolean("isNeedUpdate");

        // emptyLayout switches between refreshLayout as its content and its error or no-network
        // states; its button retries the whole refresh.
        emptyLayout.setContentView(refreshLayout);
        emptyLayout.setOnButtonClick(new View.OnClickListener() {
            @Override public void onClick(View v) {
                refreshData();
            }
        });

        // Falls back to 0 when the logSwitch key has never been written.
        logSwitch = new PreferenceHelper(context, "bodivis").getInt("logSwitch", 0);
        language = LanguageManager.getInstance().getSavedLanguage(context);
        // Pull-to-refresh runs the same chain as the first load; the callbacks stop the spinner on
        // success or failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                refreshData();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        // Both lists request their data once here; later refreshes do not reload them.
        initRecommendHeader();
        initProductList();
        return rootView;
    }

    /**
     * Called only for a primary account; onEvaluateUnitLoaded stores the unit and then requests
     * the user detail, so the unit is saved before the measurement is shown.
     */
    private void requestEvaluateUnit() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        presenter.showEvaluateUnit(map, context);
    }

    /**
     * Reloads the user and the measurement each time BaseFragment reports the fragment visible.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        refreshData();
        loadFailed = false;
    }

    /**
     * Clears needUpdate so medal screens can open again.
     */
    @Override
    public void onReload() {
        super.onReload();
        needUpdate = false;
        loadFailed = false;
    }

    // add guide to first setup app
    private void showFirstSetupGuide() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(context, "isFirstSetupSp");
        // -1 means the key was never written; it is set to 0 right away, so the guide appears at
        // most once for this stored preference, even if the fragment is hidden and it never shows.
        int firstSetupState = preferenceHelper.getInt("isFirstSetupState", -1);
        if (firstSetupState < 0) {
            // 已弹出过，防重复
            preferenceHelper.putInt("isFirstSetupState", 0);

            // Half the avatar width centres the arrow under the avatar; headImage must already be
            // laid out, or its width is 0.
            int offsetX = headImage.getWidth() / 2;
            int offsetY = (int) getResources().getDimension(R.dimen.dp_7);
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_item_test_addmember, null);
            ArrowRectangleView arrowRectangleView = contentView.findViewById(R.id.arrowRectangleview);
            arrowRectangleView.setmArrowOffset(offsetX);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            cardPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                    .setTouchable(false)
                    .setStandardTouch(false)
                    .setContentView(contentView)
                    .build();

            // The guide is built even when hidden but shown only when visible, and MSG_SHOW_POPUP
            // dismisses it after 5000 ms.
            if (!isHidden()) {
                cardPopWindow.showAsDropDown(headImage, 0, offsetY);
                handler.sendEmptyMessageDelayed(MSG_SHOW_POPUP, 5000);
            }

            View view = LayoutInflater.from(context).inflate(R.layout.popup_item_find, null);
            final ArrowRectangleView arrowRectangleView2 = (ArrowRectangleView) view.findViewById(R.id.find_arrow_rectangle_view);
            // Wait for layout so the arrow view's width is known.
            arrowRectangleView2.post(new Runnable() {
                @Override public void run() {
                    // Runs after layout, because getWidth returns 0 before that; the arrow offset
                    // is set to the full width of the arrow view.
                    arrowRectangleView2.setmArrowOffset(arrowRectangleView2.getWidth());
                    int[] location = new int[2];
                    emptyLayout.getLocationOnScreen(location);
                    int locationY = location[1];
                    final CustomPopWindow window2 = new CustomPopWindow.PopupWindowBuilder(activity)
                            .setTouchable(false)
                            .setStandardTouch(false)
                            .setContentView(view)
                            .build();
                    // With Gravity.BOTTOM the y offset counts up from the screen bottom: with a
                    // screen height of 2000, an emptyLayout height of 1500, its top at 300 and
                    // dp_7 at 20 px, y = 2000 - 1500 - 300 + 20 = 220, which is just above
                    // emptyLayout's bottom edge; x is one eighth of its width.
                    window2.showAtLocation(
                            emptyLayout,
                            Gravity.BOTTOM,
                            emptyLayout.getWidth() / 8,
                            ScreenUtils2.getScreenHeight(TestFragment.this.context) - emptyLayout.getHeight()
                                    - locationY + (int) getResources().getDimension(R.dimen.dp_7));
                    // Closes the second popup after 5 s; removeCallbacksAndMessages in onDestroy
                    // or setUserVisibleHint cancels this pending runnable.
                    handler.postDelayed(new Runnable() {
                        @Override public void run() {
                            window2.dismiss();
                        }
                    }, 5 * 1000);
                }
            });
        }
    }

    private void showNextMedal() {
        // Opens a medal only when the queue is non-empty, needUpdate is false, and the fragment is
        // both visible and marked visible to the user; otherwise the queue is kept for a later
        // call.
        if (unReadList != null && !unReadList.isEmpty() && !needUpdate && isVisible() && getUserVisibleHint()) {
            UserMedalListBean bean = unReadList.get(0);
            // Started through the activity with REQUEST_MEASURE, so the returning result triggers
            // the next medal.
            ARouter.getInstance().build("/community/BadgeInfoActivity")
                    .withInt("category", bean.getCategory())
                    .withString("time", bean.getGetTime())
                    .withInt("itemId", bean.getItem())
                    .withBoolean("isGet", true)
                    .navigation(activity, REQUEST_MEASURE);
            unReadList.remove(0);
        }
    }

    /**
     * An evaluateId above 0 means a measurement exists and fills the cards; otherwise every value
     * falls back to placeholders.
     */
    @Override public void onLastEvaluationLoaded(final DataBean bean) {
        emptyLayout.showContent();
        emptyLayout.setBackgroundColor(Color.TRANSPARENT);
        topImage.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
        evaluateId = bean.getEvaluateId();
        createTime = bean.getCreateTime();
        // The device type is the unit flag passed to every conversion and format call, so values
        // follow the measuring device's units.
        int unitFlag = bean.getDeviceType();
        // Refreshed before the labels below, so a changed unit setting takes effect on each load.
        unit = unitHelper.getUnitName();
        lastSyncTime = System.currentTimeMillis();
        if (bean.getEvaluateId() > 0) {
            noMeasureContainer.setVisibility(View.GONE);
            cardContainer.setVisibility(View.VISIBLE);

            measureTipView.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.VISIBLE);
            // Weight, difference and the standard min and max go through the same conversion, so
            // weightView compares values in one unit.
            float weight = unitHelper.convertWeight(bean.getWeight(), unitFlag);
            weightText = unitHelper.formatWeight(bean.getWeight(), unitFlag);

            float differWeight = unitHelper.convertWeight(bean.getDifferWeight(), unitFlag);
            float swMax = unitHelper.convertWeight(bean.getSwMax(), unitFlag);
            float swMin = unitHelper.convertWeight(bean.getSwMin(), unitFlag);

            if (weightAnimated) {
                weightView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_12));
            }
            weightView.setData(weight, swMin, swMax, bean.getWeightState(), bean.getWeightStateCode(), differWeight, weightAnimated);
            // Fat percentage arrives as a fraction: 0.235 times 100 gives 23.5, rounded to one
            // decimal and labelled with %.
            bodyFatRateView.setResultAndLabel(unitHelper.roundToOneDecimal(bean.getFatPercentage() * 100.0f), "%");
            scoreView.setResultAndLabel(String.valueOf(bean.getScore()), getResources().getString(R.string.testGoal));
            waterView.setContent(unitHelper.formatWeight(bean.getWaterWeight(), unitFlag), unit, getTrendDrawable(bean.getWaterWeightStateCode()), true);
            fatLevelView.setResultAndCenter(bean.getFatLevelState(), true);
            proteinView.setContent(unitHelper.formatWeight((float) bean.getProteinWeight(), unitFlag), unit, getTrendDrawable(bean.getProteinWeightStateCode()), true);
            bmiView.setContent(unitHelper.roundToOneDecimal(bean.getBmi()), "", getTrendDrawable(bean.getBmiStateCode()), true);
            muscleView.setContent(unitHelper.formatWeight((float) bean.getMuscleWeight(), unitFlag), unit, getTrendDrawable(bean.getMuscleWeightStateCode()), true);
            // The visceral fat value is cast to int, so 9.8 shows as 9.
            visceralFatView.setContent(String.valueOf((int) bean.getVisceralFatPercentage()), "", getTrendDrawable(bean.getVisceralFatPercentageStateCode()), true);

            // Caches the raw weight under userWeight in the userInfo preferences.
            if (lastMeasureTime == null || lastMeasureTime <= 0) {
                PreferenceHelper userHelp = new PreferenceHelper(context, "userInfo");
                userHelp.putFloat("userWeight", Float.valueOf(bean.getWeight()));
                LogUtils2.log("体重赋值处" + bean.getWeight());
            }

        } else {
            // An empty weightText blocks the more-layout click; resetMeasureViews swaps the cards
            // for the no-measurement container.
            weightText = "";
            weightView.clear();
            measureTipView.setVisibility(View.INVISIBLE);
            moreImage.setVisibility(View.INVISIBLE);
            resetMeasureViews();
        }
    }

    @Override
    public void onRecommendActivitiesLoaded(DataBean bean) {
        // recommendProducts is the list productAdapter was built on, so it is changed in place
        // rather than replaced.
        recommendProducts.clear();
        List<RecommendListBean> recommendList = bean.getRecommendList();
        if (recommendList != null && !recommendList.isEmpty()) {
            recommendProducts.addAll(recommendList);
            productAdapter.notifyDataSetChanged();
        } else {
            // With an empty or null list the whole activity section is hidden.
            recommendProductsLayout.setVisibility(View.GONE);
            recommendProductsRecycler.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVirtualAccountFollowed(DataBean bean) {
        // Tells other subscribers on the bus that the followed state changed.
        RemindEvent event = new RemindEvent().setUpdateFollow(true);
        BusManager.getBus().post(event);
    }

    @Override
    public void onSplashActivityLoaded(final DataBean bean) {
        // An activityId above 0 means there is a splash activity to show; otherwise only
        // splashShown is set.
        if (bean.getActivityId() > 0) {
            PreferenceHelper preferenceHelper = new PreferenceHelper(context, "splashTime");
            preferenceHelper.getLong("saveTime", 0L);
            Calendar localCal = Calendar.getInstance();
            localCal.setTimeInMillis(System.currentTimeMillis());
            localCal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // time2 holds the current epoch time in milliseconds and is saved below as saveTime.
            long time2 = localCal.getTimeInMillis();
            View view = LayoutInflater.from(context).inflate(R.layout.popup_window_splash_layout, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView splashIV = (ImageView) view.findViewById(R.id.pp_splash_iv);
            splashIV.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (splashPopWindow != null) {
                        splashPopWindow.dismiss();
                    }
                    // Example: an activity URL base with id 12, language zh and userId 5 becomes
                    // base?activityId=12&language=zh&userId=5.
                    String url = String.format("%s?activityId=%s&language=%s&userId=%s",
                            bean.getActivityUrl(),
                            bean.getActivityId(),
                            language, userId);
                    ARouter.getInstance().build("/main/WebActivity")
                            .withString("URL", url)
                            .withInt("activityId", bean.getActivityId())
                            .withInt("type", bean.getType())
                            .withString("title", bean.getTitle())
                            .withString("shareContent", bean.getShareContent())
                            .withString("shareImg", bean.getShareImgUrl())
                            .withString("shareTitle", bean.getShareTitle())
                            .navigation();
                }
            });
            ImageView button = (ImageView) view.findViewById(R.id.pp_splash_close_iv);
            button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (splashPopWindow != null) {
                        splashPopWindow.dismiss();
                    }
                }
            });
            GlideUtils.loadUrl(bean.getActivityImgUrl(), splashIV);

            // 80 % of screen width and 66 % of height: a 1080 by 2340 screen gives 864 by 1544 px
            // (2340 times 0.66 is 1544.4, truncated).
            int popupWidth = (int) (ScreenUtils2.getScreenWidth(context) * 0.80f);
            int popupHeight = (int) (ScreenUtils2.getScreenHeight(context) * 0.66f);

            splashPopWindow = new CustomPopWindow.PopupWindowBuilder(context)
                    .setContentView(view)
                    .setDimBackground(true)
                    .setSize((int) popupWidth, (int) popupHeight)
                    .setStandardTouch(false)
                    .setDimAmount(0.4f)
                    .setOutsideTouchable(false)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        // Medals wait behind the splash; dismissing it opens the first queued
                        // medal.
                        @Override public void onDismiss() {
                            showNextMedal();
                        }
                    })
                    .build();

            // Shown only while attached to an activity, centred on its decor view; saveTime is
            // still written either way.
            if (activity != null) {
                splashPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }

            preferenceHelper.putLong("saveTime", time2);
        }
        // Set even when there is no activity, so refreshData requests the splash only until the
        // first response.
        splashShown = true;
    }

    @Override
    public void onUnreadMedalsLoaded(DataBean bean) {
        // Replaces the whole queue; if the splash is showing, its dismiss listener opens the first
        // medal instead.
        unReadList = bean.getUnReadList();
        if (splashPopWindow == null || !splashPopWindow.isShowing()) {
            showNextMedal();
        }
    }

    @Override
    public void onRecommendArticlesLoaded(DataBean bean) {
        // Articles are cleared and refilled in place because articleAdapter shares this list.
        recommendArticles.clear();
        List<RecommendListBean> recommendList = bean.getRecommendList();
        if (recommendList != null && !recommendList.isEmpty()) {
            recommendArticles.addAll(recommendList);
            articleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserMembersLoaded(DataBean bean) {
        // 将成员列表写入本地数据库
        memberList.clear();
        // memberList is refilled before the database write, so the in-memory list is current even
        // if the write fails.
        memberList.addAll(bean.getUserMemberList());
        org.greenrobot.greendao.AbstractDao userMemberDao = AppConfig.getInstance().getDatabase().getUserMemberBeanDao();
        try {
            // Replaces the cached members: deleteAll empties the table, detachAll clears
            // greenDAO's identity scope so stale cached entities are not returned, and
            // insertOrReplaceInTx writes the new list in one transaction.
            userMemberDao.deleteAll();
            userMemberDao.detachAll();
            userMemberDao.insertOrReplaceInTx(memberList);
        } catch (Exception e) {
            LogUtils2.logError("数据库插入失败");
        }
    }

    @Override
    public void onVirtualUserLoaded(DataBean bean) {
        // Restarts the whole user and measurement chain.
        refreshData();
    }

    @Override
    public void onFail(Throwable errorMsg) {
        super.onFail(errorMsg);
        errorMsg.printStackTrace();
        loadFailed = false;
        LogUtils2.logError(TestFragment.class.getName() + "onFail");
        refreshLayout.setRefreshing(false);
        topImage.setVisibility(View.GONE);
        // With network available the generic error state shows; without it, and only while
        // emptyLayout exists and the fragment is visible, the no-network state shows and a
        // connectivity receiver waits for the connection to return.
        if (NetworkUtils.isNetworkAvailable()) {
            emptyLayout.showError();
            emptyLayout.setBackgroundColor(Color.WHITE);
        } else if (emptyLayout != null && isVisible()) {
            emptyLayout.showNoNetwork();
            emptyLayout.setBackgroundColor(Color.WHITE);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    /**
     * Rebinds the views on the stored root view and refreshes once a connectivity broadcast
     * reports the network back.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtils.isNetworkAvailable() && TestFragment.this.emptyLayout != null) {
                    initViews(rootView);
                    refreshData();
                }
            }
        }
    };

    /**
     * Each resume stops any Bluetooth scan, disconnects all devices and destroys the FastBle
     * manager, so no connection is left open while this screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        blurShown = false;
        // Only cancelScan is wrapped, so its exception is logged and the disconnect and destroy
        // calls still run.
        try {
            com.clj.fastble.BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
        com.clj.fastble.BleManager.getInstance().disconnectAllDevice();
        com.clj.fastble.BleManager.getInstance().destroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page stops being visible to the user, all pending handler work, including the
        // second popup's dismiss runnable, is dropped and the guide is closed.
        if (!getUserVisibleHint() && cardPopWindow != null) {
            handler.removeMessages(MSG_SHOW_POPUP);
            handler.removeCallbacksAndMessages(null);
            cardPopWindow.dismiss();
        }
        if (!visible) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BlurActivity results re-enable the avatar click; badge-screen results advance the medal
        // queue.
        if (requestCode == REQUEST_BLUR) {
            blurShown = false;
        } else if (requestCode == REQUEST_MEASURE) {
            showNextMedal();
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops pending handler work so no callback touches the fragment after destroy.
        super.onDestroy();
        handler.removeMessages(MSG_SHOW_POPUP);
        handler.removeCallbacksAndMessages(null);
        visible = false;
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the flag check.
        if (receiverRegistered && connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            receiverRegistered = false;
        }
        if (cardPopWindow != null) {
            cardPopWindow.dismiss();
        }

        if (splashPopWindow != null) {
            splashPopWindow.dismiss();
        }
    }

    /**
     * convenientbanner holder that shows drawable resource ids: createView makes one
     * centre-cropped ImageView per page and UpdateUI loads the given id into it without caching.
     */
    public class BannerImageHolder implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            GlideUtils.loadResourceNoCache(data.intValue(), imageView);
        }
    }

    /**
     * Static, with a weak reference, so queued messages do not hold the fragment; messages
     * arriving after it is collected are ignored.
     */
    private static class FragmentHandler extends Handler {
        WeakReference<TestFragment> activityRef;

        public FragmentHandler(TestFragment activity) {
            activityRef = new WeakReference<TestFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TestFragment activity = activityRef.get();
            if (activity != null) {
                // Only MSG_SHOW_POPUP is handled, and it closes the guide popup if one was built.
                if (msg.what == MSG_SHOW_POPUP) {
                    if (activity.cardPopWindow != null) {
                        activity.cardPopWindow.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Builds a new one-button dialog on each call, with the title hidden and the YouMeasuredIt
     * message; its button dismisses it.
     */
    private void lazyLoad() {
        measureAlertDialog = new NormalCircleBtnAlertDialog.Builder(context)
                .setWidthRatio(0.7f)
                .setTitleVisible(false)
                .setMessage(getString(R.string.YouMeasuredIt))
                .setMiddleButtonText(getString(R.string.ISee))
                .setMidClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        measureAlertDialog.dismiss();
                    }
                })
                .build();

        measureAlertDialog.show();
    }

    /**
     * Called only after onQueryCurUserBean, directly or through onEvaluateUnitLoaded, so currentId
     * and userType are already set.
     */
    private void requestUserDetail() {
        Map<String, String> map = new HashMap<String, String>(3);
        map.put("id", String.valueOf(currentId));
        map.put("userType", String.valueOf(userType));

        presenter.showLastEvaluation(map, context);
    }

    @Override
    public void onQueryCurUserBean(BaseUserBean baseUserBean) {
        super.onQueryCurUserBean(baseUserBean);
        userId = baseUserBean.getUserId();
        currentId = baseUserBean.getCurrentId();
        userType = baseUserBean.getUserType().getUserType();
        userTypeBean = baseUserBean.getUserType();
        // Uses the small head image and falls back to the full one when the small one is empty.
        String url = ListUtils.isEmpty(baseUserBean.getHeadImgSmall()) ? baseUserBean.getHeadImg() : baseUserBean.getHeadImgSmall();
        String title = baseUserBean.getNickName();
        int gender = baseUserBean.getGender();
        nicknameView.setText(title);
        GlideUtils.loadCircleAvatar(context, url, gender, headImage, R.dimen.dp_1, ContextCompat.getColor(context, R.color.white));
        // A primary account requests the evaluate unit; any other account requests the user detail.
        if (baseUserBean.getUserType().equals(UserType.TYPE_ACCOUNT_PRIMARY)) {
            requestEvaluateUnit();
        } else {
            requestUserDetail();
        }
    }

    /**
     * Sends userId; the result arrives in the member-list callback, which rewrites the local
     * member table.
     */
    private void requestUserMembers() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(userId));
        presenter.showUserMembers(map, context);
    }

    @Override
    public void onEvaluateUnitLoaded(DataBean bean) {
        topImage.setVisibility(View.VISIBLE);
        // Stores the account unit under unitsFlag in the units preferences before requesting the
        // measurement, so the measurement is formatted with it.
        int unit = bean.getUnit();
        new PreferenceHelper(context, "units").putInt("unitsFlag", unit);
        requestUserDetail();
    }

    /**
     * Trend code 1 gives the up arrow, 2 the down arrow; any other code gives null, which shows no
     * icon.
     */
    public Drawable getTrendDrawable(int state) {
        if (state == 1) {
            return getResources().getDrawable(R.drawable.test_test_icon_up);
        } else if (state == 2) {
            return getResources().getDrawable(R.drawable.test_test_icon_down);
        }
        return null;
    }

    private void refreshData() {
        // Scrolls back to the top, clears the VisitorPattern preferences, then requests the
        // current user; the splash is requested only until its first response.
        scrollView.scrollTo(0, 0);
        refreshCount++;
        new PreferenceHelper(context, "VisitorPattern").clear();
        presenter.loadCurrentUserBean(context);

        if (!splashShown) {
            presenter.showSplashActivity(new HashMap<String, String>(), context);
        }
    }

    private void initRecommendHeader() {
        // Inflated without a parent and added as the adapter header; clicking it opens the full
        // article list.
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_recommend_header_layout, null);

        presenter.showRecommendArticles(new HashMap<String, String>(), context);

        // With focus and nested scrolling off, the list does not take focus or scroll on its own
        // inside the outer scroll view.
        recommendRecycler.setFocusable(false);

        recommendRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        articleAdapter = new ArticleRecommendAdapter(R.layout.item_article_recommend_layout, recommendArticles);
        articleAdapter.addHeaderView(headerView);
        View footerView = new View(context);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.dp_28)));
        footerView.setBackgroundColor(getResources().getColor(R.color.color_F4F8F6));
        // A fixed dp_28 spacer with the page background colour closes the list.
        articleAdapter.addFooterView(footerView);
        recommendRecycler.setAdapter(articleAdapter);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(context, RecommedArticleActivity.class));
            }
        });

        articleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<RecommendListBean> datas = adapter.getData();
                if (datas != null && datas.size() > 0) {
                    int articleId = datas.get(position).getArticleId();
                    // Example: articleId 42 becomes baseUrl followed by
                    // article/getView?articleId=42.
                    String url = AppConfig.baseUrl + "article/getView?articleId=" + articleId;
                    ARouter.getInstance().build("/main/WebActivity")
                            .withString("URL", url)
                            .withInt("articleId", articleId)
                            .withString("shareContent", datas.get(position).getShareContent())
                            .withString("shareImg", datas.get(position).getShareImg())
                            .withString("shareTitle", datas.get(position).getShareTitle())
                            .navigation();
                }
            }
        });
    }

    /**
     * Horizontal activity list sharing recommendProducts with its adapter; clicks route by type.
     */
    private void initProductList() {
        presenter.showRecommendActivities(new HashMap<String, String>(), context);

        recommendProductsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        productAdapter = new ArticleRecommendActivityAdapter(R.layout.item_article_recommend_products_layout, recommendProducts);
        recommendProductsRecycler.setAdapter(productAdapter);

        productAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<RecommendListBean> datas = adapter.getData();
                if (datas != null && datas.size() > 0) {
                    RecommendListBean bean = datas.get(position);
                    // Type 0 opens the in-app web page with activity, language and user
                    // parameters, type 1 hands the raw URL to an external viewer with ACTION_VIEW,
                    // and any other type does nothing.
                    if (bean.getType() == 0) {
                        int activityId = bean.getActivityId();
                        String url = String.format("%s?activityId=%s&language=%s&userId=%s",
                                bean.getUrl(),
                                activityId,
                                language,
                                userId);
                        ARouter.getInstance().build("/main/WebActivity")
                                .withString("URL", url)
                                .withInt("type", bean.getType())
                                .withInt("activityId", activityId)
                                .withString("title", bean.getTitle())
                                .withString("shareContent", bean.getShareContent())
                                .withString("shareImg", bean.getShareImgUrl())
                                .withString("shareTitle", bean.getShareTitle())
                                .navigation();
                    } else if (bean.getType() == 1) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(bean.getUrl());
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids that match no branch, such as the recycler or the refresh
        // layout, do nothing.
        int id = view.getId();
        if (id == R.id.test_fg_measure_btn) {
            // With logSwitch 1 the debug log is flushed before the Bluetooth connect screen opens.
            if (logSwitch == 1) {
                DebugLogHelper.getInstance(context).flush();
            }
            startActivity(new Intent(context, BleConnectActivity.class));
        } else if (id == R.id.test_fg_headImg || id == R.id.test_fg_nickname || id == R.id.test_fg_head_framelayout) {
            // Started through the activity with REQUEST_BLUR; blurShown blocks a second start
            // until it is cleared.
            if (!blurShown) {
                Intent intent = new Intent(context, BlurActivity.class);
                activity.startActivityForResult(intent, REQUEST_BLUR);
            }
        } else if (id == R.id.test_fg_more_layout) {
            // Opens details only when a measurement was loaded; TextUtils.isEmpty also covers
            // null.
            if (weightText != null && !TextUtils.isEmpty(weightText)) {
                ARouter.getInstance().build("/test/MeasureDetailsActivity2").withInt("evaluateId", evaluateId).withString("createTime", createTime).navigation();
            }
        } else if (id == R.id.test_fg_card_include1) {
            startActivity(new Intent(context, ExerciseAdviceActivity.class));
        } else if (id == R.id.test_fg_card_include2) {
            startActivity(new Intent(context, FoodAdviseActivity.class));
        } else if (id == R.id.test_fg_card_no_measure_container) {
            lazyLoad();
        } else if (id == R.id.test_fg_recommend_products_ll) {
            startActivity(new Intent(context, RecommendActivitiesActivity.class));
        }
    }

    @Subscribe
    public void onEvent(IEvent showMsg) {
        // Reacts only to a RemindEvent asking for a user-data update, and only while the fragment
        // is not hidden.
        if (showMsg != null && showMsg instanceof RemindEvent) {
            RemindEvent messageEvent = (RemindEvent) showMsg;
            if (messageEvent.isUpdateUserData() && !isHidden()) {
                refreshData();
            }
        }
    }

    /**
     * Shows the no-measurement container and sets every value to --, removes the trend icons and
     * re-applies the current unit name to the weight-based fields.
     */
    private void resetMeasureViews() {
        noMeasureContainer.setVisibility(View.VISIBLE);
        cardContainer.setVisibility(View.GONE);

        bodyFatRateView.setResultStr("--");
        bodyFatRateView.setCenter(false);
        scoreView.setResultStr("--");
        scoreView.setCenter(false);
        waterView.setResultStr("--");
        waterView.setRightDrawable(null);
        waterView.setLable(unitHelper.getUnitName());
        fatLevelView.setResultStr("--");
        proteinView.setResultStr("--");
        proteinView.setRightDrawable(null);
        proteinView.setLable(unitHelper.getUnitName());
        bmiView.setResultStr("--");
        bmiView.setRightDrawable(null);
        muscleView.setResultStr("--");
        muscleView.setRightDrawable(null);
        muscleView.setLable(unitHelper.getUnitName());
        visceralFatView.setResultStr("--");
        visceralFatView.setRightDrawable(null);
    }

    /**
     * Binds all view fields and click listeners from the given root; the connectivity receiver
     * calls it again on the same root view.
     */
    private void initViews(View view) {
        // unitHelper is set here first because the evaluation callbacks and resetMeasureViews
        // depend on it.
        unitHelper = UnitConverter.getInstance(context);
        headImage = view.findViewById(R.id.test_fg_headImg);
        topImage = view.findViewById(R.id.test_fg_top_iv);
        GlideUtils.loadResourceNoCache(R.drawable.index_bg, topImage);
        headImage.setOnClickListener(this);

        nicknameView = view.findViewById(R.id.test_fg_nickname);
        nicknameView.setOnClickListener(this);
        RelativeLayout headFrame = view.findViewById(R.id.test_fg_head_framelayout);
        recommendProductsLayout = view.findViewById(R.id.test_fg_recommend_products_ll);
        recommendProductsLayout.setOnClickListener(this);
        headFrame.setOnClickListener(this);
        moreLayout = view.findViewById(R.id.test_fg_more_layout);
        moreLayout.setOnClickListener(this);
        measureButton = view.findViewById(R.id.test_fg_measure_btn);
        measureButton.setOnClickListener(this);
        //测量提示文案
        noMeasureContainer = view.findViewById(R.id.test_fg_card_no_measure_container);
        noMeasureContainer.setOnClickListener(this);
        ImageView noMeasureIV = view.findViewById(R.id.test_fg_card_no_measure_iv);
        TextView noMeasureTV = view.findViewById(R.id.test_fg_card_no_measure_content);
        cardContainer = view.findViewById(R.id.test_fg_card_container);
        View cardView1 = view.findViewById(R.id.test_fg_card_include1);
        cardView1.setOnClickListener(this);
        ImageView imageView1 = cardView1.findViewById(R.id.test_fg_card_iv);
        TextView textView1 = cardView1.findViewById(R.id.test_fg_card_title);
        textView1.setText(R.string.ExerciseAdvice);
        GlideUtils.loadResourceNoCache(R.drawable.test_icon_sportssuggest, imageView1);
        View cardView2 = view.findViewById(R.id.test_fg_card_include2);
        cardView2.setOnClickListener(this);
        ImageView imageView2 = cardView2.findViewById(R.id.test_fg_card_iv);
        TextView textView2 = cardView2.findViewById(R.id.test_fg_card_title);
        textView2.setText(R.string.testDietaryAdvice);
        GlideUtils.loadResourceNoCache(R.drawable.test_icon_foodssuggest, imageView2);
        recommendMoreTop = view.findViewById(R.id.test_fg_recommended_more_top);
        recommendRecycler = view.findViewById(R.id.test_fg_recommend_rv);
        recommendRecycler.setNestedScrollingEnabled(false);
        recommendProductsRecycler = view.findViewById(R.id.test_fg_recommend_products_rv);
        recommendProductsRecycler.setNestedScrollingEnabled(false);
        recommendRecycler.setFocusable(false);
        recommendProductsRecycler.setFocusable(false);

        localeCode = LanguageManager.getInstance().getSavedLanguage(context);
        // 选择中文语言才显示推荐内容，其他语言不显示
        if ("zh".equals(localeCode)) {
            recommendMoreTop.setVisibility(View.VISIBLE);
            recommendRecycler.setVisibility(View.VISIBLE);
            recommendProductsLayout.setVisibility(View.VISIBLE);
        } else {
            recommendMoreTop.setVisibility(View.GONE);
            recommendRecycler.setVisibility(View.GONE);
            recommendProductsLayout.setVisibility(View.GONE);
        }

        scrollView = view.findViewById(R.id.test_fg_scrollview);
        // Once the scroll reaches moreLayout's height, topImage moves up by its height minus the
        // header height: with 600, 200 and 300 px, a scroll of 350 gives -400, and a scroll of 299
        // resets it to 0.
        scrollView.setOnCustomScroolChangeListener(new MyNestedScrollView.OnCustomScrollChangeListener() {
            @Override public void onScrollChanged2(int l, int t, int oldl, int oldt) {
                int y = Math.abs(scrollView.getScrollY());
                int moreViewHeight = moreLayout.getHeight();
                int headHeight = topImage.getHeight() - headFrame.getHeight();
                if (y >= moreViewHeight) {
                    topImage.setTranslationY(-headHeight);
                } else {
                    topImage.setTranslationY(0);
                }
            }
        });

        emptyLayout = view.findViewById(R.id.test_empty_layout);
        headImage.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        measureTipView = view.findViewById(R.id.test_fg_measure_tv);
        bodyFatRateView = view.findViewById(R.id.test_fg_bodyFatRate_tv);
        scoreView = view.findViewById(R.id.test_fg_score_tv);
        moreImage = view.findViewById(R.id.test_fg_more_iv);
        weightView = view.findViewById(R.id.test_fg_weigth_tv);
        waterView = view.findViewById(R.id.test_fg_water);
        fatLevelView = view.findViewById(R.id.test_fg_fatLevel);
        proteinView = view.findViewById(R.id.test_fg_proteinWeight);
        dataDetailView = view.findViewById(R.id.test_fg_data_detail_view);
        bmiView = view.findViewById(R.id.test_fg_bMI);
        muscleView = view.findViewById(R.id.test_fg_muscleWeight);
        visceralFatView = view.findViewById(R.id.test_fg_visceralFatPercentage);
        recommendRecycler.setOnClickListener(this);
        recommendRecycler.setNestedScrollingEnabled(false);
        itemContainer = view.findViewById(R.id.item_fragment_test_container);
        // The layout id refers to a MySwipeRefreshLayout, stored as the SwipeRefreshLayout used
        // for the spinner and refresh listener.
        refreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.swiper_layout);
        refreshLayout.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
    }
}
