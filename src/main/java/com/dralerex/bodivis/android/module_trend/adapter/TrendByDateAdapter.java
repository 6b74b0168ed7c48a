/*
 * Binds one row per DayListBean: the time of day parsed from createTime, weight and fat weight via
 * UnitConverter.toDisplayFloat, the unit name, and a divider. One SimpleDateFormat and one
 * Calendar are reused across every binding, so convert must run on a single thread.
 */
package com.dralerex.bodivis.android.module_trend.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.DayListBean;
import com.dralerex.bodivis.android.module_trend.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrendByDateAdapter extends BaseQuickAdapter<DayListBean, TrendByDateAdapter.MBaseViewHoler> {

    private SimpleDateFormat dateFormat;
    private final Calendar calendar;
    private List<DayListBean> records;

    public TrendByDateAdapter(int layoutResId, List<DayListBean> data) {
        super(layoutResId, data);
        this.records = data;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar = Calendar.getInstance();
    }

    @Override
    protected void convert(MBaseViewHoler helper, DayListBean item) {
        try {
            Date date = dateFormat.parse(item.getCreateTime());
            calendar.setTime(date);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Hour and minute are zero-padded, so 7:05 becomes "07:05".
            String time = (hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute);
            String weight = UnitConverter.getInstance(mContext).toDisplayFloat((float) item.getWeight());
            String fatWeight = UnitConverter.getInstance(mContext).toDisplayFloat((float) item.getFatWeight());

            String unit = UnitConverter.getInstance(mContext).getUnitName();
            int position = helper.getLayoutPosition();
            View bottomLine = helper.getView(R.id.item_date_bottom_line);
            // The divider is hidden only on the last row. With 3 records, position 2 is INVISIBLE,
            // which keeps the row's height unchanged.
            if (records.isEmpty()){
                bottomLine.setVisibility(View.INVISIBLE);
            }else if (records.size() - 1 == position){
                bottomLine.setVisibility(View.INVISIBLE);
            }else{
                bottomLine.setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.item_table_date_tv, time)
                    .setText(R.id.item_date_weight_value, weight)
                    .setText(R.id.item_date_fatweigth_value, fatWeight)
                    .setText(R.id.item_date_weight_unit, unit)
                    .setText(R.id.item_date_fatweigth_unit, unit);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds nothing to BaseViewHolder. It only gives the adapter a named holder type.
     */
    public static class MBaseViewHoler extends BaseViewHolder {
        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
