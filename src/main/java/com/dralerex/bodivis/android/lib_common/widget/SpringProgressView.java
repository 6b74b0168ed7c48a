/*
 * Draws one bar whose filled length is currentCount percent of the view width. It is a rounded
 * rectangle with a corner radius of half the view height, so both ends are round. Each
 * setCurrentCount clamps, stores and redraws.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;

/** A page-load progress bar: the share setCurrentCount (0 to 100) of its width is filled. */
public class SpringProgressView extends View {

    private static final float MAX_COUNT = 100f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float currentCount;

    public SpringProgressView(Context context) {
        this(context, null);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_63D798));
    }

    public void setCurrentCount(float currentCount) {
        // Values outside 0 to 100 are clamped, so 150 fills the whole width and -5 draws nothing.
        this.currentCount = Math.max(0, Math.min(MAX_COUNT, currentCount));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 300 and count 40 give a right edge of 120.
        float right = getWidth() * currentCount / MAX_COUNT;
        canvas.drawRoundRect(0, 0, right, getHeight(), getHeight() / 2f, getHeight() / 2f, paint);
    }
}
