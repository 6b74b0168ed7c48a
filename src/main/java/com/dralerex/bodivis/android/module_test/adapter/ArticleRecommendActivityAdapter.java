/*
 * Binds RecommendListBean items into cells that show only the recommend image, sized from the
 * dp_322 dimension at a 670:330 aspect, with the recommend_products_left view shown only on
 * adapter position 0.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.RecommendListBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

public class ArticleRecommendActivityAdapter extends BaseQuickAdapter<RecommendListBean, ArticleRecommendActivityAdapter.MBaseViewHoler> {

    /**
     * Recomputed on every bind; nothing else in this class reads them.
     */
    private  int imageWidth,imageHeight;

    public ArticleRecommendActivityAdapter(int layoutResId, List<RecommendListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, RecommendListBean item) {
        View view = helper.getView(R.id.recommend_products_left);

        // Adapter position 0 also counts any header rows.
        if(helper.getAdapterPosition() == 0){
            view.setVisibility(View.VISIBLE);
        }else{
            view.setVisibility(View.GONE);
        }
        ImageView recommendProductsImage = helper.getView(R.id.item_arcitle_recommend_products_iv);

        imageWidth =mContext.getResources().getDimensionPixelOffset(R.dimen.dp_322);
        // Height keeps a 330/670 ratio of width: a width of 644 px gives (int)(330 * 644 / 670) =
        // 317 px.
        imageHeight = (int) (330f * imageWidth / 670f);

        GlideUtils.loadUrlSized(item.getRecommendImgUrl(),imageWidth,imageHeight,recommendProductsImage);
    }
    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
