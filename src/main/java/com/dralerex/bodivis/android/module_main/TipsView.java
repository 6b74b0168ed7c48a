/*
 * Draws a translucent dark overlay over its area and erases a circle, plus a smaller circle at
 * that circle's lower-right edge, out of it. The sizes come from dimension resources, and the big
 * circle is centred vertically within the theme's action-bar height. The constructor reads that
 * height, then init builds the erasing paint before any draw. onDraw lets super paint the
 * background, then cuts the holes. Any touch on the overlay is reported to the registered
 * OnTipClickListener.
 */
package com.dralerex.bodivis.android.module_main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TipsView extends FrameLayout {

    final private Context context;
    private Paint paint;

    private RectF circleLocation; // 要显示的View的位置
    private float ringWidth; // 提示圈环宽度
    private float radius;
    private float shadowOffset;
    private float actionBarHeight;
    private RectF drawRect;
    private OnTipClickListener tipClickListener;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Reads the theme's actionBarSize; getDimension(0, 0) gives 0 when the theme does not
        // define it, which puts the circle's top at minus one radius.
        this.actionBarHeight = context.obtainStyledAttributes(
                        new int[]{android.R.attr.actionBarSize})
                .getDimension(0, 0);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRings(canvas);
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#70000000"));
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes every shape drawn with this paint erase pixels instead of colouring them,
        // leaving transparent holes in the #70000000 background.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(xfermode);
        paint.setAntiAlias(true);
        radius = getResources().getDimension(R.dimen.dp_20);
        ringWidth = getResources().getDimension(R.dimen.dp_15);
        shadowOffset = getResources().getDimension(R.dimen.dp_3);
        drawRect = new RectF();
    }

    private void drawRings(Canvas canvas) {
        float left = radius;
        // Worked example with radius 20 and action-bar height 56: top = (56 - 40) / 2 = 8, so the
        // outer circle's bounds run from (20, 8) to (60, 48).
        float top = (actionBarHeight - radius * 2) / 2.0f;
        float right = left + radius * 2;
        float bottom = top + radius * 2;

        // 外圈
        drawRect.set(left, top, right, bottom);
        canvas.drawArc(drawRect, 0, 360, true, paint);
        // 内圈
        drawRect.set(drawRect.right - ringWidth, drawRect.bottom - ringWidth, drawRect.right, drawRect.bottom);
        canvas.drawArc(drawRect, 0, 360, true, paint);


    }

    public OnTipClickListener getOnTipClickLisetener() {
        return tipClickListener;
    }

    public void setOnTipClickLisetener(OnTipClickListener l) {
        this.tipClickListener = l;
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no system dimension has that name, and the height then
        // stays 0.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setCircleLocation(RectF location) {
        this.circleLocation = location;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for every event delivered here (down, move and up alike), so a single tap can call
        // the listener more than once.
        if (tipClickListener != null) {
            tipClickListener.onTipClick();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 提示框点击监听
     */
    public interface OnTipClickListener {
        void onTipClick();
    }

}
