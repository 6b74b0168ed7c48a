/*
 * The library's view also has paints for lunar text, such as mCurMonthLunarTextPaint; this stub
 * has no lunar paints.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the calendarview library (not served): what the month and the week view share,
 * the paints and cell sizes that their subclasses draw with, the days shown and the tap on a day.
 */
public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mCurDayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView host;
    List<Calendar> days = new ArrayList<>();
    private float downX;
    private float downY;

    public BaseView(Context context) {
        super(context);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /** Called before the days are drawn, once the cell sizes are known. */
    protected void onPreviewHook() {
    }

    abstract int rows();

    void setup(CalendarView host, List<Calendar> days) {
        this.host = host;
        this.days = days;
        mItemHeight = host.itemHeight;
        // The current-month and other-month text colours are fixed in this stub; the library takes
        // them from the calendar's own colour settings.
        mCurMonthTextPaint.setColor(0xFF333333);
        mOtherMonthTextPaint.setColor(0xFFC8C8C8);
        mCurDayTextPaint.setColor(host.currentDayTextColor);
        mSchemeTextPaint.setColor(host.schemeTextColor);
        mSelectTextPaint.setColor(host.selectedTextColor);
        mSelectedPaint.setColor(host.selectedThemeColor);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            paint.setTextSize(host.dayTextSize);
        }
        requestLayout();
        invalidate();
    }

    /** Sets the cell sizes and the text baseline, then runs onPreviewHook. */
    void prepare() {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
    }

    /** Draws the mark of a marked day, in the day's own colour or the calendar's. */
    void prepareScheme(Calendar calendar) {
        mSchemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : host.schemeColor);
    }

    boolean isSelected(Calendar calendar) {
        return host != null && calendar.equals(host.selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                mItemHeight * rows() + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub handles only a short tap on a day; the library's view also reacts to a long
        // press.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                int column = (int) ((event.getX() - getPaddingLeft()) / mItemWidth);
                int row = (int) ((event.getY() - getPaddingTop()) / mItemHeight);
                int index = row * 7 + column;
                if (column >= 0 && column < 7 && row >= 0 && index < days.size() && host != null) {
                    performClick();
                    host.onDayTapped(days.get(index));
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
