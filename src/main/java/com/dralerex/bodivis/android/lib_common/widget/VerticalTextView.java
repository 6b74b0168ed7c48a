/*
 * Lays out and draws a TextView's text turned a quarter turn counter-clockwise. Measurement runs
 * with the width and height specs swapped, and drawing rotates the canvas before it paints the
 * text layout.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView drawn turned a quarter turn, reading from bottom to top. */
public class VerticalTextView extends AppCompatTextView {

    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs lets the text wrap to the available height. The result is
        // then swapped back, so a 200x40 text measures 40x200.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Moving to the bottom-left corner and rotating by -90 degrees makes the layout's top edge
        // run up the left side.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        // The layout is drawn directly rather than through TextView's own onDraw, so the paint's
        // colour and drawable state are set here by hand.
        getPaint().setColor(getCurrentTextColor());
        getPaint().drawableState = getDrawableState();
        getLayout().draw(canvas);
        canvas.restore();
    }
}
