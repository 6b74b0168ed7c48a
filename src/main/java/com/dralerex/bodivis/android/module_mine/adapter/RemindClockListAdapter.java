/*
 * Binds reminder-clock rows, each with a time, a status line and an on or off switch, and reports
 * switch toggles to an OnRemindSwitchListener with the row's adapter position. Status 0 means on:
 * the switch is checked, the text is dark and the status line spells out the repeat days; any
 * other status shows an unchecked switch, grey text and the Unopened string. The row and its
 * delete text are child-click targets. The view fields and name arrays are refreshed on every
 * bind, so they describe the most recently bound row only.
 */
package com.dralerex.bodivis.android.module_mine.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.RemindListBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.SwitchButton;
import com.dralerex.bodivis.android.module_mine.R;

import java.util.List;

public class RemindClockListAdapter extends
    BaseQuickAdapter<RemindListBean, RemindClockListAdapter.MBaseViewHoler> {

    private TextView timeView;

    private TextView statusView;

    private String[] clockWeekNames, clockWeekNames2, weekNames;

    private SwitchButton switchButton;

    private OnRemindSwitchListener switchListener;

    public RemindClockListAdapter(int layoutResId,
        List<RemindListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final MBaseViewHoler helper, RemindListBean item) {
        timeView = helper.getView(R.id.remind_clock_time_tv);
        statusView = helper.getView(R.id.remind_clock_status_tv);
        switchButton = helper.getView(R.id.remind_switch_btn);
        // The old listener is detached before setChecked so that restoring a recycled row's state
        // does not report a change; it is reattached at the end of convert.
        switchButton.setOnCheckedChangeListener(null);
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtils2.log(isChecked + "" + helper.getAdapterPosition() + "adapter" + helper
                    .getLayoutPosition() + "layout"
                    + helper.getOldPosition());
                // A negative adapter position means the holder is no longer tied to data, so the
                // toggle is only logged and dropped.
                if (switchListener != null && helper.getAdapterPosition() >= 0) {
                    switchListener.onSwitchChanged(isChecked, helper.getAdapterPosition());
                }
            }
        };
        helper.addOnClickListener(R.id.item_clock_ll);
        helper.addOnClickListener(R.id.item_clock_delete_tv);
        // Reloaded on every bind because formatRemindDays reads the week-name arrays through these
        // fields.
        clockWeekNames = mContext.getResources().getStringArray(R.array.clock_week);
        clockWeekNames2 = mContext.getResources().getStringArray(R.array.clock_week2);
        weekNames = mContext.getResources().getStringArray(R.array.week);

        if (item.getStatus() == 0) {
            switchButton.setChecked(true);
            statusView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            timeView.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            statusView.setText(formatRemindDays(item.getRemindDate()));
        } else {
            switchButton.setChecked(false);
            statusView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            timeView.setTextColor(mContext.getResources().getColor(R.color.color_999999));
            statusView.setText(R.string.Unopened);
        }
        timeView.setText(item.getRemindTime());
        // Attached last so only user toggles, not the setChecked calls above, reach the listener.
        switchButton.setOnCheckedChangeListener(checkedListener);

    }

    /**
     * Day numbers are 1-based indexes into the week-name arrays. Seven entries read as every day;
     * one entry uses its single-day name, e.g. [3] gives clockWeekNames2[2]; any other count joins
     * the short names, and an empty list yields an empty string.
     */
    private String formatRemindDays(List<Integer> remindDate) {
        String str = "";
        if (remindDate.size() == 7) {
            str = mContext.getString(R.string.everyday);
        } else if (remindDate.size() == 1) {
            str = clockWeekNames2[remindDate.get(0) - 1];
        } else {
            for (int i = 0; i < remindDate.size() - 1; i++) {
                str = joinWeekNames(remindDate);
            }
        }
        return str;
    }

    /**
     * Joins the names with the ideographic comma and no separator after the last; e.g. [1, 3, 5]
     * gives weekNames[0]、weekNames[2]、weekNames[4].
     */
    private String joinWeekNames(List<Integer> remindDate) {
        String str = "";
        for (int i = 0; i < remindDate.size(); i++) {
            if (i == remindDate.size() - 1) {
                str = str + weekNames[remindDate.get(i) - 1];
            } else {
                str = str + weekNames[remindDate.get(i) - 1] + "、";
            }
        }
        return str;
    }

    /**
     * Implemented by the hosting screen; position is the adapter position at the moment of the
     * toggle.
     */
    public interface OnRemindSwitchListener {

        void onSwitchChanged(boolean isChecked, int position);
    }

    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View itemView) {
            super(itemView);
        }
    }

    /**
     * May be set at any time; toggles made before it is set are only logged.
     */
    public void setSwitchListener(OnRemindSwitchListener switchListener) {
        this.switchListener = switchListener;
    }


}
