/*
 * Binds UserMemberBean rows into a member list, where each row shows a nickname and an avatar
 * loaded from the head image URL and gender. A divider is hidden on the first row, and a marker is
 * shown only for the member whose id equals AppConstants.minusOneLong.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.module_test.R;

import java.util.List;

public class AddMemberListAdapter extends BaseQuickAdapter<UserMemberBean, AddMemberListAdapter.MBaseViewHoler> {


    public AddMemberListAdapter(int layoutResId, List<UserMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, UserMemberBean item) {
        View view = helper.getView(R.id.item_member_line);

        // The divider is hidden on adapter position 0 and shown on every other row, which also
        // resets it when a view is recycled.
        if(helper.getAdapterPosition() == 0){
            view.setVisibility(View.GONE);
        }else{
            view.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.item_member_name, TextUtils.isEmpty(item.getNickName()) ? "" : item.getNickName());

        String icon = item.getHeadImg();
        // A null or empty head image becomes "" so loadAvatar always receives a non-null string.
        if(TextUtils.isEmpty(icon)){
            icon = "";
        }

        View primaryView = helper.getView(R.id.item_member_primary);

        // INVISIBLE rather than GONE keeps the marker's space in the layout whether or not it is
        // shown.
        if(item.getMemberId() == AppConstants.minusOneLong){
            primaryView.setVisibility(View.VISIBLE);
        }else{
            primaryView.setVisibility(View.INVISIBLE);
        }

        GlideUtils.loadAvatar(mContext, icon, item.getGender(), (ImageView)helper.getView(R.id.item_member_iv));
    }

    public static class MBaseViewHoler extends BaseViewHolder{
        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
