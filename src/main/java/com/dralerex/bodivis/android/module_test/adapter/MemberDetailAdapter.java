/*
 * Shows a two-level expandable list of AdviceCategory title rows and AdviceSubCategory detail
 * rows, told apart by item type. A title row shows a label, name, result badge and an arrow that
 * matches its expansion state, and tapping it expands or collapses its children through the base
 * adapter. A detail row shows its label and a row of scale labels, each underlined by a drawable
 * that marks the item's own value by level. Items must report TYPE_TITLE or TYPE_DETAIL and be
 * instances of the matching class, or the casts in convert fail.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.advice.AdviceCategory;
import com.dralerex.bodivis.android.module_test.advice.AdviceSubCategory;

import java.util.List;

public class MemberDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, MemberDetailAdapter.MBaseViewHoler> {

    /**
     * Item type codes; the constructor ties each one to its layout.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_DETAIL = 2;
    /**
     * Picked anew for each scale label while a detail row is built.
     */
    private Drawable lineDrawable;

    public MemberDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_TITLE, R.layout.item_measure_detail_layout);
        addItemType(TYPE_DETAIL, R.layout.item_measure_detail_second_layout);
    }

    @Override
    protected void convert(final MBaseViewHoler helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_TITLE:
                final AdviceCategory level0Item = (AdviceCategory) item;
                // The title_ll block is shown only at layout position 0, so it appears once at the
                // top of the list.
                if (helper.getLayoutPosition() == 0) {
                    helper.getView(R.id.item_measure_detail_title_ll).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.item_measure_detail_title_ll).setVisibility(View.GONE);
                }

                ImageView view = helper.getView(R.id.item_measure_detail_top_iv);

                if (level0Item.isExpanded()) {
                    view.setImageResource(R.drawable.test_data_btn_back);
                } else {
                    view.setImageResource(R.drawable.test_data_btn_more);
                }

                ImageView imageView = helper.getView(R.id.item_measure_detail_title_iv);
                // getType() is used directly as a drawable resource id, getIcon() as the badge
                // text and getSortOrder() as the badge background colour.
                int drawable = level0Item.getType();
                imageView.setImageResource(drawable);
                helper.setText(R.id.item_measure_detail_top_tv, level0Item.getLabel())
                        .setText(R.id.item_measure_detail_bottom_tv, level0Item.getName())
                        .setText(R.id.item_measure_detail_result_iv, level0Item.getIcon());
                level0Item.getChildCount();
                CircleButton cbutton = helper.getView(R.id.item_measure_detail_result_iv);
                cbutton.setBackgroundColor(level0Item.getSortOrder());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time because expanding or collapsing
                        // earlier rows shifts positions after this row was bound.
                        int pos = helper.getAdapterPosition();
                        if (level0Item.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_DETAIL:
                AdviceSubCategory person = (AdviceSubCategory) item;
                helper.setText(R.id.item_meaaure_dec_sen_tv, person.getLabel());
                LinearLayout layout = helper.getView(R.id.item_meaaure_dec_sen_ll);
                // the scale labels are rebuilt only when the layout was last filled for another item
                if (layout.getTag() != person) {
                    layout.removeAllViews();
                    List<String> list = person.getChildren();
                    for (int i = 0; i < list.size(); i++) {
                        TextView tv = new TextView(mContext);
                        // getDimension already returns pixels, so the size is set in
                        // COMPLEX_UNIT_PX to avoid scaling it a second time.
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_10));
                        // A weight of 1 shares the row width equally among all the scale labels.
                        LinearLayout.LayoutParams pz = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        tv.setText(list.get(i));
                        tv.setGravity(Gravity.CENTER);
                        // The label equal to the item's name is its current value: a level above 2
                        // uses bg_line_low and a level below 2 uses bg_line_hight, while every
                        // other label uses bg_line_default.
                        if (list.get(i).equals(person.getName())) {
                            if (person.getLevel() > 2) {
                                lineDrawable = mContext.getResources().getDrawable(R.drawable.bg_line_low);
                            } else if (person.getLevel() < 2) {
                                lineDrawable = mContext.getResources().getDrawable(R.drawable.bg_line_hight);
                            }
                        } else {
                            lineDrawable =  mContext.getResources().getDrawable(R.drawable.bg_line_default);
                        }
                        // setCompoundDrawables draws a drawable only inside its bounds, so the
                        // bounds are set to its intrinsic size first.
                        lineDrawable.setBounds(0, 0, lineDrawable.getIntrinsicWidth(), lineDrawable.getIntrinsicHeight());
                        tv.setCompoundDrawables(null,null,null,lineDrawable);
                        tv.setCompoundDrawablePadding((int) mContext.getResources().getDimension(R.dimen.dp_7));
                        tv.setLayoutParams(pz);
                        layout.addView(tv);
                    }
                    // The layout is tagged with the item so that later binds of it skip rebuilding its labels.
                    layout.setTag(person);
                    // Marks the detail item as expanded once its labels have been built.
                    person.setExpanded(true);
                }
                break;
            default:
                break;
        }
    }


    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View view) {

            super(view);
        }
    }
}
