/*
 * Binds share-target codes in a RecyclerView list to labelled icon buttons: convert picks a
 * display name and drawable for each integer code, then puts the text, with the icon above it,
 * into one TextView. The name and icon pass from the switch to the view update through two
 * instance fields.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.R;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int iconRes;
    private String shareName;

    public ShareAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        // The id comes from the lib_common R class, so the item layout passed to the constructor
        // must contain share_dialog_tv.
        TextView textView = (TextView) holder.getView(R.id.share_dialog_tv);
        // The fields are shared by every bind, so a code the switch does not list leaves them as
        // the previous bind set them, and that row repeats the prior row's name and icon.
        switch (item) {
            //微博
            case 3:
                shareName = mContext.getResources().getString(R.string.sinaWeibo);
                iconRes = R.drawable.test_share_btn_blog;
                break;
            // qq空间
            case 4:
                shareName = mContext.getResources().getString(R.string.QZone);
                iconRes = R.drawable.test_share_btn_qqzone;
                break;
            // qq好友
            case 5:
                // QQ, Instagram, Facebook, LINE and WhatsApp use fixed text, while the other
                // targets read string resources.
                shareName = "QQ";
                iconRes = R.drawable.test_share_btn_qq_small;
                break;
            //微信好友
            case 7:
                shareName = mContext.getResources().getString(R.string.WeChat);
                iconRes = R.drawable.test_share_btn_weixin_small;
                break;
            //微信朋友圈
            case 8:
                shareName = mContext.getResources().getString(R.string.CircleOfFriends);
                iconRes = R.drawable.test_share_btn_friend_small;
                break;
            case 9:
                shareName = mContext.getResources().getString(R.string.save);
                iconRes = R.drawable.test_share_btn_keep;
                break;
            //ins
            case 19:
                shareName = "Instagram";
                iconRes = R.drawable.share_icon_instagram;
                break;
            case 12:
                shareName = "Facebook";
                iconRes = R.drawable.share_icon_facebook;
                break;
            case 27:
                shareName = "LINE";
                iconRes = R.drawable.share_icon_line;
                break;
            case 26:
                shareName = "WhatsApp";
                iconRes = R.drawable.share_icon_whatsapp;
                break;
            case 14:
                shareName = mContext.getResources().getString(R.string.tweet);
                iconRes = R.drawable.share_icon_twitter;
                break;
            // Codes 13 and 14 share the Twitter icon and differ only in label.
            case 13:
                shareName = mContext.getResources().getString(R.string.direct_message);
                iconRes = R.drawable.share_icon_twitter;
                break;
        }

        textView.setText(shareName);
        Drawable iconDrawable = mContext.getResources().getDrawable(iconRes);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here to its
        // minimum size; with the default empty bounds the icon would not appear.
        iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
        // The top slot puts the icon above the label.
        textView.setCompoundDrawables(null, iconDrawable, null, null);

    }

}
