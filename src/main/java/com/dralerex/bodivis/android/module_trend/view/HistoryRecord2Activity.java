/*
 * Shows the measurement history of the signed-in user or of the chosen family member as a paged
 * list under a month calendar, and lets the user pick two records to compare. initView resolves
 * the user and member ids, sets up the calendar and the list, then asks the presenter for page 1
 * and for the days that have data. The presenter answers through onSingleEvaluation,
 * onDateByExistsData, onEvaluationDeleted and onFail. currentPage, loadedCount and totalCount
 * drive paging, while compareMode, selectedRecords and the two header cards hold the comparison.
 * Tapping a calendar day sets selectedDate and reloads page 1 filtered to that day.
 */
package com.dralerex.bodivis.android.module_trend.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.dialog.NormalSelectionDialog;
import com.dralerex.bodivis.android.lib_common.dialog.OnButtonClickListener;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.EmptyViewHelper;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CustomLayoutManager;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.LoadMoreView;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.SwipeItemLayout;
import com.dralerex.bodivis.android.lib_common.widget.SwipeMenuRecyclerView;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.adapter.HistoricRecordAdapter;
import com.dralerex.bodivis.android.module_trend.contract.EvaluaContract;
import com.dralerex.bodivis.android.module_trend.model.EvaluaModelImpl;
import com.dralerex.bodivis.android.module_trend.presenter.TrendOverviewPresenterImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 历史记录
 */
@Route(path = "/trend/HistoryRecord2Activity")
public class HistoryRecord2Activity extends BaseActivity<EvaluaContract.View2, TrendOverviewPresenterImpl>
        implements View.OnClickListener, EvaluaContract.View2 {

    private LinearLayout recordContainer;
    private LinearLayout headerContainer;
    private SwipeMenuRecyclerView recordRecyclerView;
    private CalendarLayout calendarLayout;
    private RoundTextView compareCountTv;
    private EmptyLayout emptyLayout;
    private TextView toolbarTitleTv;
    private ImageView emptyIv;

    private TextView emptyTextTv;
    private LinearLayout emptyContainer;
    private ImageView topBgIv;
    private CalendarView calendarView;
    private ImageView backIv;
    private TextView calendarTitleTv;
    private TextView dateTv;
    private ImageView beforeIv;
    private ImageView nextIv;
    private RoundTextView compareTv;

    /**
     * Created in initCalendar; it is not read again in the code shown here.
     */
    private SimpleDateFormat dateFormat;

    private HistoricRecordAdapter recordAdapter;
    /**
     * Never assigned here, so it keeps its default false, and an empty first page takes the
     * selectedDate branch of onSingleEvaluation rather than showEmptyView.
     */
    private boolean emptyWhenNoData;
    private Long userId;

    /**
     * The page last requested by loadRecords. The load-more path raises it before the request and
     * onFail lowers it again, so after a failed page the next retry asks for the same page.
     */
    private int currentPage;
    /**
     * Total record count reported by the first page's PageInfo. It is compared with loadedCount to
     * decide when load-more should stop.
     */
    private int totalCount;
    private int loadedCount;
    private boolean compareMode = false;
    /**
     * At most two entries, kept in the order they were picked; index 0 becomes the left side and
     * index 1 the right side of the comparison screen. Entries are matched by bodyEvaluaId, not by
     * object identity.
     */
    private List<DataListBean> selectedRecords = new ArrayList<>();
    /**
     * A value above zero means a family member is being viewed (userType 2). Otherwise userId is
     * used (userType 1).
     */
    private Long memberId;
    private String selectedDate;
    /**
     * Set after a successful delete so that the next finish() goes to the main screen instead of
     * closing this one.
     */
    private boolean returnToMain;
    /**
     * Row index of the last child click, read later by the delete dialog and by
     * onEvaluationDeleted to find the row to remove.
     */
    private int clickedPosition;
    private NormalSelectionDialog selectionDialog;

    private View headerView1;
    private View headerView2;
    private AlertDialog hintDialog;


    @Override
    public void onDateByExistsData(DataBean response) {
        // Each entry is expected in yyyy-MM-dd form. Year, month and day are cut from fixed
        // offsets 0–4, 5–7 and 8–10, so a shorter string makes substring throw.
        List<String> dateList = response.getEvaluaDate();
        List<Calendar> calendarList = new ArrayList<>();
        for (String dateStr : dateList) {
            Integer year = Integer.valueOf(dateStr.substring(0, 4));
            Integer month = Integer.valueOf(dateStr.substring(5, 7));
            Integer day = Integer.valueOf(dateStr.substring(8, 10));
            calendarList.add(toCalendar(year, month, day));
        }
        // Replaces all calendar marks at once, so only days in this response are marked.
        calendarView.setSchemeDate(calendarList);
    }

    @Override
    public void onSingleEvaluation(DataBean response) {
        List<DataListBean> dataListBeans = response.getDataList();
        // In compare mode, records arriving from a reload or a later page get their selection flag
        // from selectedRecords, so a chosen record stays highlighted.
        if (compareMode) {
            dataListBeans = markClickableRecords(dataListBeans);
        }
        // Page 1 replaces the list; later pages append to it.
        if (currentPage == 1) {
            if (!dataListBeans.isEmpty()) {
                recordAdapter.setNewData(dataListBeans);
                loadedCount = recordAdapter.getData().size();
                recordAdapter.loadMoreComplete();
                PageInfoBean pageInfo = response.getPageInfo();
                // totalCount is only set from page 1. Later pages rely on it and on loadedCount in
                // the load-more listener.
                totalCount = pageInfo.getTotalSize();
                // A single page means load-more can end at once, without a second request
                // returning empty.
                if (pageInfo.getTotalPage() == 1) {
                    recordAdapter.loadMoreEnd(true);
                }
            } else {
                if (emptyWhenNoData) {
                    showEmptyView(dataListBeans);
                } else {
                    // With no date filter the whole list is empty, so the list area and the
                    // compare toggle are hidden in favour of the empty container. With a date
                    // filter, an empty view inside the list offers a button that clears the
                    // filter.
                    if (TextUtils.isEmpty(selectedDate)) {
                        compareTv.setVisibility(View.GONE);
                        recordContainer.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.VISIBLE);
                    } else {
                        recordAdapter.setNewData(dataListBeans);
                        recordAdapter.setEmptyView(R.layout.item_record_empty_layout);
                        ImageView imageView = (ImageView) recordAdapter.getEmptyView().findViewById(R.id.item_record_empty_iv);
                        GlideUtils.loadResourceNoCache(R.drawable.trend_img_no_evaluation, imageView);
                        RoundTextView roundTextView = (RoundTextView) recordAdapter.getEmptyView().findViewById(R.id.item_record_empty_btn);
                        roundTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clearing selectedDate and reloading page 1 requests every date
                                // again.
                                selectedDate = "";
                                loadRecords(1);
                            }
                        });
                    }
                }
            }
        } else {
            if (!dataListBeans.isEmpty()) {
                recordAdapter.addData(dataListBeans);
                loadedCount = recordAdapter.getData().size();
                recordAdapter.loadMoreComplete();
            } else {
                // 2.加载更多 没有更多数据
                recordAdapter.loadMoreEnd(true);
            }
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
        // Only a failed load-more (page above 1 with a load in progress) is rolled back. A failed
        // first page is left to the base class handling.
        if (currentPage > 1 && recordAdapter != null && recordAdapter.isLoading()) {
            currentPage--;
            recordAdapter.loadMoreFail();
        }
    }

    @Override
    public void finish() {
        // After a delete, the first finish() opens the main screen at tab position 1 and clears
        // the flag without closing this activity. A later finish() closes it normally.
        if (returnToMain) {
            ARouter.getInstance().build("/main/MainActivity").withInt("position", 1).navigation();
            returnToMain = false;
        }else {
            super.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record2;
    }

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Injection runs before any view or field setup, so routed extras are available to the
        // steps after it.
        ARouter.getInstance().inject(this);
        bindViews();

        // The id fields must be set before loadRecords and loadEvaluateDates, which build their
        // request maps from them. initRecyclerView must also come first, because the page response
        // writes into recordAdapter.
        userId = Long.valueOf(UserManager.getInstance().getUserId(mContext));
        memberId = UserManager.getInstance().getPrimaryId();

        initCalendar();
        initRecyclerView();
        loadRecords(1);
        loadEvaluateDates();
    }

    @Override
    protected TrendOverviewPresenterImpl createPresenter() {
        return new TrendOverviewPresenterImpl(new EvaluaModelImpl());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.trend_calendar_iv == id) {
            finish();
        } else if (R.id.trend_calendar_compares_tv == id) {
            PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "bodivis");
            // The hint defaults to shown and appears only when compare mode is being switched on.
            // Its cancel button stores false so it does not appear again.
            if (preferenceHelper.getBoolean("isShowHistory", true) && !compareMode) {
                showHistoryHintDialog();
            }
            setCompareMode(!compareMode);
        } else if (R.id.trend_calendar_date_before_iv == id) {
            calendarView.scrollToPre();
        } else if (R.id.trend_calendar_date_next_iv == id) {
            calendarView.scrollToNext();
        } else if (R.id.history_record_compare_nub_tv == id) {
            // Comparison needs exactly two picks. Any other count, or compare mode being off, only
            // shows a toast.
            if (selectedRecords.size() == 2 && compareMode) {
                String nickName;
                int gender;
                String headImg;
                // 跳转历史对比
                if (memberId != null && memberId > 0) {
                    UserMemberBean userMemberBean = AppConfig.getInstance().getDatabase().userMemberDao().load(memberId);
                    nickName = userMemberBean.getNickName();
                    gender = userMemberBean.getGender();
                    headImg = userMemberBean.getHeadImg();
                    userId = memberId;
                } else {
                    UserBean userBean = AppConfig.getInstance().getDatabase().userDao().load(userId);
                    nickName = userBean.getNickName();
                    gender = userBean.getGender();
                    headImg = userBean.getHeadImg();
                }
                Intent intent = new Intent(mContext, EvaluateContrastActivity.class);
                intent.putExtra("userId", Long.valueOf(UserManager.getInstance().getUserId(mContext)));
                intent.putExtra("nickName", nickName);
                intent.putExtra("gender", gender);
                intent.putExtra("headImg", headImg);
                intent.putExtra("leftBodyEvaluaId", selectedRecords.get(0).getBodyEvaluaId());
                intent.putExtra("rightBodyEvaluaId", selectedRecords.get(1).getBodyEvaluaId());
                startActivity(intent);
            } else {
                ToastUtils.show(mContext, getString(R.string.cannotMeasure));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing open dialogs here keeps them from outliving the activity's window.
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        if (selectionDialog != null && selectionDialog.isShowing()) {
            selectionDialog.dismiss();
        }
    }

    private void bindViews() {
        recordContainer = findViewById(R.id.history_record_ll);
        headerContainer = findViewById(R.id.history_record_show_container);
        recordRecyclerView = findViewById(R.id.history_record_rv);
        calendarLayout = findViewById(R.id.calendarLayout);
        compareCountTv = findViewById(R.id.history_record_compare_nub_tv);
        compareCountTv.setOnClickListener(this);
        emptyLayout = findViewById(R.id.empty_layout);
        // emptyLayout wraps calendarLayout as its content view.
        emptyLayout.setContentView(calendarLayout);
        EmptyViewHelper.setup(this, 0, emptyLayout);
        toolbarTitleTv = findViewById(R.id.mToolBarTitleLabel);
        toolbarTitleTv.setText(R.string.historyRecord);
        emptyIv = findViewById(R.id.tvEmptyIv);
        emptyTextTv = findViewById(R.id.tvEmptyText);
        emptyContainer = findViewById(R.id.history_record_emptey_ll);
        GlideUtils.loadResourceNoCache(R.drawable.trend_img_no_record, emptyIv);
        emptyTextTv.setText((R.string.NoHistory));
        calendarView = findViewById(R.id.calendarView);
        backIv = findViewById(R.id.trend_calendar_iv);

        GlideUtils.loadResourceNoCache(R.drawable.public_btn_white_back, backIv);

        calendarTitleTv = findViewById(R.id.trend_calendar_title);
        dateTv = findViewById(R.id.trend_calendar_date);
        beforeIv = findViewById(R.id.trend_calendar_date_before_iv);
        beforeIv.setOnClickListener(this);
        nextIv = findViewById(R.id.trend_calendar_date_next_iv);
        nextIv.setOnClickListener(this);
        compareTv = findViewById(R.id.trend_calendar_compares_tv);
        compareTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        topBgIv = findViewById(R.id.history_record_top_iv);
        GlideUtils.loadResourceNoCache(R.drawable.trend_share_bg_top, topBgIv);
        LinearLayout rvContainer = findViewById(R.id.history_record_rv_container);
        LinearLayout weekContainer = findViewById(R.id.vp_week_container_ll);
        TextView weekAlert = findViewById(R.id.week_alert);
        // Posting runs the block after the first layout pass, when recordContainer has a real
        // bottom coordinate. That value becomes the list container's top margin, placing the list
        // below it.
        weekAlert.post(new Runnable() {
            @Override
            public void run() {
                LogUtils2.log("weekContainer.getHeight() =" + weekContainer.getHeight() + "," + weekContainer.getTop() + "," + weekContainer.getBottom());
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rvContainer.getLayoutParams();
                layoutParams.setMargins(0, recordContainer.getBottom(), 0, 0);
            }
        });
    }

    private void loadRecords(int page) {
        currentPage = page;
        Map<String, String> map = new HashMap<>();
        // Fixed page size of 20. For example, with 45 records the pages hold 20, 20 and 5, and
        // after the third page loadedCount (45) reaches totalCount.
        map.put("pageSize", String.valueOf(20));
        map.put("currentPage", String.valueOf(page));
        map.put("deviceType", "3");
        if (memberId != null && memberId > 0) {
            map.put("userMemberId", String.valueOf(memberId));
            map.put("userType", String.valueOf(2));
        } else {
            map.put("userMemberId", String.valueOf(userId));
            map.put("userType", String.valueOf(1));
        }
        // The same day is sent as both start and end, which limits results to that day. An empty
        // selectedDate sends neither key and requests every date.
        if (!TextUtils.isEmpty(selectedDate)) {
            map.put("startTime", selectedDate);
            map.put("endTime", selectedDate);
        }
        //单次测量记录
        presenter.loadSingleEvaluation(map, mContext);
    }

    private void updateCompareHeaders() {
        // The header cards are built one at a time. When two cards already exist nothing is added.
        if (headerContainer.getChildCount() > 1) {
            return;
        }
        headerContainer.setVisibility(View.VISIBLE);
        String currentLanguage = LanguageManager.getInstance().getSavedLanguage(mContext);
        // The first card is added only when the container is empty and exactly one record is
        // picked. The second is added only when one card exists and two are picked. Index size-1
        // puts them at positions 0 and 1.
        if (headerContainer.getChildCount() == 0 && selectedRecords.size() == 1) {
            if (LanguageManager.isWesternLanguage(currentLanguage)) {
                headerView1 = LayoutInflater.from(mContext).inflate(R.layout.item_history_header_layout_de, null);
            } else {
                headerView1 = LayoutInflater.from(mContext).inflate(R.layout.item_history_header_layout, null);
            }
            // The tag stores the record's bodyEvaluaId so the close button and list clicks can
            // find the matching selection later.
            headerView1.setTag(selectedRecords.get(0).getBodyEvaluaId());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_10);
            headerView1.setLayoutParams(layoutParams);
            headerContainer.addView(headerView1, selectedRecords.size() - 1);
            fillHeaderView(selectedRecords.get(0), headerView1);
            headerView1.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the headerView1 field when clicked. If no selected record has that id,
                    // index stays 0 and the first selection is removed.
                    int headerView1BodyEvaluaId = (int) headerView1.getTag();
                    int index = 0;
                    for (int i = 0; i < selectedRecords.size(); i++) {
                        if (selectedRecords.get(i).getBodyEvaluaId() == headerView1BodyEvaluaId) {
                            index = i;
                        }
                    }
                    if (!selectedRecords.isEmpty()) {
                        selectedRecords.remove(index);
                        headerContainer.removeView(headerView1);
                    } else {
                        headerContainer.removeAllViews();
                        headerContainer.setVisibility(View.GONE);
                    }
                    recordAdapter.setSelectedRecords(selectedRecords);
                    updateCompareButton();
                }
            });
        } else if (headerContainer.getChildCount() == 1 && selectedRecords.size() == 2) {
            if (LanguageManager.isWesternLanguage(currentLanguage)) {
                headerView2 = LayoutInflater.from(mContext).inflate(R.layout.item_history_header_layout_de, null);
            } else {
                headerView2 = LayoutInflater.from(mContext).inflate(R.layout.item_history_header_layout, null);
            }
            headerView2.setTag(selectedRecords.get(1).getBodyEvaluaId());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_10);
            headerView2.setLayoutParams(layoutParams);
            headerContainer.addView(headerView2, selectedRecords.size() - 1);
            fillHeaderView(selectedRecords.get(1), headerView2);
            // Captured in a final local so the listener keeps this exact card even if headerView2
            // is reassigned later.
            final View card2 = headerView2;
            headerView2.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int headerView2BodyEvaluaId = (int) card2.getTag();
                    int index = 0;
                    for (int i = 0; i < selectedRecords.size(); i++) {
                        if (selectedRecords.get(i).getBodyEvaluaId() == headerView2BodyEvaluaId) {
                            index = i;
                        }
                    }
                    if (!selectedRecords.isEmpty()) {
                        selectedRecords.remove(index);
                        headerContainer.removeView(card2);
                    } else {
                        headerContainer.removeAllViews();
                        headerContainer.setVisibility(View.GONE);
                    }
                    recordAdapter.setSelectedRecords(selectedRecords);
                    updateCompareButton();
                }
            });
        }
    }

    private void loadEvaluateDates() {
        Map<String, String> map = new HashMap<>();
        // Same user or member choice as loadRecords, without paging or a date range, so the
        // calendar marks cover all days with data.
        if (memberId != null && memberId > 0) {
            map.put("userMemberId", String.valueOf(memberId));
            map.put("userType", String.valueOf(2));
        } else {
            map.put("userMemberId", String.valueOf(userId));
            map.put("userType", String.valueOf(1));
        }
        //日历打点API
        presenter.loadDateByExistsData(map, mContext);
    }

    private void initCalendar() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int curYear = calendar.get(java.util.Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based months used by the
        // calendar view.
        int curMonth = calendar.get(java.util.Calendar.MONTH) + 1;
        calendar.get(java.util.Calendar.DATE);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        calendarView.setOnGoTodayClickListener(new CalendarView.OnGoTodayClickListener() {
            @Override
            public void onGoTodayClick() {
                calendarView.scrollToCurrent();
                int today_year = calendarView.getCurYear();
                int today_month = calendarView.getCurMonth();
                int today_day = calendarView.getCurDay();
                // Month and day are zero-padded to two digits, for example month 3 becomes "03"
                // while 11 stays "11", matching the yyyy-MM-dd form used by formatCalendarDate.
                selectedDate = today_year + "-" + (today_month > 9 ? today_month : ("0" + today_month)) + "-" + (today_day > 9 ? today_day : ("0" + today_day));
                loadRecords(1);
            }
        });

        calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only user taps reload the list. Selections the calendar makes itself while
                // scrolling pass isClick false and are ignored.
                if (isClick) {
                    selectedDate = formatCalendarDate(calendar);
                    loadRecords(1);
                }
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                dateTv.setText(year + "/" + month);
                calendarView.update();
                // The next arrow is hidden on the current month and the previous arrow on the
                // first month of the range set below, so the arrows never point outside that
                // range.
                if (month == curMonth && curYear == year) {
                    nextIv.setVisibility(View.INVISIBLE);
                } else {
                    nextIv.setVisibility(View.VISIBLE);
                }
                if (month == 1 && 2014 == year) {
                    beforeIv.setVisibility(View.INVISIBLE);
                } else {
                    beforeIv.setVisibility(View.VISIBLE);
                }
            }
        });
        dateTv.setText(curYear + "/" + curMonth);
        // Limits browsing to the span from the first month of 2014 up to the current month. The
        // next arrow starts hidden because the view opens on the current month.
        calendarView.setRange(2014, 1, curYear, curMonth);
        nextIv.setVisibility(View.INVISIBLE);
    }

    private void initRecyclerView() {
        recordRecyclerView.setLayoutManager(new CustomLayoutManager(mContext));
        String language = LanguageManager.getInstance().getSavedLanguage(mContext);
        if (LanguageManager.isWesternLanguage(language)) {
            recordAdapter = new HistoricRecordAdapter(R.layout.item_record_layout_de, new ArrayList<>());
        } else {
            recordAdapter = new HistoricRecordAdapter(R.layout.item_record_layout, new ArrayList<>());
        }
        recordRecyclerView.setAdapter(recordAdapter);
        recordAdapter.setLoadMoreView(new LoadMoreView());
        recordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 500 ms delay, load-more stops once the loaded rows reach the server
                // total. Otherwise it raises currentPage and requests that page.
                recordRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedCount >= totalCount) {
                            recordAdapter.loadMoreEnd(true);
                        } else {
                            loadRecords(++currentPage);
                        }
                    }
                }, 500);
            }
        }, recordRecyclerView);
        recordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int itemViewId = view.getId();
                // Stored before branching so the delete response and the delete dialog know which
                // row was acted on.
                clickedPosition = position;
                List<DataListBean> infoData = adapter.getData();
                if (itemViewId == R.id.item_record_delete_iv) {
                    SwipeItemLayout swipeItemLayout = view.findViewById(R.id.item_record_layout);
                    if (view.getId() == R.id.item_record_delete_iv) {
                        if (swipeItemLayout != null) {
                            swipeItemLayout.close();
                        }
                        // The delete request carries only the row's bodyEvaluaId. The row is
                        // removed from the list later in onEvaluationDeleted, and only if the
                        // server reports success.
                        Map<String, String> deleteParams = new HashMap<>();
                        deleteParams.put("bodyEvaluaId", String.valueOf(infoData.get(position).getBodyEvaluaId()));
                        //删除当次历史记录
                        presenter.deleteEvaluation(deleteParams, mContext);
                    }
                } else if (compareMode) {
                    DataListBean clickRecord = infoData.get(position);
                    // Tapping a picked record unpicks it. Any header card tagged with its id is
                    // removed. If more cards remain than picked records, all cards are cleared and
                    // rebuilt from the remaining selection.
                    if (isSelectedRecord(clickRecord)) {
                        clickRecord.setCanClickHistory(false);
                        int index = 0;
                        for (int i = 0; i < selectedRecords.size(); i++) {
                            if (selectedRecords.get(i).getBodyEvaluaId() == (clickRecord.getBodyEvaluaId())) {
                                index = i;
                            }
                        }
                        if (headerView1 != null) {
                            if ((int) headerView1.getTag() == clickRecord.getBodyEvaluaId()) {
                                headerContainer.removeView(headerView1);
                            }
                        }
                        if (headerView2 != null) {
                            if ((int) headerView2.getTag() == clickRecord.getBodyEvaluaId()) {
                                headerContainer.removeView(headerView2);
                            }
                        }
                        if (!selectedRecords.isEmpty()) {
                            selectedRecords.remove(index);
                            if (headerContainer.getChildCount() > selectedRecords.size()) {
                                headerContainer.removeAllViews();
                                headerContainer.setVisibility(View.GONE);
                                updateCompareHeaders();
                            }
                        } else {
                            headerContainer.removeAllViews();
                            headerContainer.setVisibility(View.GONE);
                        }
                        recordAdapter.setSelectedRecords(selectedRecords);
                        //已选中了这条历史记录
                        //从已选择记录中移除
                        //更新 Header 显示
                        //更新对比按钮显示
                    } else {
                        // A third pick is refused with a toast, which keeps selectedRecords at no
                        // more than two.
                        if (selectedRecords.size() > 1) {
                            ToastUtils.show(mContext, getString(R.string.YoucanChooseOnlyTwoRecords));
                            return;
                        }
                        clickRecord.setCanClickHistory(true);
                        //添加到已选记录列表
                        //更新 Header 显示
                        //更新对比按钮显示
                        selectedRecords.add(clickRecord);
                        recordAdapter.setSelectedRecords(selectedRecords);
                        updateCompareHeaders();
                    }
                    updateCompareButton();
                } else {
                    // 处理点击事件，跳转到新页面
                    DataListBean dataListBean = infoData.get(position);
                    // Outside compare mode a tap opens the detail screen for that record, passing
                    // its evaluation id and creation time.
                    ARouter.getInstance().build("/test/MeasureDetailsActivity2")
                            .withBoolean("isNoNeedMainUpdate", true)
                            .withInt("evaluateId", dataListBean.getBodyEvaluaId())
                            .withString("createTime", dataListBean.getCreateTime()).navigation();
                }
            }
        });
    }

    private void showHistoryHintDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_history, null);
        TextView history_dialog_sure = (RoundTextView) inflate.findViewById(R.id.history_dialog_sure);
        TextView history_dialog_cancle = (TextView) inflate.findViewById(R.id.history_dialog_cancle);
        builder.setView(inflate);
        builder.setCancelable(true);
        hintDialog = builder.create();
        hintDialog.show();
        history_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
        history_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper helper = new PreferenceHelper(mContext, "bodivis");
                helper.putBoolean("isShowHistory", false);
                hintDialog.dismiss();
            }
        });
    }

    /**
     * @Description 更新对比按钮
     */
    private void updateCompareButton() {
        // Shows the pick count out of two. The background uses color_B5B5B5 below two picks and
        // color_63D798 at two.
        compareCountTv.setText(getString(R.string.StartContrast) + "(" + selectedRecords.size() + "/2)");
        compareCountTv.getDelegate().setBackgroundColor(selectedRecords.size() < 2 ? getResources().getColor(R.color.color_B5B5B5) : getResources().getColor(R.color.color_63D798));
    }


    /**
     * @Description 删除对话框
     */
    private void showDeleteDialog() {
        ArrayList<String> menuNameList = new ArrayList<>();
        menuNameList.add(getString(R.string.delete));
        selectionDialog = new NormalSelectionDialog.Builder(this)
                .setTitleVisible(false)
                .setItemHeight(50)
                .setItemWidth(0.9f)
                .setItemTextColor(R.color.color_333333)
                .setItemTextSize(16)
                .setCancelText(getString(R.string.cancel))
                .setOnItemListener(new OnButtonClickListener() {
                    @Override
                    public void onItemClick(Button button, int position) {
                        if (position == 0) {
                            //删除当次历史记录
                            Map<String, String> deleteParams = new HashMap<>();
                            // Uses clickedPosition, so the dialog acts on the row last tapped.
                            deleteParams.put("bodyEvaluaId", String.valueOf(recordAdapter.getData().get(clickedPosition).getBodyEvaluaId()));
                            presenter.deleteEvaluation(deleteParams, mContext);
                        }
                    }
                }).setCanceledOnTouchOutside(true).build();
        selectionDialog.setDataList(menuNameList);
        selectionDialog.show();
    }

    @Override
    public void onEvaluationDeleted(DataBean response) {
        // Nothing changes unless the server confirms the delete. The row at clickedPosition is
        // then removed, and an empty list falls back to the empty view.
        if (response.isDelFlag()) {
            returnToMain = true;
            ToastUtils.show(mContext, getString(R.string.deleteSuccess));
            List<DataListBean> data = recordAdapter.getData();
            data.remove(clickedPosition);
            recordAdapter.notifyDataSetChanged();
            if (selectionDialog != null && selectionDialog.isShowing()) {
                selectionDialog.dismiss();
            }
            if (recordAdapter.getData() == null || recordAdapter.getData().size() == 0) {
                showEmptyView(data);
            }
        }
    }

    private List<DataListBean> markClickableRecords(List<DataListBean> dataListBeans) {
        if (dataListBeans != null && !dataListBeans.isEmpty() && !selectedRecords.isEmpty()) {
            for (int i = 0; i < dataListBeans.size(); i++) {
                DataListBean dataListBean = dataListBeans.get(i);
                // Each record's flag is set to whether its id is in selectedRecords. When nothing
                // is picked the list is returned untouched.
                dataListBean.setCanClickHistory(isSelectedRecord(dataListBean));
            }
        }
        return dataListBeans;
    }

    private String formatCalendarDate(com.haibin.calendarview.Calendar calendar) {
        int year = calendar.getYear();
        int month = calendar.getMonth();
        int day = calendar.getDay();
        // Builds yyyy-MM-dd with two-digit month and day, the same form loadRecords sends as
        // startTime and endTime.
        return year + "-" + (month > 9 ? month : ("0" + month)) + "-" + (day > 9 ? day : ("0" + day));
    }

    private void setCompareMode(boolean enable) {
        this.compareMode = enable;
        compareTv.setText(enable ? R.string.HistoryCancel : R.string.Contrast);
        compareCountTv.setVisibility(enable ? View.VISIBLE : View.GONE);
        // Shows the count before any clearing below. When compare mode is being turned off the
        // button is hidden anyway.
        compareCountTv.setText(getString(R.string.StartContrast) + "(" + selectedRecords.size() + "/2)");
        recordAdapter.setEditMode(enable);
        // Leaving compare mode drops every pick and header card, so the next time compare mode is
        // turned on it starts at zero.
        if (!enable) {
            headerContainer.removeAllViews();
            selectedRecords.clear();
        }
        recordAdapter.notifyDataSetChanged();
    }

    private boolean isSelectedRecord(DataListBean dataListBean) {
        for (int i = 0; i < selectedRecords.size(); i++) {
            // Matching by bodyEvaluaId lets a fresh object for the same record, from a reloaded
            // page, count as picked.
            if (dataListBean.getBodyEvaluaId() == selectedRecords.get(i).getBodyEvaluaId()) {
                return true;
            }
        }
        return false;
    }

    private void fillHeaderView(DataListBean recordDataListBean, View headerView) {
        ConstraintLayout dateCl = headerView.findViewById(R.id.item_table_date_cl1);
        TextView dateTv = headerView.findViewById(R.id.item_history_header_date_tv1);
        TextView weightValueTv = headerView.findViewById(R.id.item_history_header_weight_value1);
        TextView weightUnitTv = headerView.findViewById(R.id.item_history_header_weight_unit1);
        TextView fatWeightUnitTv = headerView.findViewById(R.id.item_history_header_fatweigth_unit1);
        TextView fatWeightValueTv = headerView.findViewById(R.id.item_history_header_fatweigth_value1);
        // The record's data field is a JSON object whose weight and fatWeight values are shown
        // after unit conversion for the record's device type. If either key is absent,
        // String.valueOf gives "null" and parseFloat throws.
        Map data = (Map) JSON.parse(recordDataListBean.getData());
        String weight = String.valueOf(data.get("weight"));
        String fatWeight = String.valueOf(data.get("fatWeight"));
        String weightUnit = UnitConverter.getInstance(mContext).getUnitName();
        weightValueTv.setText(UnitConverter.getInstance(mContext).formatWeight(Float.parseFloat(weight), recordDataListBean.getDeviceType()));
        fatWeightValueTv.setText(UnitConverter.getInstance(mContext).formatWeight(Float.parseFloat(fatWeight), recordDataListBean.getDeviceType()));
        weightUnitTv.setText(weightUnit);
        fatWeightUnitTv.setText(weightUnit);

        SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date date = null;
        try {
            String createTime = recordDataListBean.getCreateTime();
            date = inputDateFormat.parse(createTime);
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(date);
            outputDateFormat.format(date);
            // createTime is expected in yyyy-MM-dd HH:mm:ss form. The first ten characters (the
            // date) go on one line and everything from index 11 (the time) goes on the next.
            dateTv.setText(createTime.substring(0, 10) + "\n" + createTime.substring(11, createTime.length()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void showEmptyView(List<DataListBean> dataListBeans) {
        recordAdapter.setNewData(dataListBeans);
        recordAdapter.setEmptyView(R.layout.item_record_empty_layout);
        ImageView imageView = (ImageView) recordAdapter.getEmptyView().findViewById(R.id.item_record_empty_iv);
        GlideUtils.loadResourceNoCache(R.drawable.trend_img_no_evaluation, imageView);
        RoundTextView roundTextView = (RoundTextView) recordAdapter.getEmptyView().findViewById(R.id.item_record_empty_btn);
        roundTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDate = "";
                // Clears the date filter and reloads the current page number, not page 1.
                loadRecords(currentPage);
            }
        });
    }

    private Calendar toCalendar(int year, int month, int day) {
        com.haibin.calendarview.Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        // Scheme colour 0 and empty scheme text mark the day without any per-day colour or label.
        calendar.setSchemeColor(0);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme("");
        return calendar;
    }
}
