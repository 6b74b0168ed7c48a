/*
 * Shows the operation guide as a list. On open it sends an empty query through the presenter. When
 * onOperateListLoaded delivers a non-empty list, it builds a vertical RecyclerView over it.
 * Tapping an entry opens ArticleInfoActivity with that entry's content and title. A null or empty
 * list leaves the screen without an adapter.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.OperateListBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.adapter.OperateListAdapter;
import com.dralerex.bodivis.android.module_mine.contract.MineRankContract;
import com.dralerex.bodivis.android.module_mine.model.GuideModel;
import com.dralerex.bodivis.android.module_mine.presenter.HistoryPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 操作指南页面 OperationGuideActivity
 */
public class OperationGuideActivity extends BaseActivity<MineRankContract.Listener, HistoryPresenter> implements MineRankContract.Listener {

    private RecyclerView recyclerView;
    /**
     * Set in onOperateListLoaded. Both the adapter and the item click handler read this same list,
     * so positions in the view match indexes here.
     */
    private List<OperateListBean> operateList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_problem_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setTitle(getString(R.string.instructions));

        loadOperateList();
    }

    private void loadOperateList() {
        try {
            // The query carries no parameters; the map is only there because the presenter takes
            // one.
            HashMap<String, String> params = new HashMap<>(2);
            presenter.submitOperateListQuery(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter(new GuideModel());
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
    }

    @Override
    public void onOperateListLoaded(DataBean bean) {
        operateList = bean.getOperateList();

        // A null or empty result returns before any adapter is made, so the list view stays blank
        // without a message.
        if (operateList == null || operateList.size() == 0)
            return;
        initRecyclerView();
        // Logs the first entry's content, which the check above guarantees exists.
        LogUtils2.log("chenggongle"+operateList.get(0).getContent());
    }


    /**
     * RecyclerView初始化接口
     */
    private void initRecyclerView() {
        // Runs on every successful load, so a second load would install a new adapter over the
        // newest list.
        recyclerView = findViewById(R.id.common_problem_list_rv);   //初始化 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        BaseQuickAdapter<OperateListBean, OperateListAdapter.MBaseViewHoler> mainAdapter = new OperateListAdapter(R.layout.item_common_list_layout, operateList);
        recyclerView.setAdapter(mainAdapter);

        mainAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (operateList == null || operateList.size() <= 0) {
                    return;
                }
                Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                // The tapped position indexes operateList directly; the entry's content goes under
                // "h5info" and its title under "h5title".
                intent.putExtra("h5info", operateList.get(position).getContent());
                intent.putExtra("h5title", operateList.get(position).getTitle());
                mContext.startActivity(intent);
            }
        });
    }
}
