/*
 * Draws a white rounded bar 10 px tall with 5 px corners between the x positions given to
 * setRange, which stores them and redraws; onMeasure keeps the parent's height mode but asks for
 * 20 px.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DynamicLine extends View {
    private float rangeStart;
    private float rangeEnd;
    private Paint paint;
    private RectF bounds = new RectF(rangeStart, 0, rangeEnd, 0);

    public DynamicLine(Context context) {
        this(context, null);
    }


    private void initPaint(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // 设置线条宽度（高度）
        paint.setStrokeWidth(getHeight());
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(rangeStart, 0, rangeEnd, 10);
        canvas.drawRoundRect(bounds, 5f, 5f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size is replaced, e.g. an EXACTLY spec stays EXACTLY at 20 px.
        int height = MeasureSpec.makeMeasureSpec(20, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, height);
    }

    public DynamicLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setRange(float start, float end){
        this.rangeStart = start;
        this.rangeEnd = end;
        invalidate();
    }

}
