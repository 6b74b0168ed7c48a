/*
 * Binds measurement records into swipeable list rows. Each row parses its record's JSON data for
 * weight and fat weight and formats them through UnitConverter. It shows a date header only when
 * the record's day differs from the previous row's, and shows an HH:mm time for every record. Edit
 * mode turns off swiping and replaces the more icon with a selection icon. That icon follows the
 * list from setSelectedRecords, or each record's isCanClickHistory flag when no list was set.
 */
package com.dralerex.bodivis.android.module_trend.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.bean.DataListBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundConstraintLayout;
import com.dralerex.bodivis.android.lib_common.widget.SwipeItemLayout;
import com.dralerex.bodivis.android.module_trend.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HistoricRecordAdapter extends BaseQuickAdapter<DataListBean, HistoricRecordAdapter.MBaseViewHoler> {

    private String lastDateText = "";
    private SimpleDateFormat dateFormat;
    private final Calendar calendar;
    private List<DataListBean> records;
    /**
     * Records count as selected when their bodyEvaluaId matches. Null means no list was given, and
     * the per-record flag decides the icon instead.
     */
    private List<DataListBean> selectedRecords;

    /**
     * Does not notify the adapter, so rows change only after the caller triggers a rebind.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    private boolean editMode = false;

    public HistoricRecordAdapter(int layoutResId, List<DataListBean> data) {
        super(layoutResId, data);
        this.records = data;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar = Calendar.getInstance();
    }

    @Override
    public void setNewData(@Nullable List<DataListBean> data) {
        super.setNewData(data);
    }

    /**
     * Rebinds every row so that icons and grey backgrounds follow the new selection.
     */
    public void setSelectedRecords(List<DataListBean> selectedRecords) {
        this.selectedRecords = selectedRecords;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(MBaseViewHoler helper, DataListBean item) {
        SwipeItemLayout itemLayout = helper.getView(R.id.item_record_layout);
        // These ids are registered so the delete icon, the date title and the row container each
        // report child clicks to the adapter's child-click listener.
        helper.addOnClickListener(R.id.item_record_delete_iv)
                .addOnClickListener(R.id.item_record_title_time)
                .addOnClickListener(R.id.item_record_container);
        View line = helper.getView(R.id.item_date_bottom_line);
        RoundConstraintLayout clBg = helper.getView(R.id.item_table_date_cl);
        line.setVisibility(View.GONE);

        ImageView ivMore = helper.getView(R.id.imageView2);
        // In normal mode the row shows the more icon, can be swiped to expose delete, and has a
        // white background.
        if (!editMode){
            GlideUtils.loadResourceNoCache(R.drawable.trend_index_btn_more, ivMore);
            itemLayout.setSwipeEnable(true);
            clBg.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else{
            // A selected row gets the pressed icon. When exactly two records are selected, every
            // other row turns grey (E8EBE9) so that only the pair stands out. With zero, one or
            // three selected, all rows stay white.
            if (selectedRecords != null){
                if (selectedRecords.isEmpty()){
                    GlideUtils.loadResourceNoCache(R.drawable.trend_btn_calendar_default, ivMore);
                }else{
                    if (isSelected(item)){
                        GlideUtils.loadResourceNoCache(R.drawable.trend_btn_calendar_pressed, ivMore);
                    }else{
                        GlideUtils.loadResourceNoCache(R.drawable.trend_btn_calendar_default, ivMore);
                    }
                }
                if (selectedRecords.size() == 2){
                    if (isSelected(item)){
                        clBg.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    }else{
                        clBg.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_E8EBE9));
                    }
                }else{
                    clBg.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }else{
                // This branch sets no background, so a recycled row keeps the colour from its
                // previous binding.
                if (item.isCanClickHistory()){
                    GlideUtils.loadResourceNoCache(R.drawable.trend_btn_calendar_pressed, ivMore);
                }else{
                    GlideUtils.loadResourceNoCache(R.drawable.trend_btn_calendar_default, ivMore);
                }
            }
            // Swiping is off in edit mode so that taps select rows instead of revealing delete.
            itemLayout.setSwipeEnable(false);
        }
        // The record's data is a JSON object string. A missing key becomes "null" through
        // String.valueOf, and Float.parseFloat then throws NumberFormatException, which the
        // ParseException handler below does not catch.
        Map map = (Map) JSON.parse(item.getData());
        String weight = String.valueOf(map.get("weight"));
        String fatWeight = String.valueOf(map.get("fatWeight"));

        String unit = UnitConverter.getInstance(mContext).getUnitName();

        helper.setText(R.id.item_date_weight_value, UnitConverter.getInstance(mContext).formatWeight(Float.parseFloat(weight), item.getDeviceType()))
                .setText(R.id.item_date_fatweigth_value, UnitConverter.getInstance(mContext).formatWeight(Float.parseFloat(fatWeight), item.getDeviceType()))
                .setText(R.id.item_date_weight_unit, unit)
                .setText(R.id.item_date_fatweigth_unit, unit);
        // Header views are subtracted so that the position indexes getData() directly.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();

        View bottomView = helper.getView(R.id.item_record_bottom_view);
        TextView tvDate = helper.getView(R.id.item_record_title_time);
        TextView tvLine = helper.getView(R.id.item_record_title_time_line);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            tvDate.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/impact.ttf"));
            int month;
            int day;
            String createTime = item.getCreateTime();
            Date date = sdf.parse(createTime);
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);
            int year1 = dateCalendar.get(Calendar.YEAR);
            int year2 = Calendar.getInstance().get(Calendar.YEAR);
            String dateText;
            // A record from the current year shows unpadded month-day, such as "3-7" for month 3
            // day 7. A record from another year adds the year and zero-pads both parts, such as
            // "<year>-03-07".
            if (year2 == year1) {
                month = dateCalendar.get(Calendar.MONTH) + 1;
                day = dateCalendar.get(Calendar.DAY_OF_MONTH);
                dateText = (dateCalendar.get(Calendar.MONTH) + 1) + "-" + dateCalendar.get(Calendar.DAY_OF_MONTH);
            } else {
                month = dateCalendar.get(Calendar.MONTH) + 1;
                day = dateCalendar.get(Calendar.DAY_OF_MONTH);
                dateText = year1 + "-" + (month >= 10 ? month : "0" + month) + "-" + (day >= 10 ? day : "0" + day);
            }

            // Each binding restores the time line's layout margins and marks tvDate with its record.
            tvDate.setTag(R.id.item_record_title_time, item);
            // The margins stored in the tag are the ones the view had on its first binding.
            // Restoring them undoes the half-width margins the posted runnable may have set while
            // the view showed a record from another row.
            LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) tvLine.getLayoutParams();
            int[] lineMargins = (int[]) tvLine.getTag(R.id.item_record_title_time_line);
            if (lineMargins == null) {
                lineMargins = new int[]{lineParams.leftMargin, lineParams.topMargin, lineParams.rightMargin, lineParams.bottomMargin};
                tvLine.setTag(R.id.item_record_title_time_line, lineMargins);
            }
            lineParams.setMargins(lineMargins[0], lineMargins[1], lineMargins[2], lineMargins[3]);
            tvLine.setLayoutParams(lineParams);

            // The first data row always shows its date header.
            if (position == 0) {
                lastDateText = dateText;
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(dateText);
            } else {
                // The first ten characters (yyyy-MM-dd) of both createTime strings are compared,
                // so each must be at least that long or substring throws.
                DataListBean bean1 = getData().get(position - 1);
                String date2 = bean1.getCreateTime();
                // Records from the same day as the previous one share its date header
                if (createTime.substring(0, 10).equals(date2.substring(0, 10))) {
                    // Posting defers the work until tvDate has been laid out, so getWidth returns
                    // its measured width.
                    tvDate.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the view was rebound to another record before this ran, the stale
                            // runnable exits. Without this check it would hide the new record's
                            // date.
                            if (tvDate.getTag(R.id.item_record_title_time) != item) {
                                return;
                            }
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvLine.getLayoutParams();
                            // For an 80 px wide date, the line gets 40 px margins on each side.
                            int margin = tvDate.getWidth() / 2;
                            params.setMargins(margin, 0, margin, 0);
                            tvDate.setVisibility(View.GONE);
                        }
                    });
                } else {
                    lastDateText = dateText;
                    tvDate.setVisibility(View.VISIBLE);
                    tvDate.setText(dateText);
                }
            }

            int hour = dateCalendar.get(Calendar.HOUR_OF_DAY);
            int min = dateCalendar.get(Calendar.MINUTE);
            int second = dateCalendar.get(Calendar.SECOND);
            // The time is zero-padded to HH:mm, so 9:05 shows as "09:05".
            createTime = String.format("%s:%s", hour >= 10 ? hour : "0" + hour,
                    min >= 10 ? min : "0" + min);
            helper.setText(R.id.item_table_date_tv, createTime);

        } catch (ParseException e) {
            // If createTime cannot be parsed, the row keeps the date and time texts from its
            // previous binding.
            e.printStackTrace();
        }


    }
    /**
     * Linear scan by bodyEvaluaId. It needs a non-null selectedRecords, which the caller checks
     * before calling.
     */
    private boolean isSelected(DataListBean bean){
        for (int i = 0; i < selectedRecords.size(); i++){
            if (bean.getBodyEvaluaId() == selectedRecords.get(i).getBodyEvaluaId()){
                return true;
            }
        }
        return false;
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
