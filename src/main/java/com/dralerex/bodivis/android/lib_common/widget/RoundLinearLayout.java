/*
 * Gives a LinearLayout the rounded background of a RoundCornerDelegate built from its XML
 * attributes. The background is rebuilt on each size change, so a half-height radius follows the
 * measured height. getDelegate gives code access to colours and stroke.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout with a rounded background (RoundCornerDelegate, attributes rv_*). */
public class RoundLinearLayout extends LinearLayout {

    private final RoundCornerDelegate delegate;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundCornerDelegate(this, context, attrs);
        delegate.setBgSelector();
    }

    public RoundCornerDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        delegate.setBgSelector();
    }
}
