/*
 * Binds OperateListBean entries to rows by writing each title into problem_list_tv, the same view
 * id the common-problem list uses; MBaseViewHoler is the row holder the base adapter creates.
 */
package com.dralerex.bodivis.android.module_mine.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.OperateListBean;
import com.dralerex.bodivis.android.module_mine.R;

import java.util.List;

public class OperateListAdapter extends
    BaseQuickAdapter<OperateListBean, OperateListAdapter.MBaseViewHoler> {

    public OperateListAdapter(int layoutResId,
        @Nullable List<OperateListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, OperateListBean item) {
        helper.setText(R.id.problem_list_tv, item.getTitle());
    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View itemView) {
            super(itemView);
        }
    }


}
