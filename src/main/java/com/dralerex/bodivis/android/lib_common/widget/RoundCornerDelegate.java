/*
 * Builds and installs a StateListDrawable as the background of one view. The constructor reads the
 * rv_* attributes once. Each setter stores its value and rebuilds the whole background through
 * setBgSelector, which makes one GradientDrawable per state from the current fill, stroke and
 * radius. The owning views call setBgSelector again on each size change, because the half-height
 * radius is read from the view at build time.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dralerex.bodivis.android.lib_common.R;

/**
 * The rounded background of RoundTextView, RoundLinearLayout and RoundConstraintLayout: a fill
 * (with a pressed fill when one is set), a stroke and a corner radius, or half the view's height
 * when isRadiusHalfHeight is set. Attributes: RoundView's rv_*. Sizes given in code are dp.
 */
public class RoundCornerDelegate {

    private final View view;
    private final float density;
    private int backgroundColor;
    private int backgroundPressColor;
    private float cornerRadius;
    private float strokeWidth;
    private int strokeColor;
    private boolean radiusHalfHeight;

    public RoundCornerDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        density = context.getResources().getDisplayMetrics().density;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        backgroundColor = ta.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
        // Integer.MAX_VALUE marks "no pressed colour", so a pressed colour set to exactly that
        // value is treated as absent.
        backgroundPressColor = ta.getColor(R.styleable.RoundView_rv_backgroundPressColor, Integer.MAX_VALUE);
        // XML dimensions arrive already in pixels, while setStrokeWidth below converts from dp
        // itself.
        cornerRadius = ta.getDimension(R.styleable.RoundView_rv_cornerRadius, 0);
        strokeWidth = ta.getDimension(R.styleable.RoundView_rv_strokeWidth, 0);
        strokeColor = ta.getColor(R.styleable.RoundView_rv_strokeColor, 0);
        radiusHalfHeight = ta.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
        ta.recycle();
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public void setStrokeWidth(int strokeWidthDp) {
        // Example: 2 dp at density 3 becomes 6 px.
        this.strokeWidth = strokeWidthDp * density;
        setBgSelector();
    }

    public void setRadiusHalfHeight(boolean radiusHalfHeight) {
        this.radiusHalfHeight = radiusHalfHeight;
        setBgSelector();
    }

    private GradientDrawable shape(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // Example: a view 40 px tall gets radius 20, which gives fully round ends. Before layout
        // the height is 0, so the corners stay square until the next rebuild.
        drawable.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        // The stroke width is truncated to whole pixels, so 1.5 px draws as 1.
        drawable.setStroke((int) strokeWidth, strokeColor);
        return drawable;
    }

    /** Sets the view's background from the current values (the views call it after layout too). */
    public void setBgSelector() {
        StateListDrawable background = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE) {
            // Added before the default state because a StateListDrawable uses the first state that
            // matches, and the empty state set matches every state.
            background.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        }
        background.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(background);
    }
}
