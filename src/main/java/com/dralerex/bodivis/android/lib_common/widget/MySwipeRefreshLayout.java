/*
 * Stops the swipe-to-refresh layout from taking a gesture that turns out to be mainly horizontal,
 * so a child that scrolls sideways can keep it. The decision is made once per gesture, using the
 * platform touch slop. The dragging flag records it until the next down, up or cancel event.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    private final int touchSlop;

    public MySwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }

    private float downY;
    private float downX;
    /**
     * True once the current gesture has been judged horizontal; every later move of that gesture
     * is then left to the children.
     */
    private boolean dragging;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    return false;
                }
                float y = event.getY();
                float x = event.getX();
                float deltaX = Math.abs(x - downX);
                float deltaY = Math.abs(y - downY);
                // A move counts as horizontal only when it passes the slop sideways and also
                // exceeds the vertical travel. With slop 8, moving 20 across and 5 down qualifies;
                // 20 across and 25 down is left to the refresh handling.
                if (deltaX > touchSlop && deltaX > deltaY) {
                    dragging = true;
                    return false;
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;

        }
        return super.onInterceptTouchEvent(event);
    }


    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
    }
}
