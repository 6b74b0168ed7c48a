/*
 * Gives an AppCompatTextView the rounded background of a RoundCornerDelegate built from its XML
 * attributes. The background is rebuilt whenever the size changes, so a half-height radius matches
 * the real height rather than the 0 seen at construction.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view with a rounded background (RoundCornerDelegate, attributes rv_*). */
public class RoundTextView extends AppCompatTextView {

    private final RoundCornerDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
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
