package com.dralerex.bodivis.android.module_trend.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.dralerex.bodivis.android.module_trend.R;

/**
 * 自定义周视图
 */
public class SimpleWeekView extends WeekView {
    private int circleRadius; //圆点半径
    private int dotRadius; //小圆点半径
    public SimpleWeekView(Context context) {
        super(context);
    }


    @Override
    protected void onPreviewHook() {
        // As in the month view, integer division rounds down first: a minimum of 52 gives 20.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // The cast truncates the pixel size, e.g. 7.875 becomes 7.
        dotRadius = (int) getResources().getDimension(R.dimen.dp_3);
        mSchemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getResources().getDimension(R.dimen.dp_5);
        // The pairs are x/y radii for top-left, top-right, bottom-right and bottom-left, so only
        // the two bottom corners are rounded.
        float[] radii = new float[]{0, 0, 0, 0, radius, radius, radius, radius};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        // Clip before filling so the white background and everything super.onDraw draws stay
        // inside the rounded shape.
        canvas.clipPath(path);
        canvas.drawColor(Color.WHITE);

        super.onDraw(canvas);
    }

    /**
     * 画选中的圆
     *
     * @param canvas     canvas
     * @param calendar   日历calendar
     * @param cx         日历Card x起点坐标
     * @param hasScheme  是否是标记的日期
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int cx, boolean hasScheme) {
        // No y offset is passed, so the circle is centred at mItemHeight / 2 in every cell.
        canvas.drawCircle(cx + mItemWidth / 2, mItemHeight / 2, circleRadius, mSelectedPaint);
        return false;

    }

    /**
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     * @param hasScheme 是否是标记的日期
     * @param isSelected 是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // Every day shares baseline mTextBaseLine. The paint rules match the month view: selected
        // uses mSelectTextPaint, the current day mCurDayTextPaint, marked current-month days
        // mSchemeTextPaint, other current-month days mCurMonthTextPaint, and other-month days
        // mOtherMonthTextPaint.
        float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
            return;
        }
        if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            return;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);

    }

    /**
     * 绘制标记的事物圆点
     *
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param x        日历Card x起点坐标
     */
    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        int cx = x + mItemWidth / 2;
        // The centre sits three dot radii above mItemHeight, which leaves a gap of two radii under
        // the dot: with dotRadius 9, the centre is at mItemHeight - 27 and the bottom edge at
        // mItemHeight - 18.
        int cy = mItemHeight - dotRadius * 3;
        // FILL is left set after drawing; onPreviewHook() is what resets mSchemePaint to STROKE.
        mSchemePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, dotRadius, mSchemePaint);
    }



}
