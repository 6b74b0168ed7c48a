/*
 * Renders share targets as icon-over-label cells, where each item is an integer platform code.
 * convert maps the code to a label and a drawable from the common module's resources. Codes
 * outside the switch keep the label and icon from the previously bound cell, because both are held
 * in fields. If no known code has been bound yet, the icon id is 0, which names no resource.
 */
package com.dralerex.bodivis.android.module_trend.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.R;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private String shareLabel;
    private int shareIconRes;

    public ShareAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        TextView shareTv = helper.getView(R.id.share_dialog_tv);

        // Codes 13 and 14 use the same Twitter icon but different labels: direct message and
        // tweet. Codes 5, 12, 19, 26 and 27 use fixed brand names instead of string resources.
        switch (item) {
            case 4:
                shareLabel = mContext.getResources().getString(R.string.QZone);
                shareIconRes = R.drawable.test_share_btn_qqzone;
                break;
            case 5: //QQ
                shareLabel = "QQ";
                shareIconRes = R.drawable.test_share_btn_qq_small;
                break;
            case 7: //微信好友
                shareLabel = mContext.getResources().getString(R.string.WeChat);
                shareIconRes = R.drawable.test_share_btn_weixin_small;
                break;
            case 8: //微信朋友圈
                shareLabel = mContext.getResources().getString(R.string.CircleOfFriends);
                shareIconRes = R.drawable.test_share_btn_friend_small;
                break;
            case 13: //Twitter
                shareLabel = mContext.getResources().getString(R.string.direct_message);
                shareIconRes = R.drawable.share_icon_twitter;
                break;
            case 14: //Twitter
                shareLabel = mContext.getResources().getString(R.string.tweet);
                shareIconRes = R.drawable.share_icon_twitter;
                break;
            case 3://新浪微博
                shareLabel = mContext.getResources().getString(R.string.sinaWeibo);
                shareIconRes = R.drawable.test_share_btn_blog;
                break;
            case 12: //Facebook
                shareLabel = "Facebook";
                shareIconRes = R.drawable.share_icon_facebook;
                break;
            case 9: //保存
                shareLabel = mContext.getResources().getString(R.string.save);
                shareIconRes = R.drawable.test_share_btn_keep;
                break;
            case 19: //Ins
                shareLabel = "Instagram";
                shareIconRes = R.drawable.share_icon_instagram;
                break;
            case 26://whatsapp
                shareLabel = "WhatsApp";
                shareIconRes = R.drawable.share_icon_whatsapp;
                break;
            case 27: //line
                shareLabel = "LINE";
                shareIconRes = R.drawable.share_icon_line;
                break;
        }

        shareTv.setText(shareLabel);
        Drawable drawable = mContext.getResources().getDrawable(shareIconRes);
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size. Without them the icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes in the top slot, so it sits above the label.
        shareTv.setCompoundDrawables(null, drawable, null, null);

    }
}
