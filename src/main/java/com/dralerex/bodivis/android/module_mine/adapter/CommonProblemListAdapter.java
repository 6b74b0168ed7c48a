/*
 * Binds a list of CommonProblemListBean entries to rows, writing each entry's title into
 * problem_list_tv. MBaseViewHoler is the holder type the base adapter creates for every row.
 */
package com.dralerex.bodivis.android.module_mine.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.CommonProblemListBean;
import com.dralerex.bodivis.android.module_mine.R;

import java.util.List;

public class CommonProblemListAdapter extends
    BaseQuickAdapter<CommonProblemListBean, CommonProblemListAdapter.MBaseViewHoler> {

    public CommonProblemListAdapter(int layoutResId,
        @Nullable List<CommonProblemListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, CommonProblemListBean item) {
        helper.setText(R.id.problem_list_tv, item.getTitle());
        View lineView = helper.getView(R.id.common_list_line);
    }

    /**
     * Public and static with a single View constructor, the shape the base adapter needs to build
     * it from the generic type.
     */
    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View itemView) {
            super(itemView);
        }
    }


}
