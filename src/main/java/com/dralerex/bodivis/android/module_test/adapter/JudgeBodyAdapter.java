/*
 * Binds JudgeBean items into grid cells that show a name and an icon loaded without caching from a
 * resource id. A status of 1 adds the bg_judge_shape background behind the icon and sets the name
 * colour to color_333333.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.JudgeBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

/**
 * Module: module_test
 * Description: 体质评判适配器
 */
public class JudgeBodyAdapter  extends BaseQuickAdapter<JudgeBean, JudgeBodyAdapter.MBaseViewHoler> {

    public JudgeBodyAdapter(int layoutResId, @Nullable List<JudgeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, JudgeBean item) {
        TextView judgeTxt = helper.getView(R.id.item_judge_grid_tv);
        judgeTxt.setText(item.getJudgeName());

        ImageView judgeIcon = helper.getView(R.id.item_judge_grid_iv);
        // The icon comes from item.getIconId(), a drawable resource id rather than a URL.
        GlideUtils.loadResourceNoCache(item.getIconId(),judgeIcon);

        // Only status 1 changes the icon background and text colour; convert sets neither for any
        // other value.
        if(item.getStatus()==1){
            judgeIcon.setBackgroundResource(R.drawable.bg_judge_shape);
            judgeTxt.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
    }

    public static class MBaseViewHoler extends BaseViewHolder {
        public MBaseViewHoler(View view) {
            super(view);
        }
    }
}
