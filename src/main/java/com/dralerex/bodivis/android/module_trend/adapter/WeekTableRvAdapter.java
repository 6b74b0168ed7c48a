/*
 * Binds WeekTrendBean rows for a RecyclerView through BaseQuickAdapter. For each bound item,
 * convert parses the week's Monday date, compares its year with the current year, and chooses one
 * of the bean's per-type value series using the item's position code. The chosen series is stored
 * in valueList, a single field shared by all rows, so it holds the series of the row bound most
 * recently.
 */
package com.dralerex.bodivis.android.module_trend.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.bean.WeekTrendBean;
import com.dralerex.bodivis.android.module_trend.R;
import com.dralerex.bodivis.android.module_trend.custom.WeekTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeekTableRvAdapter extends BaseQuickAdapter<WeekTrendBean, WeekTableRvAdapter.MBaseViewHoler> {

    /**
     * This field is overwritten on every bind, not kept per row.
     */
    private List<Float> valueList;

    public WeekTableRvAdapter(int layoutResId, List<WeekTrendBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MBaseViewHoler helper, WeekTrendBean item) {
        // getPosition returns a type code that selects the series, not this row's adapter index.
        int dataByType = item.getPosition();
        WeekTable mTable = helper.getView(R.id.fg_table_week_table);
        String monday = item.getMondayOfWeek();
        // SimpleDateFormat parses in the default time zone. If the text does not begin with a
        // yyyy-MM-dd date, ParseException skips the rest of the try block, and valueList keeps the
        // previous row's series.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sf.parse(monday);
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            int mondayYear = ca.get(Calendar.YEAR);
            int mondayMonth = ca.get(Calendar.MONTH);
            int mondayDay = ca.get(Calendar.DAY_OF_MONTH);

            String subString;
            Calendar calendar = Calendar.getInstance();
            // Both years are read from Calendar instances in the device's default time zone.
            int year=calendar.get(Calendar.YEAR);
            if (year == mondayYear) {
                //本年
                subString = mondayMonth + "." + mondayDay;
            }
            //根据分类获取Y轴坐标
            if (dataByType == 0) {
                valueList = item.getWeightList();
            } else if (dataByType == 2) {
                valueList = item.getFatPercentageList();
            } else if (dataByType == 1) {
                valueList = item.getFatWeightList();
            } else if (dataByType == 3) {
                valueList = item.getMuscleWeightList();
            } else if (dataByType == 5) {
                valueList = item.getBoneWeightList();
            } else {
                valueList = item.getWaterWeightList();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder subclass is public and static with a View constructor; it is the holder type
     * named in the adapter's type argument.
     */
    public static class MBaseViewHoler extends BaseViewHolder {

        public MBaseViewHoler(View view) {
            super(view);
        }
    }

}
