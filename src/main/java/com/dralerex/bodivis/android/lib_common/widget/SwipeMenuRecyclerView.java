/*
 * On every finger down, walks its whole view tree and closes each SwipeItemLayout whose visible
 * bounds do not contain the touch. It then lets the RecyclerView decide interception as usual.
 * Rows are found by recursion through nested ViewGroups, so they need not be direct children.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView of SwipeItemLayout rows: touching the list closes every row but the touched one. */
public class SwipeMenuRecyclerView extends RecyclerView {

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeOthers(this, (int) e.getRawX(), (int) e.getRawY());
        }
        return super.onInterceptTouchEvent(e);
    }

    private static void closeOthers(View view, int x, int y) {
        // Recursion stops at a SwipeItemLayout, so rows nested inside a row are not visited.
        if (view instanceof SwipeItemLayout) {
            Rect bounds = new Rect();
            view.getGlobalVisibleRect(bounds);
            // The touched row is left alone so its own drag can go on, and rows that are already
            // closed ignore close().
            if (!bounds.contains(x, y)) {
                ((SwipeItemLayout) view).close();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                closeOthers(group.getChildAt(i), x, y);
            }
        }
    }
}
