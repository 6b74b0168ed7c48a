/*
 * Draws two centred lines on a plain View: a large bold weight and a smaller detail line under it.
 * setData works out the detail text and its colour. It then either sets the shown value at once or
 * starts an 800 ms animator that updates the value and redraws on each frame. clear() switches to
 * the dash placeholder. The height comes from the two paints' font spacing, so the text sizes
 * decide the measured size.
 */
package com.dralerex.bodivis.android.lib_common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dralerex.bodivis.android.lib_common.R;

import java.util.Locale;

/**
 * The home card's weight: the value in large type (counting up from 0 when animated) and below it
 * the state words, the standard range and the change since the last measurement; the second line
 * is green inside the range and orange outside it. clear() shows "--".
 */
public class WeightView extends View {

    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint detailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is the value drawn now; it trails the real weight while an animation runs.
     */
    private float shownWeight;
    private String detail = "";
    /**
     * True until the first setData and again after clear(); while it is true onDraw prints "--"
     * and ignores shownWeight.
     */
    private boolean empty = true;
    private ValueAnimator animator;

    public WeightView(Context context) {
        this(context, null);
    }

    public WeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
        valuePaint.setColor(ContextCompat.getColor(context, R.color.color_333333));
        valuePaint.setTextSize(getResources().getDimension(R.dimen.sp_36));
        detailPaint.setTextAlign(Paint.Align.CENTER);
        detailPaint.setTextSize(getResources().getDimension(R.dimen.sp_14));
    }

    /** Size of the second line, in pixels. */
    public void setTextSize(int px) {
        // Only invalidate is called here, not requestLayout, so the measured height keeps the old
        // spacing until the next layout pass.
        detailPaint.setTextSize(px);
        invalidate();
    }

    public void setData(float weight, float swMin, float swMax, String state, int stateCode, float differ, boolean animated) {
        empty = false;
        // Both bounds count as inside: 68.5 with the range 55.0-68.5 is green.
        boolean inRange = weight >= swMin && weight <= swMax;
        detailPaint.setColor(ContextCompat.getColor(getContext(), inRange ? R.color.color_63D798 : R.color.color_FF9C4A));
        // %+.1f always prints a sign. State "Normal", range 55 to 68.5 and change 0.3 give "Normal
        // 55.0-68.5  +0.3". A null state leaves the line starting with the two spaces.
        detail = String.format(Locale.US, "%s  %.1f-%.1f  %+.1f", state == null ? "" : state, swMin, swMax, differ);
        // Any running animation is cancelled first, so two animators never write shownWeight at
        // the same time.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animated) {
            animator = ValueAnimator.ofFloat(0, weight).setDuration(800);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    shownWeight = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            shownWeight = weight;
            invalidate();
        }
    }

    public void clear() {
        empty = true;
        detail = "";
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (valuePaint.getFontSpacing() + detailPaint.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        // ascent() is negative, so subtracting it puts the top of the large text at the top
        // padding.
        float valueBaseline = getPaddingTop() - valuePaint.ascent();
        canvas.drawText(empty ? "--" : String.format(Locale.US, "%.1f", shownWeight), x, valueBaseline, valuePaint);
        // The second baseline sits the large font's descent plus the small font's ascent below the
        // first, so the two lines stack without overlapping.
        canvas.drawText(detail, x, valueBaseline + valuePaint.descent() - detailPaint.ascent(), detailPaint);
    }
}
