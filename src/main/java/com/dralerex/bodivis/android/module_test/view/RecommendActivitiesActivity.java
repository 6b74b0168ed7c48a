/*
 * Lists recommended activities in two phases: first the pages requested with underway=true, then
 * those with underway=false, 10 items per page. loadActivities sends each request, and
 * onActivityPageLoaded handles every reply. The load-more listener decides, after a 500 ms delay,
 * whether to fetch the next page, switch to page 1 of the second phase, or end. The field state
 * links these steps: currentPage, loadedCount and totalSize for the current phase, the underway
 * flag, and totalCount across phases. Tapping an item opens it in the in-app web screen or in an
 * external viewer, depending on its type.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.bean.PageInfoBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.CustomLoadMoreView;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.RecommendActivityAdapter;
import com.dralerex.bodivis.android.module_test.contract.TargetContract;
import com.dralerex.bodivis.android.module_test.api.ActivityPageSource;
import com.dralerex.bodivis.android.module_test.presenter.ProfilePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendActivitiesActivity extends BaseActivity<TargetContract.View2, ProfilePresenter> implements TargetContract.View2 {

    private TextView titleView;
    private TextView rightButtonText;
    private ImageView rightIcon;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecommendActivityAdapter adapter;

    private EmptyLayout emptyLayout;

    private List<DataListBean> dataList = new ArrayList<>();
    private int currentPage = 1;
    /**
     * Item count reported by the server for the current phase, taken from the page info of that
     * phase's first page.
     */
    private int totalSize;
    /**
     * Items loaded in the current phase after the last page. Load-more stops once it reaches totalSize.
     */
    private int loadedCount;
    /**
     * Sum of totalSize over the first pages that returned items. It is checked before being added
     * to. If it is still 0 when the second phase starts, nothing is on screen yet, so the second
     * phase replaces the list instead of appending, and an empty second phase shows the empty
     * view.
     */
    private int totalCount = 0;
    /**
     * Phase flag sent as the "underway" parameter. Page-1 results, an empty later page or the end
     * of the underway pages flip it to false.
     */
    private boolean underway = true;

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter(new ActivityPageSource());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_activities;
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.RecommendProducts));
        bindViews();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new RecommendActivityAdapter(R.layout.item_activity_recommend_vertical_layout, dataList);
        recyclerView.setAdapter(adapter);

        // The list is emptied before the first request of the underway phase goes out.
        dataList.clear();
        loadActivities(currentPage, underway);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                List<DataListBean> data = RecommendActivitiesActivity.this.adapter.getData();
                if (data == null || data.size() == 0) return;
                DataListBean bean = data.get(pos);
                // Type 0 opens the in-app web page through the router, type 1 hands the URL to the
                // system with ACTION_VIEW, and any other type does nothing.
                if (bean.getType() == 0) {
                    int activityId = data.get(pos).getActivityId();
                    String savedLanguage = LanguageManager.getInstance().getSavedLanguage(mContext);
                    // The URL gets the query built from the item's id, the saved language and the
                    // user id. For url "U", id 7, language "en" and user 3 it becomes
                    // "U?activityId=7&language=en&userId=3".
                    String webUrl = String.format("%s?activityId=%s&language=%s&userId=%s", bean.getUrl(), activityId, savedLanguage, UserManager.getInstance().getUserId(mContext));
                    ARouter.getInstance().build("/main/WebActivity")
                            .withString("URL", webUrl)
                            .withInt("type", bean.getType())
                            .withInt("activityId",activityId)
                            .withString("title",bean.getTitle())
                            .withString("shareContent", bean.getShareContent())
                            .withString("shareImg", bean.getShareImgUrl())
                            .withString("shareTitle", bean.getShareTitle())
                            .navigation();
                }else if(bean.getType() == 1){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(bean.getUrl() + "&activityId=" + bean.getActivityId()));
                    startActivity(intent);
                }
            }
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The decision runs 500 ms later on the list's view, using whatever state the
                // replies have left by then.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: the underway phase reports 13 items. Page 1 gives loadedCount
                        // 10, so the next load-more fetches page 2 and loadedCount becomes 13. The
                        // load-more after that sees 13 >= 13 and switches to page 1 of the second
                        // phase. Once the second phase is also used up, load-more is ended.
                        if (loadedCount >= totalSize) {
                            if (underway) {
                                underway = false;
                                loadActivities(1, underway);
                            } else {
                                adapter.loadMoreEnd(true);
                            }
                        } else {
                            loadActivities(++currentPage,underway);
                        }
                    }
                }, 500);
            }
        }, recyclerView);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // findViewById returns null when the layout has no such view, hence the check before the
        // toolbar's own title is blanked.
        if (toolbar != null) {
            toolbar.setTitle("");
        }
    }

    @Override
    public void onActivityPageLoaded(DataBean data) {
        // Shows the content first, so an empty view left from an earlier reply is cleared before
        // the list changes.
        emptyLayout.showContent();
        List<DataListBean> dataListBeans = data.getDataList();
        List<DataListBean> finalDataList = new ArrayList<>();
        dataList.addAll(dataListBeans);
        if (currentPage == 1){
            if (!dataListBeans.isEmpty()){
                LogUtils2.log("underway =" + underway);
                for (int i = 0; i < dataListBeans.size(); i++) {
                    DataListBean dataListBean = dataListBeans.get(i);
                    // Items of a first page are tagged with the phase they came from. Items from
                    // later pages are added untagged.
                    dataListBean.setUnderway(underway);
                    finalDataList.add(dataListBean);
                }
                // When the second phase starts after earlier items were shown, its first page is
                // appended. In every other case it replaces the list.
                if (!underway && totalCount != 0){
                    adapter.addData(dataListBeans);
                }else{
                    adapter.setNewData(finalDataList);
                }
                loadedCount = dataListBeans.size();
                adapter.loadMoreComplete();
                PageInfoBean pageInfo = data.getPageInfo();
                totalSize = pageInfo.getTotalSize();
                totalCount += totalSize;
                // A single-page phase never triggers the load-more phase switch, so it happens
                // here instead: the second phase is requested at once, or load-more is ended if
                // this already was the second phase.
                if (pageInfo.getTotalPage() == 1) {
                    if (!underway){
                        adapter.loadMoreEnd(true);
                    }else{
                        underway = false;
                        loadActivities(1, underway);
                    }
                }
            }else{
                // An empty first page in the second phase shows the empty view only if no phase
                // produced items. Otherwise it just ends load-more.
                if (!underway){
                    if (totalCount == 0){
                        emptyLayout.showEmptyWithImage(getString(R.string.NoRecommendProducts), R.drawable.img_no_read);
                        titleView.setText(getString(R.string.RecommendProducts));
                    }else{
                        emptyLayout.showContent();
                        adapter.loadMoreEnd(true);
                    }
                }else{
                    underway = false;
                    loadActivities(1, underway);
                }
            }
        }else{
            if (!dataListBeans.isEmpty()){
                adapter.addData(dataListBeans);
                loadedCount += dataListBeans.size();
                adapter.loadMoreComplete();
            }else{
                // An empty later page ends load-more only in the second phase. In the first phase
                // it just clears the flag and sends no request, leaving the next load-more call to
                // choose what to fetch.
                if (!underway){
                    adapter.loadMoreEnd(true);
                }
                underway = false;
            }
        }
    }

    private void bindViews() {
        emptyLayout = findViewById(R.id.empty_layout);
        titleView = findViewById(R.id.mToolBarTitleLabel);
        rightButtonText = findViewById(R.id.mToolBarRightBtn);
        rightIcon = findViewById(R.id.mToolBarRightIv);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recommend_activity_list_rv);
    }

    /**
     * The underway parameter shadows the field and is only sent as "true" or "false". It never
     * changes the field, so callers must update the field themselves before switching phase.
     */
    private void loadActivities(int page,boolean underway){
        // Stores the requested page so onActivityPageLoaded can tell a first page from a later one.
        currentPage = page;
        Map<String,String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("currentPage", String.valueOf(page));
        params.put("underway",String.valueOf(underway));
        presenter.showActivityPage(params, mContext);
    }
}
