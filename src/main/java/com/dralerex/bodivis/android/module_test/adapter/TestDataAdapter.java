/*
 * Binds each TestDataBean in a RecyclerView list to one TestTextView, handing the bean's result,
 * label, right-hand drawable, centring flag and bottom text to updateContentWithBottom in a single
 * call. The nested holder type only gives the adapter its own generic parameter.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.TestDataBean;
import com.dralerex.bodivis.android.lib_common.widget.TestTextView;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

public class TestDataAdapter extends BaseQuickAdapter<TestDataBean, TestDataAdapter.MBaseViewHoler> {

    public TestDataAdapter(int layoutResId, @Nullable List<TestDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler holder, TestDataBean item) {
        // The item layout given to the constructor must hold a TestTextView with id
        // item_test_data_tt.
        TestTextView testTextView = (TestTextView) holder.getView(R.id.item_test_data_tt);
        testTextView.updateContentWithBottom(item.getResult(),item.getLable(),item.getRightDrawable(),item.isCenter(),item.getBottom());

    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View itemView) {
            super(itemView);
        }
    }

}
