package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * Stand-in of the old pickerview library's wheel (not served): a vertical list of items that is
 * dragged or flung and settles on the item in the middle, which it reports to its
 * OnItemSelectedListener. The middle item is drawn larger and in its own colour, between two
 * lines unless setShowCenterLine(false).
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.4f;

    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private boolean cyclic = true;
    private boolean showCenterLine = true;
    /** Scroll position in pixels: the middle item's index times the item height. */
    private float offset;
    private int selectedItem;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * Here the attributes reach only the View superclass. The library's wheel also reads its
     * gravity, text size and colours from them.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(0xFFA8A8A8);
        linePaint.setColor(0xFFD5D5D5);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        centerPaint.setTextSize(20 * sp);
        outerPaint.setTextSize(18 * sp);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                offset = clamp(offset + distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int max = Math.max(0, count() - 1) * (int) itemHeight();
                scroller.fling(0, (int) offset, 0, (int) -velocityY, 0, 0,
                        cyclic ? Integer.MIN_VALUE / 2 : 0, cyclic ? Integer.MAX_VALUE / 2 : max);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int steps = Math.round((e.getY() - getHeight() / 2f) / itemHeight());
                scrollBy(steps * itemHeight());
                return true;
            }
        });
    }

    public final void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(Math.min(selectedItem, Math.max(0, count() - 1)));
        requestLayout();
    }

    /** Shows the item at index in the middle without telling the listener, as a program's choice. */
    public final void setCurrentItem(int index) {
        scroller.forceFinished(true);
        selectedItem = index;
        offset = index * itemHeight();
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setShowCenterLine(boolean showCenterLine) {
        this.showCenterLine = showCenterLine;
        invalidate();
    }

    /** Text sizes in pixels of the middle item and of the others. */
    public void setTextSize(float centerSize, float outerSize) {
        float position = offset / itemHeight();
        centerPaint.setTextSize(centerSize);
        outerPaint.setTextSize(outerSize);
        offset = position * itemHeight();
        requestLayout();
        invalidate();
    }

    /** Text colours of the middle item and of the others. */
    public void setTextColor(int centerColor, int outerColor) {
        centerPaint.setColor(centerColor);
        outerPaint.setColor(outerColor);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * LINE_SPACING;
    }

    private float clamp(float position) {
        if (cyclic) {
            return position;
        }
        return Math.max(0, Math.min(position, Math.max(0, count() - 1) * itemHeight()));
    }

    /** The item index for a position, wrapped round on a cyclic wheel, or -1 past either end. */
    private int indexAt(int step) {
        int n = count();
        if (n == 0) {
            return -1;
        }
        if (cyclic) {
            return ((step % n) + n) % n;
        }
        return step >= 0 && step < n ? step : -1;
    }

    private void scrollBy(float distance) {
        float target = clamp(offset + distance);
        scroller.startScroll(0, (int) offset, 0, Math.round(target - offset), 250);
        postInvalidateOnAnimation();
    }

    /** Snaps to the nearest item and, once there, reports it if it changed. */
    private void settle() {
        float height = itemHeight();
        float target = clamp(Math.round(offset / height) * height);
        if (Math.abs(target - offset) >= 1) {
            scrollBy(target - offset);
            return;
        }
        offset = target;
        int index = indexAt(Math.round(offset / height));
        if (index >= 0 && index != selectedItem) {
            selectedItem = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(index);
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        if (showCenterLine) {
            canvas.drawLine(0, centerY - height / 2, getWidth(), centerY - height / 2, linePaint);
            canvas.drawLine(0, centerY + height / 2, getWidth(), centerY + height / 2, linePaint);
        }
        int first = (int) Math.floor(offset / height) - VISIBLE_ITEMS / 2 - 1;
        for (int step = first; step <= first + VISIBLE_ITEMS + 2; step++) {
            int index = indexAt(step);
            if (index < 0) {
                continue;
            }
            float y = centerY + step * height - offset;
            boolean middle = Math.abs(y - centerY) < height / 2;
            Paint paint = middle ? centerPaint : outerPaint;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            Object item = adapter.getItem(index);
            canvas.drawText(String.valueOf(item), centerX, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }
}
