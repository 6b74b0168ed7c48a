/*
 * Lists up to maxVisibleCount comment replies as plain TextViews. Each row reads the commenter
 * name, an optional reply text and replied-to name, a full-width colon, then the content, with
 * both names tinted. setDatas stores the list and rebuilds the rows, and the click and long-click
 * callbacks report the row's index into that list. addFooterText inserts an extra line after the
 * rows. Because populateItems removes every child, a footer has to be added again after each
 * setDatas.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.bean.SecondCommentListBean;

import java.util.ArrayList;
import java.util.List;

public class CommentListView extends LinearLayout {
    /**
     * Row cap: with the default 2, a list of 5 comments shows only items 0 and 1.
     */
    private int maxVisibleCount = 2;
    private int backgroundColor;
    private int nameColor;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private LayoutInflater inflater;
    private List<SecondCommentListBean> datas;

    /**
     * This constructor has no attributes, so initColors gets null.
     */
    public CommentListView(Context context) {
        super(context);
        initColors(null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors(attrs);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(attrs);
    }

    @NonNull
    private SpannableString createColoredText(String s) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new ForegroundColorSpan(nameColor), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The attributes are not read; both colors come from fixed resources.
     */
    protected void initColors(AttributeSet attrs) {
        nameColor = getContext().getResources().getColor(R.color.color_84B5F9);
        backgroundColor = getContext().getResources().getColor(R.color.color_F4F8F6);
    }

    public List<SecondCommentListBean> getDatas() {
        return datas;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public OnItemLongClickListener getOnItemLongClickListener() {
        return itemLongClickListener;
    }

    public void setDatas(List<SecondCommentListBean> datas) {
        // A null list becomes an empty one, so populateItems then leaves the layout with no
        // children.
        this.datas = datas == null ? new ArrayList<>() : datas;
        populateItems();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void populateItems() {
        removeAllViews();
        if (datas == null || datas.size() == 0) return;
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int hPadding = (int) getContext().getResources().getDimension(R.dimen.dp_10);
        final int vPadding = (int) getContext().getResources().getDimension(R.dimen.dp_13);
        params.setMargins(hPadding, 0, hPadding, vPadding);
        // The bound i <= maxVisibleCount - 1 is the same as i < maxVisibleCount. The row index i
        // is also the child index passed to addView.
        for (int i = 0; i < datas.size() && i <= maxVisibleCount - 1; i++) {
            View itemView = createItemView(i);
            if (null == itemView) {
                throw new NullPointerException("listview item layout is null, please check getView()...");
            }
            addView(itemView, i, params);
        }
    }

    private View createItemView(final int position) {
        TextView tv = new TextView(getContext());
        // Long comments stop at three lines and end in an ellipsis.
        tv.setMaxLines(3);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setLineSpacing(0, 1.1f);
        tv.setTextColor(getContext().getResources().getColor(R.color.color_777777));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_12));
        SecondCommentListBean secondCommentListBean = datas.get(position);
        String nickName = secondCommentListBean.getUserName();
        // A null reply name becomes empty, and then the reply text and the second name are
        // skipped, so the row reads just "name：content".
        String replyNickName = secondCommentListBean.getReplyUserName() != null ? secondCommentListBean.getReplyUserName() : "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(createColoredText(nickName));
        if (!TextUtils.isEmpty(replyNickName)) {
            builder.append(secondCommentListBean.getReplyText());
            builder.append(createColoredText(replyNickName));
        }
        builder.append("：");
        builder.append(secondCommentListBean.getContent());
        tv.setText(builder);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
        tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener exists, so without one the event
                // is left unhandled.
                if (itemLongClickListener != null) {
                    itemLongClickListener.onItemLongClick(position);
                    return true;
                }
                return false;
            }
        });
        return tv;
    }

    public void addFooterText(String footerText) {
        if (null == inflater) {
            inflater = LayoutInflater.from(getContext());
        }
        // If this is called twice after two rows, the second footer also goes in at index 2, which
        // places it ahead of the first footer.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final int hPadding = (int) getContext().getResources().getDimension(R.dimen.dp_10);
        final int vPadding = (int) getContext().getResources().getDimension(R.dimen.dp_13);
        params.setMargins(hPadding, 0, hPadding, vPadding);

        TextView footerView = new TextView(getContext());
        footerView.setTextColor(getContext().getResources().getColor(R.color.color_84B5F9));
        footerView.setText(footerText);
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.sp_12));
        // The footer goes at index maxVisibleCount, or at the end when fewer children exist.
        addView(footerView, Math.min(maxVisibleCount, getChildCount()), params);
    }

    /**
     * position is the index in getDatas() of the row that was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * position is the index in getDatas() of the row that was long-pressed.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }
}
