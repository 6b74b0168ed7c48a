/*
 * Lists frequently asked questions fetched through ReportPresenter from a CommonProblemRemote
 * source, and opens one as an article page when tapped. initView sets the title and requests the
 * list. onCommonProblemsLoaded keeps the returned list and builds the RecyclerView and adapter
 * around it, and item clicks read the title and content from that same list.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.CommonProblemListBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.adapter.CommonProblemListAdapter;
import com.dralerex.bodivis.android.module_mine.contract.MineWalletContract;
import com.dralerex.bodivis.android.module_mine.model.CommonProblemRemote;
import com.dralerex.bodivis.android.module_mine.presenter.ReportPresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 常见问题列表
 */


public class CommonProblemListActivity extends BaseActivity<MineWalletContract.Listener, ReportPresenter>
        implements MineWalletContract.Listener {

    private RecyclerView mRecyclerView;
    // rv数据
    private List<CommonProblemListBean> problemList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置标题
        setTitle(getString(R.string.FAQ));
        //设置toolbar颜色
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        //请求数据
        loadProblemList();

    }

    /*** 加载列表
     *
     */
    public void loadProblemList() {
        try {
            // The query is sent with no parameters; the initial capacity of 8 only sizes the map.
            HashMap<String, String> mHashMap = new HashMap<>(8);
            // Nothing is listed until onCommonProblemsLoaded runs and builds the RecyclerView.
            presenter.submitCommonProblemsQuery(mHashMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onCommonProblemsLoaded(DataBean dataBean) {
        // Kept in a field because the click listener indexes it by adapter position.
        problemList = dataBean.getCommonProblemList();
        // 初始化列表
        initRecyclerView();
    }

    // 初始化rv
    private void initRecyclerView() {
        // 获取rv
        mRecyclerView = findViewById(R.id.common_problem_list_rv);
        //管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        //创建adapter
        CommonProblemListAdapter mAdapter = new CommonProblemListAdapter(R.layout.item_common_list_layout, problemList);

        //设置adapter
        mRecyclerView.setAdapter(mAdapter);

        // rv设置监听
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // position indexes problemList, the same list handed to the adapter, so each row opens
            // its own article.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, ArticleInfoActivity.class);
                // 跳转H5
                intent.putExtra("h5info", problemList.get(position).getContent());
                intent.putExtra("h5title", problemList.get(position).getTitle());
                // Started through mContext and not for a result, so nothing comes back to this
                // screen.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_problem_list;
    }

    @Override
    protected ReportPresenter createPresenter() {
        // Connects the presenter to the remote FAQ source; the base class keeps it in presenter,
        // which loadProblemList uses.
        return new ReportPresenter(new CommonProblemRemote());
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
