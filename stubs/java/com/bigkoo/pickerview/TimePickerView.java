/*
 * The constructor ignores its Type argument, so every picker gets the same year, month and day
 * wheels; the library lays out the wheels that the chosen Type names.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in of the old pickerview library's date picker (not served): year, month and day wheels
 * (the day wheel follows the month's length) over the years of setRange; confirm hands the date,
 * at midnight, to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {

    /**
     * Only YEAR_MONTH_DAY exists in this stub; the library's Type also offers other layouts, such
     * as ALL and HOURS_MINS.
     */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private int startYear = 1900;
    private int endYear = 2100;
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        yearWheel = wheel();
        monthWheel = wheel();
        dayWheel = wheel();
        monthWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12)));
        OnItemSelectedListener fitDays = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                fitDays();
            }
        };
        yearWheel.setOnItemSelectedListener(fitDays);
        monthWheel.setOnItemSelectedListener(fitDays);
        setRange(startYear, endYear);
        setTime(new Date());
    }

    private WheelView wheel() {
        WheelView wheel = new WheelView(context);
        wheelsContainer.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static List<String> numbers(int from, int to) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return items;
    }

    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        return calendar;
    }

    /** Gives the day wheel as many days as the chosen month has, keeping the day where it fits. */
    private void fitDays() {
        int days = selected().getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(dayWheel.getCurrentItem(), days - 1);
        dayWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, days)));
        dayWheel.setCurrentItem(day);
    }

    public void setRange(int startYear, int endYear) {
        int year = this.startYear + yearWheel.getCurrentItem();
        this.startYear = startYear;
        this.endYear = endYear;
        yearWheel.setAdapter(new ArrayWheelAdapter<>(numbers(startYear, endYear)));
        yearWheel.setCurrentItem(Math.max(0, Math.min(year, endYear) - startYear));
        fitDays();
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date == null ? new Date() : date);
        int year = Math.max(startYear, Math.min(calendar.get(Calendar.YEAR), endYear));
        yearWheel.setCurrentItem(year - startYear);
        monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
        dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        fitDays();
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    @Override
    protected void onSubmit() {
        if (onTimeSelectListener != null) {
            Calendar calendar = selected();
            calendar.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);
            onTimeSelectListener.onTimeSelect(calendar.getTime());
        }
    }
}
