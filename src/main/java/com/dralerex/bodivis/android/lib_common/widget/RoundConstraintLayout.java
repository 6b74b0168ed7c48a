/*
 * Hands its background to a RoundCornerDelegate built from the XML attributes. The delegate paints
 * once at construction and again on each size change, because a half-height radius depends on the
 * height, which is still 0 during construction. getDelegate lets code change colours and stroke
 * later.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/** A ConstraintLayout with a rounded background (RoundCornerDelegate, attributes rv_*). */
public class RoundConstraintLayout extends ConstraintLayout {

    private final RoundCornerDelegate delegate;

    public RoundConstraintLayout(Context context) {
        this(context, null);
    }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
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
