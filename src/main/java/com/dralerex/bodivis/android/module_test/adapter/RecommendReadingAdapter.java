/*
 * Binds DataListBean articles into rows with a screen-wide cover image, a title, a category badge
 * and a read count, in the same way ArticleRecommendAdapter binds RecommendListBean. Here the
 * divider is hidden on adapter position 0 without subtracting headers, and the read count is
 * formatted without a try block. The category colour is chosen with a string switch.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_test.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class RecommendReadingAdapter extends BaseQuickAdapter<DataListBean, RecommendReadingAdapter.MBaseViewHoler> {

    /**
     * These fields are reassigned on every bind and read only within the same convert call.
     */
    private  TextView readNumberView;
    private  RoundTextView categoryView;
    private  String readNumberText;
    private  int categoryColor;
    private  int imageWidth,imageHeight;

    public RecommendReadingAdapter(int layoutResId, List<DataListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, DataListBean item) {

        readNumberView = helper.getView(R.id.item_arcitle_recommend_readmember_tv);
        categoryView = helper.getView(R.id.item_arcitle_recommend_class_cbtn);

        ImageView imageView = helper.getView(R.id.item_arcitle_recommend_iv);
        View imageLine = helper.getView(R.id.item_arcitle_recommend_line);
        // Width is the screen width minus dp_19 on both sides and height is 346/670 of it: a 720
        // px screen with dp_19 at 38 px gives width 644 and height (int)(346 * 644 / 670) = 332.
        imageWidth = (int) (ScreenUtils2.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_19) * 2f);
        imageHeight = (int) (346f * imageWidth / 670f);
        GlideUtils.loadUrlSized(item.getCoverImg(), imageWidth, imageHeight, imageView);
        helper.setText(R.id.item_arcitle_recommend_tv, item.getTitle());

        if (helper.getAdapterPosition()  == 0) {
            // INVISIBLE hides the divider but keeps its space in the layout.
            imageLine.setVisibility(View.INVISIBLE);
        } else {
            imageLine.setVisibility(View.VISIBLE);
        }

        // counts above 9999 are shown in units of ten thousand ("w"), capped at 9999.9w
        DecimalFormat decimalFormat;
        if (item.getReadNumber() > 9999) {
            // US symbols fix '.' as the decimal separator so Float.parseFloat reads the text back
            // on any locale: 25000 reads give 2.5, shown as "2.5w".
            decimalFormat = new DecimalFormat("######0.0", DecimalFormatSymbols.getInstance(Locale.US));
            float f = Float.parseFloat(decimalFormat.format(item.getReadNumber()/10000f));
            f = (f >= 9999.9f) ? 9999.9f : f;
            readNumberText = f + "w";
        } else {
            readNumberText = item.getReadNumber() + "";
        }

        String text = item.getCategoryName();
        // Each of the four known category names gets its own badge colour; any other name gets
        // color_71EA9E.
        switch (text){
            case "营养饮食":
                categoryColor = R.color.color_F9C470;
                break;
            case "健康减脂":
                categoryColor = R.color.color_A1C4FD;
                break;
            case "损伤与修复":
                categoryColor = R.color.color_AFA8E7;
                break;
            case "跑步技术":
                categoryColor = R.color.color_FDA1AE;
                break;
            default:
                categoryColor = R.color.color_71EA9E;
                break;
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
