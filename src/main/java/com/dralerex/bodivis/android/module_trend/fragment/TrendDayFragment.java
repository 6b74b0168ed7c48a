/*
 * Shows one trend series (a list of dated values) as a day table above the measurement records for
 * the chosen date. The series and a mode integer come in through the argument bundle that
 * newInstance builds. onCreateView draws the table and requests records for the list's last entry.
 * A tap on a table cell goes through onTableSelected, which debounces via TrendDayHandler before
 * loadDayData asks the presenter; onTrendByDate then refills listData, the list the adapter shows.
 * shareTrend captures the table area and starts TrendShareActivity with it and the user's
 * nickname.
 */
package com.dralerex.bodivis.android.module_trend.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.DayListBean;
import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.DayTrendTable;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.adapter.TrendByDateAdapter;
import com.dralerex.bodivis.android.module_trend.contract.DateTrendContract;
import com.dralerex.bodivis.android.module_trend.model.DateTrendModelImpl;
import com.dralerex.bodivis.android.module_trend.presenter.TrendHistoryPresenterImpl;
import com.dralerex.bodivis.android.module_trend.view.TrendMonthYearActivity;
import com.dralerex.bodivis.android.module_trend.view.TrendShareActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按日趋势：趋势表及所选日期的测量记录
 */
public class TrendDayFragment extends BaseFragment<DateTrendContract.View2, TrendHistoryPresenterImpl> implements View.OnClickListener, DateTrendContract.View2, DayTrendTable.OnTableSelectListener {


    /**
     * Argument keys: param1 carries the TrendDataBean list and param2 the mode handed to
     * DayTrendTable.setTrendData.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private DayTrendTable mTrendTable;
    private LinearLayout mMonthDataTV;
    private LinearLayout mYearDataTV;

    private RecyclerView mRvTrendTable;
    private TrendByDateAdapter mAdapter;
    /**
     * The adapter is built over this same list object, so onTrendByDate refills it in place and
     * notifies; assigning a new list here would leave the adapter showing the old one.
     */
    private List<DayListBean> listData = new ArrayList<>();
    /**
     * Date from the latest loadDayData call, stored even when empty, and compared with selectDate
     * before a request goes out or a result is applied.
     */
    private String date;
    private List<TrendDataBean> mList;
    private LinearLayout mTableContainer;
    private NestedScrollView mScrollView;

    private View view;
    private UriListener listener;
    /**
     * Screenshot from captureScrollBitmap; it lives only until onPause or onStop recycles it.
     */
    private Bitmap bitmap_num = null;
    private EmptyLayout mEmptyLayout;
    private int mTrendMode;
    //当前选择的下标
    private int mCurrentSelect = -1;
    /**
     * When true, loadDayData calls trendModel.markStale() before requesting; onTrendByDate clears
     * it once a result is applied.
     */
    private boolean needUpdate;
    /**
     * Record date of the last table cell picked; while it is null, neither loadDayData nor
     * onTrendByDate filters anything.
     */
    private String selectDate;

    private DateTrendModelImpl trendModel;

    /**
     * Delivers the debounced what=88 message from onTableSelected to loadDayData.
     */
    private Handler mHandler = new TrendDayHandler(this);

    public TrendDayFragment() {
        // Required empty public constructor
    }


    /**
     * Presenter callback for one date. A null or empty day list keeps the current rows. Rows are
     * replaced only when no cell has been picked yet or the picked date equals the last requested
     * date.
     */
    @Override
    public void onTrendByDate(DataBean results) {
        List<DayListBean> list = results.getDayList();
        if (list == null || list.isEmpty()) {
            return;
        }
        if (selectDate != null && !selectDate.equals(date)) {
            return;
        }
        needUpdate = false;
        listData.clear();
        listData.addAll(list);
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取内容高度
     */
    public int getContentHeight() {
        // Same sum captureScrollBitmap uses as the bitmap height: the record list container plus
        // the table, read after layout (0 before it).
        return mTableContainer.getHeight() + mTrendTable.getHeight();
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        // Both buttons open TrendMonthYearActivity and differ only in trendMode: 1 for monthly, 3
        // for annual.
        if (i == R.id.trend_monthly_trend_tv) {
            Intent intent = new Intent(context, TrendMonthYearActivity.class);
            intent.putExtra("trendMode", 1);
            startActivity(intent);
        } else if (i == R.id.trend_annual_trend_tv) {
            Intent intent = new Intent(context, TrendMonthYearActivity.class);
            intent.putExtra("trendMode", 3);
            startActivity(intent);
        }
    }

    /**
     * Receives URIs dispatched by this fragment.
     */
    public interface UriListener {
        public void onUriReceived(Uri uri);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mList stays null and onCreateView shows the empty state instead of the
        // table.
        if (getArguments() != null) {
            mList = getArguments().getParcelableArrayList(ARG_PARAM1);
            mTrendMode = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_trend_day, container, false);
        //实例化图表
        bindViews(view);
        // Content is shown first, then swapped for the empty view when there is no series.
        mEmptyLayout.showContent();
        if (mList == null || mList.isEmpty()) {
            mEmptyLayout.setBackgroundColor(0xFFFFFFFF);
            //暂无数据
            mEmptyLayout.showEmptyWithImageSize(getString(R.string.NoTrendMeasure),R.drawable.trend_img_no_evaluation2,getResources().getDimensionPixelOffset(R.dimen.dp_159),getResources().getDimensionPixelOffset(R.dimen.dp_149));

        } else {
            mTrendTable.setTrendData(mList, mTrendMode);
            // The initial records come from the date of the list's final element.
            TrendDataBean bean = mList.get(mList.size() - 1);
            loadDayData(bean.getRecordDate());
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
            // The RecyclerView, adapter and click handler are set up only in this branch, so
            // mAdapter stays null in the empty state; onTrendByDate checks for that.
            mRvTrendTable.setLayoutManager(mLayoutManager);
            //根据语言种类分类
            String savedLanguage = LanguageManager.getInstance().getSavedLanguage(context);
            // Western languages get the item_trend_bydate_layout_de row layout, all others the
            // default one.
            if(LanguageManager.isWesternLanguage(savedLanguage)){
                mAdapter = new TrendByDateAdapter(R.layout.item_trend_bydate_layout_de, listData);
            }else {
                mAdapter = new TrendByDateAdapter(R.layout.item_trend_bydate_layout, listData);
            }
            mRvTrendTable.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<DayListBean> data = mAdapter.getData();
                    // Guards the get below when the list was cleared between layout and tap.
                    if (data.isEmpty()) return;
                    // Opens the detail route with the tapped record's evaluateId and createTime.
                    DayListBean bean = data.get(position);
                    //跳转到对应详情
                    ARouter.getInstance().build("/test/MeasureDetailsActivity2")
                            .withInt("evaluateId", bean.getEvaluateId())
                            .withString("createTime", bean.getCreateTime())
                            .navigation();
                }
            });

        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, dispatchUri does nothing until a listener is set again.
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils2.log("走了onPause");
        // The capture is recycled in both onPause and onStop; the null reset makes the second call
        // a no-op.
        if (bitmap_num != null) {
            bitmap_num.recycle();
            bitmap_num = null;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils2.log("走了onStop");
        if (bitmap_num != null) {
            bitmap_num.recycle();
            bitmap_num = null;
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment TrendDayFragment.
     */
    public static TrendDayFragment newInstance(List<TrendDataBean> param1, int param2) {
        // The list is copied into a new ArrayList because Bundle.putParcelableArrayList only
        // accepts ArrayList.
        TrendDayFragment fragment = new TrendDayFragment();
        Bundle args = new Bundle();
        if (param1 != null && !param1.isEmpty()) {
            args.putParcelableArrayList(ARG_PARAM1, new ArrayList(param1));
            fragment.setArguments(args);
        }
        args.putInt(ARG_PARAM2, param2);
        return fragment;
    }

    @Override
    protected TrendHistoryPresenterImpl createPresenter() {
        // The model is kept in a field so loadDayData can call markStale on the same instance the
        // presenter uses.
        trendModel = new DateTrendModelImpl();
        return new TrendHistoryPresenterImpl(trendModel);
    }

    /**
     * Stores the date, then sends a day-records request keyed by user id, date and user type. An
     * empty date is stored but nothing is requested.
     */
    public void loadDayData(String date) {
        this.date = date;
        if (TextUtils.isEmpty(date)) return;
        if (needUpdate) {
            trendModel.markStale();
        }
        //如果是家庭成员，传递成员id
        int userId = UserManager.getInstance().getUserId(context);
        Long FMUserId = UserManager.getInstance().getPrimaryId();
        long tempUserId = 0;
        int userType = 2;
        // A positive primary id selects that id with userType 2; otherwise the logged-in user id
        // is sent with userType 1.
        if (FMUserId != null && FMUserId > 0) {
            tempUserId = FMUserId;
            userType = 2;
        } else {
            tempUserId = (long) userId;
            userType = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(tempUserId));
        map.put("recordDate", String.valueOf(this.date));
        map.put("userType", String.valueOf(userType));

        // The request is sent only when no cell has been picked or the picked date equals this
        // date.
        if (selectDate != null && !selectDate.equals(this.date)) {
            return;
        }
        presenter.loadTrendByDate(map, context);
    }

    /**
     * 更新uri
     */
    public void dispatchUri(Uri uri) {
        if (listener != null) {
            listener.onUriReceived(uri);
        }
    }

    private void bindViews(View view) {
        mEmptyLayout = view.findViewById(R.id.empty_layout);
        LinearLayout dayLayout = (LinearLayout) view.findViewById(R.id.fg_trend_day_ll);
        mEmptyLayout.setContentView(dayLayout);
        ImageView trend_annual_icon_iv = view.findViewById(R.id.trend_annual_icon_iv);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_annual, trend_annual_icon_iv);
        ImageView trend_monthly_icon_iv = view.findViewById(R.id.trend_monthly_icon_iv);
        GlideUtils.loadResourceNoCache(R.drawable.trend_icon_monthly, trend_monthly_icon_iv);
        mTrendTable = view.findViewById(R.id.trend_table);
        mTrendTable.setOnTableSelectListener(this);
        mMonthDataTV = view.findViewById(R.id.trend_monthly_trend_tv);
        mMonthDataTV.setOnClickListener(this);
        mYearDataTV = view.findViewById(R.id.trend_annual_trend_tv);
        mYearDataTV.setOnClickListener(this);
        mRvTrendTable = view.findViewById(R.id.trend_table_rv);
        mTableContainer = view.findViewById(R.id.fg_table_ll);
        mScrollView = view.findViewById(R.id.fg_table_scrollview);
        //禁止滑动
        mRvTrendTable.setNestedScrollingEnabled(false);
        mRvTrendTable.setFocusable(false);
        // Runs after the first layout pass so real heights are known. The list's minimum height
        // fills the space below its top: a 1800px layout with the list at 1200px gives 600px.
        mEmptyLayout.post(new Runnable() {
            @Override
            public void run() {
                int EmptyLayoutH = mEmptyLayout.getHeight();
                int top = mRvTrendTable.getTop();
                LogUtils2.log("trend empty height =" + EmptyLayoutH+",rvTop="+top);
                //这里设置一个最小高度
                mRvTrendTable.setMinimumHeight(EmptyLayoutH-top);
            }
        });
    }

    @Override
    public void onTableSelected(int currSelect, int sleepTime) {
        // Re-picking the same index does nothing. Otherwise any pending load is dropped and a new
        // one is queued after 500ms plus sleepTime; with sleepTime 300 that is 800ms, so rapid
        // taps load only the last date.
        if (mCurrentSelect != currSelect) {
            mCurrentSelect = currSelect;
            LogUtils2.log("onTableItemSelect =" + currSelect);
            // currSelect indexes mList directly, so it must stay within the list the table was
            // given.
            selectDate = mList.get(currSelect).getRecordDate();
            Message msg = Message.obtain();
            msg.what = 88;
            msg.obj = selectDate;
            mHandler.removeMessages(88);
            mHandler.sendMessageDelayed(msg, 500 + sleepTime);
        }
    }

    /**
     * Static with a weak reference, so a queued delayed message does not keep a destroyed fragment
     * alive; if it has been collected, the message is ignored.
     */
    static class TrendDayHandler extends Handler {
        WeakReference<TrendDayFragment> mFg;

        public TrendDayHandler(TrendDayFragment fg) {
            mFg = new WeakReference<TrendDayFragment>(fg);
        }

        @Override
        public void handleMessage(Message msg) {
            TrendDayFragment fg = mFg.get();
            if (msg.what == 88) {
                if (null != fg) {
                    String date = String.valueOf(msg.obj);
                    fg.loadDayData(date);
                }
            }
        }
    }


    /**
     * Builds the share bundle: the caller's top image string, the string saveBitmap returns for
     * this fragment's capture, the nickname, the saved language and the app type under two keys.
     * It then starts TrendShareActivity with a dialog-style transition.
     */
    public void shareTrend(String topBitmapPath,boolean topBitmapFlag) {
        LogUtils2.log("setOnShareClick =" + topBitmapFlag);
        bitmap_num = captureScrollBitmap(mScrollView);
        int userId = UserManager.getInstance().getUserId(context);
        Long FmUserId = UserManager.getInstance().getPrimaryId();
        String name;
        // The nickname comes from the family member record when a primary id is set, otherwise
        // from the user record, matching the id choice in loadDayData.
        if (FmUserId != null && FmUserId.longValue() > 0) {
            name = AppConfig.getInstance().getDatabase().familyMemberDao().load(FmUserId).getNickName();
        } else {
            name = AppConfig.getInstance().getDatabase().userDao().load(Long.valueOf(userId)).getNickName();
        }
        LanguageManager instance = LanguageManager.getInstance();
        //获取当前app语言
        String languageType = instance.getSavedLanguage(context);
        Intent intent = new Intent(getActivity(), TrendShareActivity.class);
        Bundle mBundle = new Bundle();
        //1.趋势图
        mBundle.putString("topBitMap", topBitmapPath);
        //2.当前app
        mBundle.putInt("applicationType", AppConfig.getInstance().getAppType());
        //3.评估详情
        mBundle.putString("centerBitMap", saveBitmap(bitmap_num,"centerBitmap"));
        //4.昵称
        mBundle.putString("nickName", name);
        //5.当前语言
        mBundle.putString("languageType", languageType);
        //6.AppType
        mBundle.putInt("appTypeValue", AppConfig.getInstance().getAppType());
        intent.putExtra("share", mBundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.normal_dialog_enter, R.anim.normal_dialog_exit);
    }

    //实现截图
    public Bitmap captureScrollBitmap(NestedScrollView scrollView) {
        // Height covers only the record container and the table, not the whole scroll content, so
        // anything below them is cut off.
        int height = 0;
        int oneH = mTableContainer.getHeight();
        int oneH2 = mTrendTable.getHeight();
        height = oneH + oneH2;
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps the ARGB bitmap from having transparent gaps behind views without
        // backgrounds.
        canvas.drawColor(0xffffffff);
        scrollView.draw(canvas);
        return bitmap;
    }

}
