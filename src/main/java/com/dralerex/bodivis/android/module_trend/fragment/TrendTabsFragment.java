/*
 * Hosts the trend tabs: it requests the day trend summary when it becomes visible and turns the
 * reply into six dated series in a ViewPager. The presenter's onDayTrend reply is delayed 500ms
 * through TrendTabsHandler before renderTrendData splits each record and builds a fresh
 * TrendChartPagerAdapter. Sharing captures the header area here and hands it to the
 * TrendDayFragment on the current page, which adds its own capture. When a request fails while
 * offline, a connectivity receiver is registered once and re-requests when the network returns;
 * onDestroy unregisters it.
 */
package com.dralerex.bodivis.android.module_trend.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.material.tabs.TabLayout;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.DayTrendListBean;
import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideApi;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.NetworkUtils;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.adapter.TrendChartPagerAdapter;
import com.dralerex.bodivis.android.module_trend.contract.DayTrendContract;
import com.dralerex.bodivis.android.module_trend.model.DayTrendModelImpl;
import com.dralerex.bodivis.android.module_trend.presenter.TrendSummaryPresenterImpl;
import com.dralerex.bodivis.android.module_trend.view.HistoryRecord2Activity;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 趋势图
 */
@Route(path = "/trend2/baseFg")
public class TrendTabsFragment extends BaseFragment<DayTrendContract.View2, TrendSummaryPresenterImpl>
        implements View.OnClickListener, DayTrendContract.View2 {

    private TextView mEmptyIV;
    private RoundTextView mShareTV;
    private RoundTextView mHistoryTV;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mTopLL;
    private LinearLayout mContainerLL;
    private EmptyLayout mEmptyLayout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private View rootView;
    private TrendChartPagerAdapter mTrendChartPagerAdapter;
    /**
     * Header capture made on share; onPause recycles it.
     */
    private Bitmap topBitmap;
    private boolean mIsAdapter;
    private DayTrendModelImpl trendModel;

    /**
     * Ensures the connectivity receiver is registered at most once and unregistered only if it was
     * registered.
     */
    private boolean isRegisterReceiver=false;

    /**
     * Carries what=99 messages from onDayTrend to renderTrendData.
     */
    private Handler mHandler = new TrendTabsHandler(this);

    /**
     * Holds the fragment weakly so the 500ms delayed render message cannot keep it alive; messages
     * arriving after it is collected are dropped.
     */
    static class TrendTabsHandler extends Handler {
        WeakReference<TrendTabsFragment> mFg;

        public TrendTabsHandler(TrendTabsFragment fg) {
            mFg = new WeakReference<TrendTabsFragment>(fg);
        }

        @Override
        public void handleMessage(Message msg) {
            TrendTabsFragment tf = mFg.get();
            if (null == tf) {
                return;
            }
            switch (msg.what) {
                case 99:
                    tf.renderTrendData((DataBean) msg.obj);
                    break;
            }
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TrendTabsFragment.
     */
    public static TrendTabsFragment newInstance(String param1, String param2) {
        // Both strings are stored under param1/param2 and read back in onCreate.
        TrendTabsFragment fragment = new TrendTabsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TrendTabsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trend2;
    }

    /**
     * Each time the tab becomes visible, a new request is sent and the empty layout shows loading
     * until the delayed render calls showContent.
     */
    @Override
    protected void onVisible() {
        super.onVisible();

        requestTrendData();
        if (mEmptyLayout != null) {
            mEmptyLayout.showLoading();
        }
    }

    /**
     * Sends the logged-in user id with userType 1, or the primary id with userType 2 when that id
     * is positive, mirroring TrendDayFragment.loadDayData.
     */
    private void requestTrendData() {
        Map<String, String> map = new HashMap<>();
        int userId = UserManager.getInstance().getUserId(context);
        Long FMUserId = UserManager.getInstance().getPrimaryId();
        long tempUserId = 0;
        int userType = 2;
        if (FMUserId != null && FMUserId > 0) {
            tempUserId = FMUserId;
            userType = 2;
        } else {
            tempUserId = (long) userId;
            userType = 1;
        }
        map.put("id", String.valueOf(tempUserId));
        map.put("userType", String.valueOf(userType));
        presenter.loadDayTrend(map, context);
    }

    /**
     * Rendering is deferred by 500ms through the handler instead of running in the callback;
     * renderTrendData then checks isAdded before touching resources.
     */
    @Override
    public void onDayTrend(DataBean results) {
        // 延迟交给 handler 渲染
        Message message = Message.obtain();
        message.obj = results;
        message.what = 99;
        mHandler.sendMessageDelayed(message, 500L);
    }

    /**
     * Visible tabs reload at once. Hidden tabs clear the inherited isDataLoaded flag and show
     * loading.
     */
    @Override
    public void cancelRequests() {
        super.cancelRequests();
        LogUtils2.log(TrendTabsFragment.class.getName() + "update");
        if (getUserVisibleHint()) {
            requestTrendData();
        } else {
            isDataLoaded = false;
            mEmptyLayout.showLoading();
        }

    }

    @Override
    protected TrendSummaryPresenterImpl createPresenter() {
        trendModel = new DayTrendModelImpl();
        return new TrendSummaryPresenterImpl(trendModel);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * 获取bitmap
     */
    private Bitmap captureContainer() {
        // Glide's memory cache is cleared before allocating the capture bitmap.
        GlideApi.get(context).clearMemory();
        LinearLayout title=mContainerLL;
        title.setDrawingCacheEnabled(true);
        title.buildDrawingCache();
        // Width comes from the container but height from the tab layout, so only the top strip of
        // the container, as tall as the tabs, is drawn; RGB_565 has no alpha, hence the white
        // fill.
        Bitmap bitmap = Bitmap.createBitmap(title.getWidth(), mTabLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        title.draw(canvas);
        title.setDrawingCacheEnabled(false);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.trend_fg_share_tv) {

            try {
                // instantiateItem on the current index returns the page fragment for that
                // position. Any failure, including a cast or capture error, is caught and printed,
                // so the share is silently skipped.
                TrendDayFragment selectedFragment = (TrendDayFragment) mTrendChartPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
                LogUtils2.log("currentFragment "+selectedFragment.getClass().toString());
                topBitmap = captureContainer();
                //分享到哪里
                selectedFragment.shareTrend(saveBitmap(topBitmap,"topBitmap"),true);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (i == R.id.trend_fg_history_tv) {
            startActivity(new Intent(context, HistoryRecord2Activity.class));
        }
    }

    /**
     * Connected failures show the error view. Offline failures show the no-network view only while
     * the fragment is visible, and register the connectivity receiver the first time.
     */
    @Override
    public void onFail(Throwable error) {
        super.onFail(error);
        isDataLoaded=false;
        //添加空页面
        if (NetworkUtils.isConnected()) {
            if (mEmptyLayout != null) {
                mEmptyLayout.showError();
            }
        } else {

            if (mEmptyLayout != null && isVisible()) {
                mEmptyLayout.showNoNetwork();
                if (!isRegisterReceiver) {
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    context.registerReceiver(networkReceiver, intentFilter);
                    isRegisterReceiver=true;
                }

            }
        }

    }

    /**
     * On any connectivity change that leaves the network connected, this reloads the trend data,
     * which renders through the normal delayed path.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (NetworkUtils.isConnected()) {
                    //网络可用
                    if (mEmptyLayout != null) {
                        // The empty-layout check skips the reload if views were never bound.
                        requestTrendData();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, since unregistering a receiver that is not registered
        // throws.
        if (networkReceiver != null && isRegisterReceiver) {
            context.unregisterReceiver(networkReceiver);
        }
        isRegisterReceiver = false;
    }

    private void bindViews(View view) {
        mEmptyIV = (TextView) view.findViewById(R.id.trend_fg2_empty_iv);
        mShareTV = view.findViewById(R.id.trend_fg_share_tv);
        mShareTV.setOnClickListener(this);
        mHistoryTV = view.findViewById(R.id.trend_fg_history_tv);
        mHistoryTV.setOnClickListener(this);
        mTabLayout = view.findViewById(R.id.trend_fg_history_tabLayout);
        mViewPager = view.findViewById(R.id.trend_fg_vp2);
        mTopLL = view.findViewById(R.id.trend_fg2_top_ll);
        mContainerLL = view.findViewById(R.id.trend_fg2_container_ll);
        mEmptyLayout = view.findViewById(R.id.trend_empty_layout);
        // The empty layout switches between this container and its loading, error, empty and
        // no-network states.
        mEmptyLayout.setContentView(mContainerLL);
        // The empty layout's button retries the request.
        mEmptyLayout.setOnButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTrendData();
            }
        });
    }

    /**
     * Shows content and either an empty marker with no pager pages, or six series built from each
     * record in order. The fat ratio is scaled to percent and rounded half-up to one decimal.
     */
    private void renderTrendData(DataBean results) {
        dismissProgress();
        List<DayTrendListBean> list = results.getDayTrendList();
        mEmptyLayout.showContent();
        if (list ==null ||list.isEmpty()) {
            mEmptyIV.setVisibility(View.VISIBLE);
            mTopLL.setVisibility(View.GONE);
            // An empty SparseArray still installs a new adapter, so pages from a previous reply
            // are replaced.
            setupPager(new SparseArray<>());
            return;
        }
        mEmptyIV.setVisibility(View.GONE);
        mTopLL.setVisibility(View.VISIBLE);

        SparseArray<List<TrendDataBean>> sparseArray = new SparseArray<>();
        List<TrendDataBean> weightList = new ArrayList<>();//体重
        List<TrendDataBean> fatWeightList = new ArrayList<>();
        List<TrendDataBean> fatRatioList = new ArrayList<>();
        List<TrendDataBean> muscleList = new ArrayList<>();
        List<TrendDataBean> waterList = new ArrayList<>();
        List<TrendDataBean> boneList = new ArrayList<>();
        for (DayTrendListBean bean : list) {
            weightList.add(new TrendDataBean(bean.getRecordDate(), bean.getWeight()));
            fatWeightList.add(new TrendDataBean(bean.getRecordDate(), bean.getFatWeight()));
            // Example: 0.2346 becomes about 23.46 as a float, and setScale(1, HALF_UP) gives 23.5.
            Float aFloat = (float)(bean.getFatPercentage() * 100.0);
            BigDecimal bigDecimal=new BigDecimal(aFloat);
            BigDecimal newBigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            fatRatioList.add(new TrendDataBean(bean.getRecordDate(), newBigDecimal.doubleValue()));
            muscleList.add(new TrendDataBean(bean.getRecordDate(), bean.getMuscleWeight()));
            waterList.add(new TrendDataBean(bean.getRecordDate(), bean.getWaterWeight()));
            boneList.add(new TrendDataBean(bean.getRecordDate(), bean.getBoneWeight()));
        }
        // Keys 0–5 are the page order the adapter receives: weight, fat weight, fat ratio, muscle,
        // water, bone.
        sparseArray.put(0, weightList);
        sparseArray.put(1, fatWeightList);
        sparseArray.put(2, fatRatioList);
        sparseArray.put(3, muscleList);
        sparseArray.put(4, waterList);
        sparseArray.put(5, boneList);
        setupPager(sparseArray);
    }

    private void setupPager(SparseArray<List<TrendDataBean>> sparseArray) {
        // The render runs 500ms after the reply, by which time the fragment may be detached, and
        // getResources or getChildFragmentManager would then throw.
        if (!isAdded()) return;
        String[] list = getResources().getStringArray(R.array.tabDataList);
        List<TrendDayFragment> fList = new ArrayList<>();
        for (int i = 0; i < list.length; i++) {
            fList.add(new TrendDayFragment());
        }
        // Tab titles come from R.array.tabDataList, and the child fragment manager scopes the
        // pages to this fragment.
        mTrendChartPagerAdapter = new TrendChartPagerAdapter(getChildFragmentManager(), list, sparseArray, mIsAdapter);
        mViewPager.setAdapter(mTrendChartPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the header capture once the share activity covers this screen; the next share
        // makes a new one.
        if (topBitmap != null) {
            topBitmap.recycle();
            topBitmap=null;
        }

    }
}
