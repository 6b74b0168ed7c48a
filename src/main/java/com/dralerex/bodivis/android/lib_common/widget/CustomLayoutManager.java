/*
 * Linear layout manager that behaves like its parent, except that an IndexOutOfBoundsException
 * thrown while laying out children is caught, logged and printed instead of propagating. That
 * layout pass then simply ends early, and whatever children it had placed so far stay as they are.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

public class CustomLayoutManager extends LinearLayoutManager {

    private String tag = "CustomLayoutManager";

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public CustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CustomLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils2.e("onLayoutChildren: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
