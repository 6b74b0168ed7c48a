package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Stand-in of the calendarview library (not served): a vertical layout holding a CalendarView
 * and the content under it. Dragging up on the calendar folds its month into one week (its
 * week_view), dragging down unfolds it.
 */
public class CalendarLayout extends LinearLayout {
    private final int touchSlop;
    private CalendarView calendarView;
    private float downX;
    private float downY;
    private boolean dragging;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static CalendarView find(View view) {
        if (view instanceof CalendarView) {
            return (CalendarView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CalendarView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the point lies on the calendar. */
    private boolean onCalendar(float x, float y) {
        if (calendarView == null) {
            calendarView = find(this);
        }
        if (calendarView == null || !calendarView.isShown()) {
            return false;
        }
        int[] layout = new int[2];
        int[] calendar = new int[2];
        getLocationInWindow(layout);
        calendarView.getLocationInWindow(calendar);
        float top = calendar[1] - layout[1];
        return y >= top && y < top + calendarView.getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(event.getX() - downX)
                        && onCalendar(downX, downY)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (action == MotionEvent.ACTION_UP) {
                // The fold switches at once on release, by the drag's direction alone; the
                // library's CalendarLayout follows the finger and animates the fold.
                calendarView.setWeekMode(event.getY() < downY);
            }
        }
        return true;
    }
}
