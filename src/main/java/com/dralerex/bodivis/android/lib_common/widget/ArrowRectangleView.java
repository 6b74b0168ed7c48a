/*
 * Draws a bubble behind its children: a filled rounded rectangle that starts arrowHeight below the
 * top, and a triangle in the strip above it, both in the color_CC000000 colour. Sizes are fixed in
 * dp and converted with the screen density at construction. setmArrowOffset moves the arrow and
 * redraws.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;

/**
 * A tip bubble: a rounded rectangle holding its children, with an arrow on its top edge whose tip
 * stands mArrowOffset pixels from the left (kept within the rounded corners).
 */
public class ArrowRectangleView extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowHeight;
    private final float arrowWidth;
    private final float radius;
    private int mArrowOffset;

    public ArrowRectangleView(Context context) {
        this(context, null);
    }

    public ArrowRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; without this line, none of the bubble would be
        // drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        arrowHeight = 6 * density;
        arrowWidth = 12 * density;
        radius = 6 * density;
        paint.setColor(ContextCompat.getColor(context, R.color.color_CC000000));
        // Shifts the children down by the arrow's height, so they sit inside the rectangle and not
        // over the arrow strip.
        setPadding(getPaddingLeft(), getPaddingTop() + (int) arrowHeight, getPaddingRight(), getPaddingBottom());
    }

    public void setmArrowOffset(int mArrowOffset) {
        this.mArrowOffset = mArrowOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(new RectF(0, arrowHeight, getWidth(), getHeight()), radius, radius, paint);
        // Clamps the tip between radius + arrowWidth/2 and width - radius - arrowWidth/2, so the
        // arrow base never overlaps a rounded corner. Example at density 2 and width 200: the
        // range is 24 to 176, so an offset of 10 draws at 24 and an offset of 300 draws at 176.
        float tip = Math.max(radius + arrowWidth / 2, Math.min(getWidth() - radius - arrowWidth / 2, mArrowOffset));
        Path arrow = new Path();
        // The base lies on the rectangle's top edge and the tip sits at y 0, so arrow and
        // rectangle join into one shape in the same paint.
        arrow.moveTo(tip - arrowWidth / 2, arrowHeight);
        arrow.lineTo(tip, 0);
        arrow.lineTo(tip + arrowWidth / 2, arrowHeight);
        arrow.close();
        canvas.drawPath(arrow, paint);
    }
}
