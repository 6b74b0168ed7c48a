/*
 * Draws a white rounded pill that stretches from one position toward another as an offset changes.
 * Callers supply pixel bounds for a start position and an end position, the selected page and the
 * offset. onDraw computes the pill's rectangle and then repaints it white through SRC_IN inside an
 * offscreen layer.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dralerex.bodivis.android.lib_common.R;

public class NavigationView extends View {

    private static final int[] location = new int[2];
    private int startLeft, endLeft, endRight;
    private int startRight;
    /**
     * Fraction used to scale the moving edge; it is 0.5 until a caller sets it.
     */
    private float offset = 0.5f;
    private Paint paint;
    private int selectedPage = 0;

    public NavigationView(Context context) {
        super(context);
        initPaint(context);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The separate layer lets SRC_IN keep only the pixels of the pill just drawn, instead of
        // blending with whatever lies behind the view.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        RectF r;
        if (selectedPage == 1) {
            // On page 1 the left edge is endLeft scaled by offset, but never less than startLeft.
            // For example, endLeft 200 at offset 0.5 gives 100, which is raised to startLeft if
            // startLeft is larger.
            int left = !(endLeft * offset < startLeft) ? (int) (endLeft * offset) : startLeft;
            r = new RectF(left, 0, endRight, height);
        } else {
            // On other pages the right edge grows with offset, capped at endRight. For example,
            // startRight 100 at offset 0.5 gives 150; at offset 1 it would give 200, which is
            // clamped to endRight if endRight is 180.
            int right = (startRight * (offset + 1) > endRight) ? endRight : (int) (startRight * (offset + 1));
            r = new RectF(startLeft, 0, right, height);
        }
        canvas.drawRoundRect(r, height / 2, height / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(getResources().getColor(R.color.white));
        r = new RectF(0, 0, width, height);
        canvas.drawRoundRect(r, 0, 0, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(count);
    }

    public void setCurrentCount(float offset) {
        // A zero offset while page 0 is not selected is treated as 1, so on page 1 the pill spans
        // fully from endLeft to endRight.
        this.offset = (offset == 0 && selectedPage != 0) ? 1 : offset;
        invalidate();
    }

    public void setEndLeft(int endLeft) {
        this.endLeft = endLeft;
    }

    public void setEndRight(int endRight) {
        this.endRight = endRight;
    }

    public void setPageSelected(int page) {
        this.selectedPage = page;
        invalidate();
    }

    public void setStartLeft(int startLeft) {
        this.startLeft = startLeft;
    }

    public void setStartRight(int startRight) {
        this.startRight = startRight;
    }
}
