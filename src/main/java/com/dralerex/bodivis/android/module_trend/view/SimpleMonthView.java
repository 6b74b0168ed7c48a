package com.dralerex.bodivis.android.module_trend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.dralerex.bodivis.android.module_trend.R;

/**
 * 自定义日历控件
 */
public class SimpleMonthView extends MonthView {
    private int circleRadius; //圆点半径
    private int dotRadius; //小圆点半径
    public SimpleMonthView(Context context) {
        super(context);
    }



    @Override
    protected void onPreviewHook() {
        // Integer division runs before the multiply, so the radius is rounded down: a minimum of
        // 52 gives 52 / 5 = 10, then 20, not 20.8.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        dotRadius = (int) getResources().getDimension(R.dimen.dp_3);
        // STROKE is set here because the dot drawing below switches mSchemePaint to FILL and does
        // not switch it back.
        mSchemePaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The white fill must come before super.onDraw so the day cells are painted over it.
        canvas.drawColor(Color.WHITE);

        super.onDraw(canvas);

    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    /**
     * 画选中的圆
     *
     * @param canvas
     * @param calendar
     * @param cx       x
     * @param cy       y
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int cx, int cy, boolean hasScheme) {

        int cxRadius = mItemWidth / 2;
        int cyRadius = mItemHeight / 2;
        canvas.drawCircle(cx + cxRadius, cy + cyRadius, circleRadius, mSelectedPaint);
        return false;
    }

    /**
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param cx       日历Card x起点坐标
     * @param cy       日历Card y起点坐标
     * @param hasScheme 是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int cx, int cy, boolean hasScheme, boolean isSelected) {

        float baselineY = mTextBaseLine+cy;
        int startX = cx+mItemWidth/2;
        // Paint choice: selected days always use mSelectTextPaint. Otherwise the current day uses
        // mCurDayTextPaint, current-month days use mSchemeTextPaint when marked and
        // mCurMonthTextPaint when not, and days outside the month use mOtherMonthTextPaint.
        if(isSelected)
        {
            canvas.drawText(String.valueOf(calendar.getDay()),startX, baselineY, mSelectTextPaint);
            return;
        }
        if(hasScheme)
        {
            canvas.drawText(String.valueOf(calendar.getDay()), startX, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            return;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), startX, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

    }


    /**
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param cx       日历Card x起点坐标
     * @param cy       日历Card y起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int cx, int cy) {
        int x = cx + mItemWidth / 2;
        // The centre sits dotRadius above cy + mItemHeight, so the dot's bottom edge touches
        // cy + mItemHeight.
        int y = cy + mItemHeight - dotRadius;
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemeTextPaint.descent();
        mSchemeTextPaint.ascent();
        canvas.drawCircle(x, y, dotRadius, mSchemePaint);

    }


}
