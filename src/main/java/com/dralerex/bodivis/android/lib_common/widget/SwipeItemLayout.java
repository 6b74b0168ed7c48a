/*
 * Lays out the content at its current horizontal offset with the menu attached to its right edge,
 * and lets a ViewDragHelper move the two together. Touches pass through the helper. When a drag of
 * the content ends, the helper settles it fully open or fully closed, and computeScroll drives
 * that animation frame by frame. close() uses the same settling path, so it animates too.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row whose first child (the content) can be swiped left to show the second child (the
 * menu, laid out to its right). Released past half the menu's width it stays open; close() slides
 * it back.
 */
public class SwipeItemLayout extends FrameLayout {

    private final ViewDragHelper dragHelper;
    private boolean swipeEnable = true;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the content can be dragged, only while swiping is enabled, and only when a
                // menu child exists.
                return swipeEnable && child == getChildAt(0) && getChildCount() > 1;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the content between fully open and closed: with a 120 px menu, left stays
                // within -120 to 0.
                return Math.max(-menuWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                return menuWidth();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Moves the menu by the same step, so it stays attached to the content's right
                // edge.
                getChildAt(1).offsetLeftAndRight(dx);
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward fling closes. Without velocity the
                // position decides: with a 120 px menu, a release at -61 opens and one at -60
                // closes.
                boolean open = xvel < 0 || xvel == 0 && releasedChild.getLeft() < -menuWidth() / 2;
                dragHelper.settleCapturedViewAt(open ? -menuWidth() : 0, 0);
                // Starts the frame loop that computeScroll continues until settling ends.
                ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
            }
        });
    }

    private int menuWidth() {
        // Before the menu is laid out its width is 0, so the content cannot be dragged open at
        // all.
        return getChildCount() > 1 ? getChildAt(1).getWidth() : 0;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /** Slides the content back over the menu. */
    public void close() {
        View content = getChildAt(0);
        // smoothSlideViewTo returns false when no movement is needed, and then no frames are
        // requested.
        if (content != null && content.getLeft() != 0 && dragHelper.smoothSlideViewTo(content, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View content = getChildAt(0);
        if (content == null) {
            return;
        }
        // Reuses the content's current left, so a relayout keeps an open row open. The
        // FrameLayout's padding and gravity are not applied here.
        int offset = content.getLeft();
        content.layout(offset, 0, offset + content.getMeasuredWidth(), content.getMeasuredHeight());
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            int menuLeft = offset + content.getMeasuredWidth();
            menu.layout(menuLeft, 0, menuLeft + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, so the helper can
        // follow it.
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
