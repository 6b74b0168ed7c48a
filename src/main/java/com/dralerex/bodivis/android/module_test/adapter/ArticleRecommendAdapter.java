/*
 * Binds RecommendListBean articles into rows with a screen-wide cover image, a title, a category
 * badge and a read count. Each bind sizes the cover from the screen width and hides the divider on
 * the first data row after any headers. It also shortens the read count and colours the badge by
 * matching the category name against four fixed names.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.RecommendListBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_test.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class ArticleRecommendAdapter extends BaseQuickAdapter<RecommendListBean, ArticleRecommendAdapter.MBaseViewHoler> {

    /**
     * Set at the start of each convert call and read again at its end; they carry no state from
     * one bind to the next.
     */
    private TextView readNumberView;
    private RoundTextView categoryView;
    private String readNumberText;
    private int categoryColor;
    private int imageWidth, imageHeight;

    public ArticleRecommendAdapter(int layoutResId, List<RecommendListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, RecommendListBean item) {

        readNumberView = helper.getView(R.id.item_arcitle_recommend_readmember_tv);
        categoryView = helper.getView(R.id.item_arcitle_recommend_class_cbtn);

        ImageView imageView = helper.getView(R.id.item_arcitle_recommend_iv);
        View imageLine = helper.getView(R.id.item_arcitle_recommend_line);
        // Width is the screen width minus dp_19 on each side, and height keeps a 346/670 ratio: a
        // 1080 px screen with dp_19 at 57 px gives width 966 and height (int)(346 * 966 / 670) =
        // 498.
        imageWidth = (int) (ScreenUtils2.getScreenWidth(mContext)- (mContext.getResources().getDimensionPixelOffset(R.dimen.dp_19) * 2f));
        imageHeight = (int) (346f * imageWidth / 670f);
        GlideUtils.loadUrlSized(item.getCoverImg(), imageWidth, imageHeight, imageView);
        helper.setText(R.id.item_arcitle_recommend_tv, item.getTitle());

        // Subtracting getHeaderLayoutCount() makes the first data row, not a header, the one whose
        // divider is hidden.
        if (helper.getAdapterPosition() - getHeaderLayoutCount() == 0) {
            imageLine.setVisibility(View.GONE);
        } else {
            imageLine.setVisibility(View.VISIBLE);
        }
        try {
            // counts above 9999 are shown in units of ten thousand ("w"), capped at 9999.9w
            if (item.getReadNumber() > 9999) {
                // US symbols keep '.' as the decimal separator so Float.parseFloat can read the
                // text on any device locale: 123456 reads give 12.3456, formatted as "12.3" and
                // shown as "12.3w".
                DecimalFormat decimalFormat = new DecimalFormat("######0.0", DecimalFormatSymbols.getInstance(Locale.US));
                float f = Float.parseFloat(decimalFormat.format(item.getReadNumber() / 10000f)
                        .trim());
                f = (f >= 9999.9f) ? 9999.9f : f;
                readNumberText = f + "w";
            } else {
                readNumberText = item.getReadNumber() + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty category gets an empty label and falls through to the default colour.
        String text = TextUtils.isEmpty(item.getCategoryName()) ? "" : item.getCategoryName();

        if (text.equals("营养饮食")) {
            categoryColor = R.color.color_F9C470;
        } else if (text.equals("健康减脂")) {
            categoryColor = R.color.color_A1C4FD;
        } else if (text.equals("损伤与修复")) {
            categoryColor = R.color.color_AFA8E7;
        } else if (text.equals("跑步技术")) {
            categoryColor = R.color.color_FDA1AE;
        } else {
            categoryColor = R.color.color_71EA9E;
        }
        categoryView.getDelegate().setBackgroundColor(mContext.getResources().getColor(categoryColor));
        categoryView.setText(text);
        readNumberView.setText(readNumberText);
    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
