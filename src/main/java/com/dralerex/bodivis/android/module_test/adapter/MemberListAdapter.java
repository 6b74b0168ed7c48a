/*
 * Binds UserMemberBean rows with a nickname, an avatar loaded from the head image URL and gender,
 * and a divider line that is hidden on the last row.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

public class MemberListAdapter extends BaseQuickAdapter<UserMemberBean, MemberListAdapter.MBaseViewHoler> {

    public MemberListAdapter(int layoutResId, List<UserMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, UserMemberBean item) {
        helper.setText(R.id.member_list_tv, TextUtils.isEmpty(item.getNickName()) ? "" :  item.getNickName());

        // A null or empty head image is replaced by "" so loadAvatar never receives null.
        String icon = item.getHeadImg();
        if(TextUtils.isEmpty(icon)){
            icon = "";
        }
        GlideUtils.loadAvatar(mContext, icon, item.getGender(), (ImageView)helper.getView(R.id.member_list_iv));


        View view = helper.getView(R.id.member_list_line);
        // The last row sits at position getData().size() - 1. INVISIBLE hides its divider but
        // keeps its space, and every other row shows the divider again after recycling.
        if(helper.getAdapterPosition() == getData().size()-1){
            view.setVisibility(View.INVISIBLE);
        }else{
            view.setVisibility(View.VISIBLE);
        }

    }

    public static class MBaseViewHoler extends BaseViewHolder{
        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
