/*
 * Binds evaluation items in a RecyclerView list to rounded cards whose arrow, border, fill and
 * text colors follow the item's state, and whose value, unit and name come from the bean. convert
 * first looks up the five views, then picks the style from the state, paints the card, and finally
 * formats and sets the texts. Views and style values live in adapter fields that each bind
 * overwrites, so they only mean something during the current convert call.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.ISPassEvaluateDataListBean;
import com.dralerex.bodivis.android.lib_common.widget.RoundConstraintLayout;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

public class TestMeasureShareAdapter extends BaseQuickAdapter<ISPassEvaluateDataListBean, TestMeasureShareAdapter.MBaseViewHoler> {

    TextView resultView;
    TextView labelView;
    ImageView iconView;
    TextView bottomView;
    RoundConstraintLayout containerLayout;

    private String valueText;
    private Drawable arrowDrawable;
    /**
     * These are kept between binds: an item whose state is not 0, 1 or 2 matches no branch in
     * convert and is drawn with the arrow and colors of the item bound before it, and before any
     * match the colors are 0.
     */
    private int strokeColor, fillColor, textColor;

    public TestMeasureShareAdapter(int layoutResId, @Nullable List<ISPassEvaluateDataListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(MBaseViewHoler holder, ISPassEvaluateDataListBean item) {
        resultView = (TextView) holder.getView(R.id.item_measure_share_result_tv);
        labelView = (TextView) holder.getView(R.id.item_measure_share_lable_tv);
        iconView = (ImageView) holder.getView(R.id.item_measure_share_iv);
        bottomView = (TextView) holder.getView(R.id.item_measure_share_bottom_tv);
        containerLayout = (RoundConstraintLayout) holder.getView(R.id.itemrv_test_share_cl);

        //状态：2 向下箭头、0 无箭头、1 向上箭头
        if (item.getState() == 2) {
            arrowDrawable = mContext.getResources().getDrawable(R.drawable.test_test_icon_down);
            strokeColor = mContext.getResources().getColor(R.color.color_A1C4FD);
            fillColor = mContext.getResources().getColor(R.color.color_F5F9FF);
            textColor = mContext.getResources().getColor(R.color.color_7AAAF7);
        } else if (item.getState() == 0) {
            arrowDrawable = null;
            strokeColor = mContext.getResources().getColor(R.color.color_4DC38F);
            fillColor = mContext.getResources().getColor(R.color.color_EDF9F4);
            textColor = mContext.getResources().getColor(R.color.color_4DC38F);
        } else if (item.getState() == 1) {
            arrowDrawable = mContext.getResources().getDrawable(R.drawable.test_test_icon_up);
            strokeColor = mContext.getResources().getColor(R.color.color_FA8677);
            fillColor = mContext.getResources().getColor(R.color.color_FEF3F1);
            textColor = mContext.getResources().getColor(R.color.color_FA8677);
        }
        // Fill, border and a stroke width of 1 are set on every bind because holders are recycled
        // and would otherwise keep another item's style.
        containerLayout.getDelegate().setBackgroundColor(fillColor);
        containerLayout.getDelegate().setStrokeColor(strokeColor);
        containerLayout.getDelegate().setStrokeWidth(1);
        resultView.setTextColor(textColor);
        labelView.setTextColor(textColor);
        bottomView.setTextColor(textColor);

        //注意体脂率单位%
        if (item.getItemCode().equals("fatPercentage")) {
            // The fatPercentage value is treated as a fraction and scaled by 100 before rounding,
            // so "0.235" becomes 23.5 as the input to roundToOneDecimal. getItemCode must be
            // non-null, and this value must parse as a float.
            valueText = UnitConverter.getInstance(mContext).roundToOneDecimal(Float.parseFloat(item.getValue()) * 100);
        } else {
            valueText = item.getValue();
        }
        //显示值
        resultView.setText(valueText);
        if (com.vise.utils.assist.StringUtil.isEmpty(item.getUnitStr())) {
            // GONE, unlike INVISIBLE, frees the label's space when there is no unit.
            labelView.setVisibility(View.GONE);
        } else {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(item.getUnitStr());
        }

        if (arrowDrawable != null) {
            iconView.setImageDrawable(arrowDrawable);
        } else {
            // a recycled holder may still show the previous arrow
            iconView.setImageDrawable(null);
        }
        bottomView.setText(item.getValueName());
    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View itemView) {
            super(itemView);
        }
    }

}
