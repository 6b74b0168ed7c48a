/*
 * Binds DataListBean activities into cards with an image, a title and an outlined status badge
 * whose text, text colour and stroke colour depend on isUnderway(). Ongoing activities get
 * color_63D798 and the Ongoing string, with both corner images hidden. Finished ones get
 * color_999999 and the Over string, with both images shown and an end marker chosen by the app
 * language.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundCornerDelegate;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

public class RecommendActivityAdapter extends BaseQuickAdapter<DataListBean, RecommendActivityAdapter.MBaseViewHoler> {

    public RecommendActivityAdapter(int layoutResId, List<DataListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, DataListBean item) {
        RoundTextView roundTextView = helper.getView(R.id.item_activity_recommend_ver_showGoing_tv);


        ImageView topView = helper.getView(R.id.item_activity_recommend_top_iv);
        ImageView bottomView = helper.getView(R.id.item_activity_recommend_bottom_iv);

        RoundCornerDelegate delegate = roundTextView.getDelegate();
        // The stroke width is set on every bind, before either branch picks the stroke colour.
        delegate.setStrokeWidth(1);

        if (item.isUnderway()) {
            // Both images are hidden again here because a recycled card may have shown them for a
            // finished activity.
            topView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            roundTextView.setTextColor(mContext.getResources().getColor(R.color.color_63D798));
            delegate.setStrokeColor(mContext.getResources().getColor(R.color.color_63D798));
            String text = mContext.getResources().getString(R.string.Ongoing);
            roundTextView.setText(text);
        } else {
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            LanguageManager.getInstance().getSavedLanguage(mContext);
            // Chinese gets the test_activity_list_icon_end drawable; any other language gets the
            // English variant.
            if (LanguageManager.getInstance().isChinese(mContext)){
                GlideUtils.loadResourceNoCache(R.drawable.test_activity_list_icon_end,bottomView);
            }else{
                GlideUtils.loadResourceNoCache(R.drawable.test_activity_list_icon_end_english,bottomView);
            }

            roundTextView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            delegate.setStrokeColor(mContext.getResources().getColor(R.color.color_999999));
            String text = mContext.getResources().getString(R.string.Over);
            roundTextView.setText(text);
        }
        ImageView imageView = helper.getView(R.id.item_activity_recommend_ver_iv);

        // The cover image is loaded through loadUrlDefault with the dp_5 dimension truncated to
        // whole pixels.
        GlideUtils.loadUrlDefault(mContext, item.getImgUrl(), (int) mContext.getResources().getDimension(R.dimen.dp_5), imageView);
        helper.setText(R.id.item_activity_recommend_ver_tv, item.getTitle());
    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
