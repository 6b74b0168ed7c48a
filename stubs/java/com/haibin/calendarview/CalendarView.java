package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderix.healthassistant.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the calendarview library (not served): a bar with the names of the days over the
 * month shown, drawn by the app's own MonthView subclass (attribute month_view), or over one week
 * drawn by its WeekView subclass (week_view) while the CalendarLayout around it is folded. It
 * keeps the month shown within setRange, the selected day and the marked days, moves a month (a
 * week when folded) with scrollToPre and scrollToNext, and tells its listeners of a tapped day,
 * a tap on today and a change of month. Months are 1 to 12.
 */
public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnGoTodayClickListener {
        void onGoTodayClick();
    }

    final int itemHeight;
    final float dayTextSize;
    final int currentDayTextColor;
    final int schemeTextColor;
    final int selectedTextColor;
    final int selectedThemeColor;
    final int schemeColor;
    Calendar selected;

    private final MonthView monthView;
    private final WeekView weekView;
    private final Map<Integer, Calendar> schemes = new HashMap<>();
    private int minYear = 1971;
    private int minMonth = 1;
    private int maxYear = 2100;
    private int maxMonth = 12;
    private int year;
    private int month;
    /** The Sunday that starts the week shown while folded; null: the selected day's week. */
    private java.util.Calendar weekStart;
    private boolean weekMode;
    private OnDateSelectedListener onDateSelectedListener;
    private OnMonthChangeListener onMonthChangeListener;
    private OnGoTodayClickListener onGoTodayClickListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        String monthViewClass = a.getString(R.styleable.CalendarView_month_view);
        String weekViewClass = a.getString(R.styleable.CalendarView_week_view);
        itemHeight = a.getDimensionPixelSize(R.styleable.CalendarView_calendar_height, Math.round(52 * dp));
        dayTextSize = 15 * dp;
        currentDayTextColor = a.getColor(R.styleable.CalendarView_current_day_text_color, 0xFF1E88E5);
        schemeTextColor = a.getColor(R.styleable.CalendarView_scheme_text_color, 0xFF333333);
        selectedTextColor = a.getColor(R.styleable.CalendarView_selected_text_color, 0xFFFFFFFF);
        selectedThemeColor = a.getColor(R.styleable.CalendarView_selected_theme_color, 0xFF1E88E5);
        schemeColor = a.getColor(R.styleable.CalendarView_scheme_theme_color, 0xFFFF8F00);
        a.recycle();

        LinearLayout weekBar = new LinearLayout(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        for (int day = java.util.Calendar.SUNDAY; day <= java.util.Calendar.SATURDAY; day++) {
            TextView name = new TextView(context);
            name.setText(names[day]);
            name.setGravity(Gravity.CENTER);
            name.setTextColor(0xFF666666);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekBar.addView(name, new LayoutParams(0, Math.round(32 * dp), 1));
        }
        addView(weekBar);
        if (monthViewClass == null) {
            throw new IllegalStateException("CalendarView needs the month_view attribute");
        }
        monthView = (MonthView) create(monthViewClass);
        addView(monthView);
        weekView = weekViewClass == null ? null : (WeekView) create(weekViewClass);
        if (weekView != null) {
            weekView.setVisibility(GONE);
            addView(weekView);
        }
        selected = today();
        year = selected.getYear();
        month = selected.getMonth();
        refresh();
    }

    private View create(String className) {
        try {
            return (View) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create the calendar's view " + className, e);
        }
    }

    private static Calendar day(java.util.Calendar date) {
        Calendar day = new Calendar();
        day.setYear(date.get(java.util.Calendar.YEAR));
        day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
        day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
        return day;
    }

    private static Calendar today() {
        return day(java.util.Calendar.getInstance());
    }

    private static java.util.Calendar date(int year, int month, int day) {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date;
    }

    /** The Sunday on or before the given day. */
    private static java.util.Calendar sundayOf(java.util.Calendar date) {
        date.add(java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.SUNDAY - date.get(java.util.Calendar.DAY_OF_WEEK));
        return date;
    }

    /** count days from first, as shown in the current month. */
    private List<Calendar> days(java.util.Calendar first, int count) {
        java.util.Calendar date = (java.util.Calendar) first.clone();
        Calendar today = today();
        List<Calendar> days = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Calendar day = day(date);
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            day.setCurrentDay(day.equals(today));
            Calendar mark = schemes.get(day.key());
            if (mark != null) {
                day.setScheme(mark.getScheme() == null ? "" : mark.getScheme());
                day.setSchemeColor(mark.getSchemeColor());
            }
            days.add(day);
            date.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private void refresh() {
        monthView.setup(this, days(sundayOf(date(year, month, 1)), 42));
        if (weekView != null) {
            if (weekStart == null) {
                boolean selectedShown = selected.getYear() == year && selected.getMonth() == month;
                weekStart = sundayOf(selectedShown ? date(year, month, selected.getDay()) : date(year, month, 1));
            }
            weekView.setup(this, days(weekStart, 7));
        }
    }

    private static int monthKey(int year, int month) {
        return year * 12 + month - 1;
    }

    private boolean inRange(int year, int month) {
        int key = monthKey(year, month);
        return key >= monthKey(minYear, minMonth) && key <= monthKey(maxYear, maxMonth);
    }

    private void showMonth(int year, int month) {
        boolean changed = year != this.year || month != this.month;
        this.year = year;
        this.month = month;
        refresh();
        if (changed && onMonthChangeListener != null) {
            onMonthChangeListener.onMonthChange(year, month);
        }
    }

    private void move(int step) {
        if (weekMode && weekView != null) {
            java.util.Calendar start = (java.util.Calendar) weekStart.clone();
            start.add(java.util.Calendar.DAY_OF_MONTH, 7 * step);
            java.util.Calendar middle = (java.util.Calendar) start.clone();
            middle.add(java.util.Calendar.DAY_OF_MONTH, 3);
            Calendar day = day(middle);
            if (inRange(day.getYear(), day.getMonth())) {
                weekStart = start;
                showMonth(day.getYear(), day.getMonth());
            }
            return;
        }
        int key = monthKey(year, month) + step;
        if (inRange(key / 12, key % 12 + 1)) {
            weekStart = null;
            showMonth(key / 12, key % 12 + 1);
        }
    }

    /**
     * Months change here only through calls such as these; the library's CalendarView also lets
     * the user swipe between months in a pager.
     */
    public void scrollToPre() {
        move(-1);
    }

    public void scrollToNext() {
        move(1);
    }

    /** Shows and selects today. */
    public void scrollToCurrent() {
        selected = today();
        weekStart = null;
        showMonth(selected.getYear(), selected.getMonth());
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(selected, false);
        }
    }

    /** A day was tapped: today goes to the go-today listener when there is one. */
    void onDayTapped(Calendar day) {
        if (!inRange(day.getYear(), day.getMonth())) {
            return;
        }
        if (day.isCurrentDay() && onGoTodayClickListener != null) {
            onGoTodayClickListener.onGoTodayClick();
            return;
        }
        selected = day;
        showMonth(day.getYear(), day.getMonth());
        if (onDateSelectedListener != null) {
            onDateSelectedListener.onDateSelected(day, true);
        }
    }

    /** Folds the month into the selected day's week, or unfolds it; without a week_view it stays a month. */
    void setWeekMode(boolean weekMode) {
        if (weekView == null || weekMode == this.weekMode) {
            return;
        }
        this.weekMode = weekMode;
        weekStart = null;
        refresh();
        monthView.setVisibility(weekMode ? GONE : VISIBLE);
        weekView.setVisibility(weekMode ? VISIBLE : GONE);
    }

    /** The months shown: from minYear/minMonth to maxYear/maxMonth. */
    public void setRange(int minYear, int minMonth, int maxYear, int maxMonth) {
        this.minYear = minYear;
        this.minMonth = minMonth;
        this.maxYear = maxYear;
        this.maxMonth = maxMonth;
        int key = Math.max(monthKey(minYear, minMonth), Math.min(monthKey(year, month), monthKey(maxYear, maxMonth)));
        weekStart = null;
        showMonth(key / 12, key % 12 + 1);
    }

    /** Marks these days (their scheme and scheme colour); the days marked before lose their mark. */
    public void setSchemeDate(List<Calendar> marked) {
        schemes.clear();
        if (marked != null) {
            for (Calendar day : marked) {
                schemes.put(day.key(), day);
            }
        }
        refresh();
    }

    /** Draws the days again. */
    public void update() {
        refresh();
    }

    public int getCurYear() {
        return today().getYear();
    }

    public int getCurMonth() {
        return today().getMonth();
    }

    public int getCurDay() {
        return today().getDay();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setOnGoTodayClickListener(OnGoTodayClickListener listener) {
        onGoTodayClickListener = listener;
    }
}
