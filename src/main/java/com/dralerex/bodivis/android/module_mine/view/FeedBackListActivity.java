/*
 * Shows the user's past feedback as a paged, expandable list, with each entry holding its replies
 * as sub-items. Entries can be deleted by swiping, a toolbar button opens a new feedback form, and
 * the hotline can be called. Pages are requested through loadPage, which sets the shared pageNo;
 * onFeedbackPageLoaded then turns each page into items with buildItems and updates loadedCount and
 * totalCount, which drive the load-more check. A delete stores the list position in deletePosition
 * before the request, and onFeedbackDeleted removes that same position, so only one delete is in
 * flight at a time. After the list changes, updateFooterVisibility decides whether the hotline
 * footer sits fixed below the list or scrolls at its end.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.lib_common.widget.SwipeItemLayout;
import com.dralerex.bodivis.android.lib_common.widget.SwipeMenuRecyclerView;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.adapter.FeedBackListAdapter;
import com.dralerex.bodivis.android.module_mine.contract.MineAddressContract;
import com.dralerex.bodivis.android.module_mine.entity.ChildItem;
import com.dralerex.bodivis.android.module_mine.entity.ParentItem;
import com.dralerex.bodivis.android.module_mine.model.AdviseListRemote;
import com.dralerex.bodivis.android.module_mine.presenter.BindPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Can be opened by route path, which is how a push notification reaches it with the isFromPush
 * extra.
 */
@Route(path = "/mine/FeedBackListActivity")
public class FeedBackListActivity extends BaseActivity<MineAddressContract.Listener, BindPresenter> implements
        MineAddressContract.Listener, View.OnClickListener {
    private SwipeMenuRecyclerView recyclerView;
    private View footerView, footerLayout;
    private FeedBackListAdapter adapter;
    private CircleButton rightButton;
    /**
     * Number of entries asked for per page. buildItems also uses it to work out each entry's
     * overall index.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Page being requested or shown, starting at 1. loadPage sets it, and onFeedbackPageLoaded
     * reads it to choose between replacing the list and appending to it.
     */
    private int pageNo = 1;
    /**
     * Adapter position of the entry whose delete request is pending, read back in
     * onFeedbackDeleted.
     */
    private int deletePosition;
    /**
     * totalCount is the server's total from the first page; loadedCount is the adapter's data size
     * after each load. Once loadedCount reaches totalCount, no more pages are requested.
     */
    private int totalCount, loadedCount;
    private TextView hotlineView, serviceTimeView;
    private NormalCircleBtnChangeDialog callDialog;
    /**
     * Filled in by the generated injector when initView calls ARouter's inject.
     */
    @Autowired
    boolean fromPush;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedback_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Injection must run before fromPush is read; it fills the flag from the intent.
        ARouter.getInstance().inject(this);
        if (LanguageManager.isWesternLanguage(LanguageManager.getInstance()
                .getSavedLanguage(mContext))) {
            // Western languages get a smaller title size, presumably to make room for a longer
            // title next to the toolbar button.
            mToolBarTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
        }
        setTitle(getResources().getString(R.string.feedback));
        bindViews();
        loadPage(pageNo, PAGE_SIZE);
        // Reads the same extra again straight from the intent, with false as the default, so the
        // field ends up as the extra's value or false.
        fromPush = getIntent().getBooleanExtra("isFromPush", false);
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    public void finish() {
        // When opened from a push, starts the main screen before closing, so the user lands there
        // instead of leaving the app. Every path that calls finish, including the empty list after
        // a delete, goes through this check.
        if (fromPush) {
            ARouter.getInstance().build("/main/MainActivity")
                    .withTransition(R.anim.in_from_right, R.anim.out_to_left)
                    .navigation(this);
            super.finish();
        } else {
            super.finish();
        }
    }

    @Override
    protected BindPresenter createPresenter() {
        return new BindPresenter(new AdviseListRemote());
    }

    private void bindViews() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        rightButton = findViewById(R.id.mToolBarRightCbtn);
        rightButton.setText(getResources().getString(R.string.FeedBack));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        hotlineView = findViewById(R.id.feedback_list_hotline);
        serviceTimeView = findViewById(R.id.feedback_list_servicetime_tv);
        serviceTimeView.setText("(" + getString(R.string.serviceTime) + "：" + getString(R.string.serviceTimeValue) + ")");
        String phoneContent = getString(R.string.HOTLINE) + "：" + getString(R.string.HOTLINEValue);
        SpannableString content = new SpannableString(phoneContent);
        content.setSpan(new UnderlineSpan(), 0, phoneContent.length(), 0);
        hotlineView.setText(content);
        hotlineView.setOnClickListener(this);
        footerLayout = findViewById(R.id.feedback_list_footer);
        recyclerView = findViewById(R.id.feedback_list_rv);
        // A second copy of the hotline block, used as the adapter's footer when the list scrolls.
        // It shares the hotline view id, so onClick handles taps on either copy.
        footerView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_footer_layout, null);
        TextView footerTimeText = footerView.findViewById(R.id.feedback_list_servicetime_tv);
        footerTimeText.setText("(" + getString(R.string.serviceTime) + "：" + getString(R.string.serviceTimeValue) + ")");
        TextView footerHotlineText = footerView.findViewById(R.id.feedback_list_hotline);
        footerHotlineText.setText(content);
        footerHotlineText.setOnClickListener(this);
        adapter = new FeedBackListAdapter(new ArrayList<MultiItemEntity>());
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete button is acted on. The item at the clicked position is cast to
                // ParentItem, which assumes a delete tap always comes from a top-level entry.
                List items = adapter.getData();
                SwipeItemLayout swipeLayout = view.findViewById(R.id.item_feedback_list_layout);
                if (view.getId() == R.id.item_feedback_delete_tv) {
                    if (swipeLayout != null) {
                        // Closes the swipe menu before the request so the row is back in its
                        // normal state if it stays.
                        swipeLayout.close();
                    }
                    deletePosition = position;
                    ParentItem item = (ParentItem) items.get(position);
                    deleteFeedback(item.getUserAdviseId());
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms before deciding. For example, with totalCount 23, pages 1 and 2
                // bring loadedCount to 10 and then 20, page 3 brings it to 23, and the next
                // request ends loading.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadedCount >= totalCount) {
                            adapter.loadMoreEnd(true);
                        } else {
                            pageNo += 1;
                            loadPage(pageNo, PAGE_SIZE);
                        }
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_list_hotline) {
            this.showHotlineDialog();
        } else if (id == R.id.mToolBarRightCbtn) {
            openFeedBack();
        }
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
    }

    @Override
    public void onFeedbackPageLoaded(DataBean result) {
        List<DataListBean> feedBackList = result.getDataList();
        if (pageNo == 1) {
            // An empty first page leaves the adapter as it was and sets no totals.
            if (!feedBackList.isEmpty()) {
                adapter.setNewData(this.buildItems(feedBackList));
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
                PageInfoBean pageInfoBean = result.getPageInfo();
                // totalCount is taken from page 1 only; later pages do not update it.
                totalCount = pageInfoBean.getTotalSize();
                // A single page means nothing more to load, so load-more is switched off straight
                // away.
                if (pageInfoBean.getTotalPage() == 1) {
                    adapter.loadMoreEnd(true);
                }
                // Posts a bus event once a non-empty first page has been shown.
                BusManager.getBus().post(new RemindEvent().setChangeReply("changeReply"));
            }
        } else {
            if (!feedBackList.isEmpty()) {
                adapter.addData(this.buildItems(feedBackList));
                loadedCount = adapter.getData().size();
                adapter.loadMoreComplete();
            } else {
                // An empty later page ends loading even if the counts had not yet met.
                adapter.loadMoreEnd(true);
            }
        }
        updateFooterVisibility();
    }

    private void loadPage(int pageNo, int pageSize) {
        try {
            // Saves the page number first so the response handler and buildItems see the page that
            // was requested.
            this.pageNo = pageNo;
            Map<String, String> params = new HashMap<String, String>(8);
            params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
            params.put("currentPage", String.valueOf(pageNo));
            params.put("pageSize", String.valueOf(pageSize));
            // The result comes back through onFeedbackPageLoaded or onFail. An exception while
            // building the request is only printed.
            this.presenter.submitFeedbackPageQuery(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from page 1 when the activity is reused, so onFeedbackPageLoaded replaces the
        // list instead of appending to it.
        loadPage(1, PAGE_SIZE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void deleteFeedback(int userAdviseId) {
        try {
            Map<String, String> params = new HashMap<String, String>(8);
            params.put("userAdviseId", String.valueOf(userAdviseId));
            this.presenter.submitFeedbackDelete(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFeedbackDeleted(DataBean result) {
        if (result.isDeleteFlag()) {
            ToastUtils.show(mContext, getString(R.string.deleteSuccess), 0);
            // Removes the entry at the stored position and refreshes the whole adapter, then
            // checks the footer again because the list is now shorter.
            adapter.getData().remove(deletePosition);
            adapter.notifyDataSetChanged();
            updateFooterVisibility();
            // An empty list sends the user to a new feedback form, and this screen closes.
            if (adapter.getData().size() == 0) {
                openFeedBack();
                finish();
            }
        } else {
            ToastUtils.show(mContext, getString(R.string.deletedSuccessfully), 0);
        }
    }

    private ArrayList<MultiItemEntity> buildItems(List<DataListBean> feedBackList) {
        ArrayList lv0Items = new ArrayList();
        List map;
        AbstractExpandableItem<ChildItem> parentItem;
        int i = 0;
        // Builds one ParentItem per feedback entry and adds each reply as a ChildItem holding its
        // text and its index in the reply list.
        for (int max = feedBackList.size(); i < max; ++i) {
            map = feedBackList.get(i).getReplyList();
            boolean noReply = map == null || map.isEmpty();
            // The index combines page and position. For example, the third entry on page 2 gets
            // (2-1)*10+2 = 12. The noReply flag is true when the reply list is null or empty.
            parentItem = new ParentItem(feedBackList.get(i).getUserAdvise(),
                    feedBackList.get(i).getUserAdviseId(),
                    (pageNo - 1) * PAGE_SIZE + i,
                    noReply);
            if (map != null && !(map.isEmpty())) {
                for (int j = 0; j < map.size(); j++) {
                    // Each reply element is cast to String, so the reply list is expected to hold
                    // plain strings.
                    parentItem.addSubItem(new ChildItem((String) map.get(j), j));
                }
            }
            lv0Items.add(parentItem);
        }
        return lv0Items;
    }

    private void openFeedBack() {
        // Starts the form without closing this list; the caller decides whether to finish.
        startActivity(new Intent(mContext, FeedBackActivity.class));
    }

    /**
     * 拨打热线电话
     */
    private void showHotlineDialog() {
        String phone = getString(R.string.HOTLINEValue);
        // Same cancel/call dialog as on the feedback form. setCancelable(false) means only its
        // buttons close it.
        callDialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthRatio(0.7f)
                .setCancelable(false)
                .setContent(phone)
                .setCancelText(getResources().getString(R.string.cancel))
                .setConfirmText(getResources().getString(R.string.call))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismissDialog();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContextHolder.dialHotline(mContext);
                        callDialog.dismissDialog();
                    }
                }).create();
        callDialog.showDialog();
    }

    private void updateFooterVisibility() {
        // Posted to the view so the heights are measured after the adapter's new data has been
        // laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils2.debug("高" + recyclerView.computeVerticalScrollRange() + "显示高" + recyclerView.computeVerticalScrollExtent());
                // If the content is taller than the visible area, the fixed footer is hidden and
                // the copy is attached to the end of the list. Otherwise the fixed footer is shown
                // and the copy is removed, so the block appears exactly once.
                if (recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent()) {
                    footerLayout.setVisibility(View.GONE);
                    adapter.setFooterView(footerView);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                    adapter.removeFooterView(footerView);
                }
            }
        });
    }

}
