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
    protected void a() {
        // Integer division runs before the multiply, so the radius is rounded down: a minimum of
        // 52 gives 52 / 5 = 10, then 20, not 20.8.
        circleRadius = Math.min(q, p) / 5 * 2;
        dotRadius = (int) getResources().getDimension(R.dimen.dp_3);
        // STROKE is set here because the dot drawing below switches h_3 to FILL and does not
        // switch it back.
        this.h_3.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The white fill must come before super.onDraw so the day cells are painted over it.
        canvas.drawColor(Color.WHITE);

        super.onDraw(canvas);

    }

    @Override
    protected void a(int x, int y) {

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
    protected boolean a(Canvas canvas, Calendar calendar, int cx, int cy, boolean hasScheme) {

        int cxRadius = q / 2;
        int cyRadius = p / 2;
        canvas.drawCircle(cx + cxRadius, cy + cyRadius, circleRadius, this.i);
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
    protected void a(Canvas canvas, Calendar calendar, int cx, int cy, boolean hasScheme, boolean isSelected) {

        float baselineY = r+cy;
        int startX = cx+q/2;
        // Paint choice: selected days always use k. Otherwise the current day uses l,
        // current-month days use j when marked and b when not, and days outside the month use c
        // either way.
        if(isSelected)
        {
            canvas.drawText(String.valueOf(calendar.getDay()),startX, baselineY, k);
            return;
        }
        if(hasScheme)
        {
            canvas.drawText(String.valueOf(calendar.getDay()), startX, baselineY, calendar.isCurrentDay() ?  l : calendar.isCurrentMonth() ? j : c);
            return;
        }
        canvas.drawText(String.valueOf(calendar.getDay()), startX, baselineY, calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? b :c);

    }


    /**
     * @param canvas   canvas
     * @param calendar 日历calendar
     * @param cx       日历Card x起点坐标
     * @param cy       日历Card y起点坐标
     */
    @Override
    protected void a(Canvas canvas, Calendar calendar, int cx, int cy) {
        int x = cx + q / 2;
        // The centre sits dotRadius above cy + p, so the dot's bottom edge touches cy + p.
        int y = cy + p - dotRadius;
        this.h_3.setStyle(Paint.Style.FILL);
        this.j.descent();
        this.j.ascent();
        canvas.drawCircle(x, y, dotRadius, h_3);

    }


}
