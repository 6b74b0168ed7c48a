/*
 * Turns a list of integer share-target codes into list rows. For each row the base adapter calls
 * convert, which maps the code to a display label and a drawable. It then sets the label on the
 * row's text view and loads the drawable into the row's image view through GlideUtils. The label
 * and icon live in instance fields shared by all rows, so each call that matches a code overwrites
 * them.
 */
package com.dralerex.bodivis.android.lib_common.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;

import java.util.List;

/**
 * description: 分享适配器
 */
public class ShareAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * Scratch values for the row currently being bound. They are only changed by a matching case
     * in convert, so they carry over from one row to the next.
     */
    private int iconRes;
    private String label;
    /**
     * The layout passed in must contain the share_dialog_tv and share_dialog_iv views that convert
     * looks up.
     */
    public ShareAdapter(int layoutResId, @Nullable List<Integer> data) {

        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {

        TextView tvBody = helper.getView(R.id.share_dialog_tv);

        // A code not listed here falls to default, which changes nothing. The row then shows the
        // label and icon left by the previously bound row, or a null label and resource 0 if no
        // row has matched yet.
        switch(item) {

            case 3:
                label = mContext.getResources().getString(R.string.sinaWeibo);
                iconRes = R.drawable.out_share_icon_weibo;
                break;

            case 4:
                label = mContext.getResources().getString(R.string.QZone);
                iconRes = R.drawable.out_share_icon_qzone;
                break;

            case 8:
                label = mContext.getResources().getString(R.string.CircleOfFriends);
                iconRes = R.drawable.out_share_icon_moments;
                break;

            case 7:
                label = mContext.getResources().getString(R.string.WeChat);
                iconRes = R.drawable.out_share_icon_wechat;
                break;

            case 5:
                // Brand names like this one are fixed text, while the other labels come from
                // string resources and so follow the device language.
                label = "QQ";
                iconRes = R.drawable.out_share_icon_qq;
                break;

            case 9:
                label = mContext.getResources().getString(R.string.save);
                iconRes = R.drawable.test_share_btn_keep;
                break;

            case 12:
                label = "Facebook";
                iconRes = R.drawable.out_share_icon_facebook;
                break;

            case 14:
                label = mContext.getResources().getString(R.string.tweet);
                iconRes = R.drawable.out_share_icon_tweet;
                break;

            case 27:
                label = "LINE";
                iconRes = R.drawable.share_icon_line;
                break;

            case 13:
                label = mContext.getResources().getString(R.string.direct_message);
                iconRes = R.drawable.out_share_icon_direct_message;
                break;
            case 19:
                label = "Instagram";
                iconRes = R.drawable.share_instagram;
                break;
            case 26:
                label = "WhatsApp";
                iconRes = R.drawable.share_whatsapp;
                break;
            default:
                break;
        }

        tvBody.setText(label);

        GlideUtils.loadResource(mContext, Integer.valueOf(iconRes), (ImageView)helper.getView(R.id.share_dialog_iv));
    }
}
