package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Stand-in of the calendarview library (not served): a month as six rows of seven days, Sunday
 * first, each cell drawn by the subclass: the selected day (onDrawSelected; when it answers true,
 * a marked selected day gets its mark too), the mark of a marked day (onDrawScheme), then the
 * day's number (onDrawText).
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    @Override
    int rows() {
        // Always six rows in this stub; the library's month view can also show only as many rows
        // as the month needs, through its month view show mode.
        return 6;
    }

    /** Called at the start of each cell, with the cell's top-left corner. */
    protected void onLoopStart(int x, int y) {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onDraw(Canvas canvas) {
        if (host == null) {
            return;
        }
        prepare();
        for (int i = 0; i < days.size(); i++) {
            Calendar calendar = days.get(i);
            int x = getPaddingLeft() + i % 7 * mItemWidth;
            int y = getPaddingTop() + i / 7 * mItemHeight;
            onLoopStart(x, y);
            boolean selected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            boolean drawScheme = !selected || onDrawSelected(canvas, calendar, x, y, hasScheme);
            if (hasScheme && drawScheme) {
                prepareScheme(calendar);
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }
}
