/*
 * Binds DataListBean articles into cells with a cover image and a title, loading the cover through
 * GlideUtils.loadUrlDefault with the dp_5 dimension passed in whole pixels.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

public class ArticleRecommendVerticalAdapter extends BaseQuickAdapter<DataListBean, ArticleRecommendVerticalAdapter.MBaseViewHoler> {

    public ArticleRecommendVerticalAdapter(int layoutResId, List<DataListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Unlike the other article adapters, this one sets no divider, category or read count.
     */
    @Override
    protected void convert(MBaseViewHoler helper, DataListBean item) {

        ImageView imageView = helper.getView(R.id.item_arcitle_recommend_iv);

        // getDimension returns pixels as a float, which is truncated to an int before being passed
        // on.
        GlideUtils.loadUrlDefault(mContext, item.getCoverImg(), (int) mContext.getResources().getDimension(R.dimen.dp_5), imageView);
        helper.setText(R.id.item_arcitle_recommend_tv, item.getTitle());

        helper.getAdapterPosition();

    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
