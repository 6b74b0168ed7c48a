/*
 * Lists the members stored in the local database and lets the user pick one. Picking a member
 * stores its id as UserManager's primary id and opens the main screen at position 0. After that,
 * screens that read the primary id, such as the food advice and measurement screens, work with
 * that member under userType 2 instead of the account.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.MemberListAdapter;

import java.util.List;

public class MemberListActivity extends BaseActivity {
    private RecyclerView memberListView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(R.string.memberList);
        // Members come straight from the local member table, with no network call.
        List<UserMemberBean> mDatas = AppConfig.getInstance().getDatabase().userMemberDao().loadAll();
        if (mDatas == null) {
            finish();
        }
        memberListView = findViewById(R.id.member_list_rv);
        memberListView.setLayoutManager(new LinearLayoutManager(mContext));
        MemberListAdapter mAdapter = new MemberListAdapter(R.layout.item_member_list_layout, mDatas);
        memberListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Uses the adapter's current list, and a null or empty list makes the click do
                // nothing.
                List<UserMemberBean> data = adapter.getData();
                if (data != null && data.size() > 0) {
                    Long memberId = data.get(position).getMemberId();
                    UserManager.getInstance().setPrimaryId(memberId);
                    ARouter.getInstance().build("/main/MainActivity").withInt("position", 0).navigation();
                }
            }
        });

    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
