/*
 * Binds family member rows: each shows a nickname and an avatar loaded through GlideUtils from the
 * head image and gender, and exposes both the row and its delete text as child-click targets for
 * the hosting screen.
 */
package com.dralerex.bodivis.android.module_mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.module_mine.R;

import java.util.List;

public class MineMemberListAdapter extends
    BaseQuickAdapter<UserMemberBean, MineMemberListAdapter.MBaseViewHoler> {

    public MineMemberListAdapter(int layoutResId,
        List<UserMemberBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, UserMemberBean item) {
        String nickname = item.getNickName();
        // A null or empty nickname is normalised to an empty string before display.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        helper.setText(R.id.member_list_tv, nickname);
        // Both the delete text and the row layout are routed to the child-click listener, which
        // tells them apart by view id.
        helper.addOnClickListener(R.id.item_member_delete_tv);
        helper.addOnClickListener(R.id.item_member_layout);

        String avatar = item.getHeadImg();
        // A null or empty head image is passed on as an empty string, so loadAvatar never receives
        // null.
        if (TextUtils.isEmpty(avatar)) {
            avatar = "";
        }
        GlideUtils.loadAvatar(mContext, avatar, item.getGender(),
            (ImageView) helper.getView(R.id.member_list_iv));
    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View itemView) {
            super(itemView);
        }
    }
}
