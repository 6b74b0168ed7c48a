/*
 * Lists languages with a button per row, filling the button of the row whose code equals
 * selectedCode with the accent colour and outlining every other row's button in dark grey. The
 * selection is set from outside through setSelectedCode and appears on the next bind; binding the
 * matching row records its position, so getSelectedPosition only reflects a row that has already
 * been bound.
 */
package com.dralerex.bodivis.android.module_mine.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.LanguageBean;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_mine.R;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageBean, BaseViewHolder> {

    /**
     * Null or unmatched leaves every row drawn unselected; equals is called on the item's code, so
     * each item code must be non-null.
     */
    private String selectedCode;

    private int selectedPosition;

    public LanguageAdapter(int layoutResId,
        @Nullable List<LanguageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageBean item) {
        helper.setText(R.id.item_language_tv, item.getLanguageName());
        RoundTextView roundTextView = helper.getView(R.id.item_language_btn);
        if (item.getLanguageCode().equals(selectedCode)) {
            // Updated only when the selected row binds, so after a selection change it keeps the
            // old position until the new row is bound.
            selectedPosition = helper.getAdapterPosition();
            roundTextView.getDelegate().setBackgroundColor(mContext.getResources().getColor(
                R.color.color_63D798));
            roundTextView.getDelegate().setStrokeColor(mContext.getResources().getColor(
                R.color.color_63D798));
            // The stroke width is the same in both states, so only the colours change and the
            // button size stays constant.
            roundTextView.getDelegate().setStrokeWidth((int) mContext.getResources().getDimension(
                R.dimen.dp_0_5));
        } else {
            roundTextView.getDelegate().setBackgroundColor(mContext.getResources().getColor(
                R.color.white));
            roundTextView.getDelegate().setStrokeColor(mContext.getResources().getColor(
                R.color.color_333333));
            roundTextView.getDelegate().setStrokeWidth((int) mContext.getResources().getDimension(
                R.dimen.dp_0_5));
        }
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedCode(String selectedCode) {
        this.selectedCode = selectedCode;
    }
}
