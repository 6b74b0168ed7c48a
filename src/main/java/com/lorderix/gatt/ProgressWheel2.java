/*
 * Draws a fixed-width ring in light grey and, over it, a coloured arc whose sweep is the stored
 * progress. setProgress clamps the value and asks for a redraw, and onDraw paints the full rim
 * first so the bar lies on top of it.
 */
package com.lorderix.gatt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring whose arc shows the progress, in degrees from 0 to 360, clockwise from the top. */
public class ProgressWheel2 extends View {
	private static final float RIM_WIDTH = 12f;
	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused on every draw rather than allocated inside onDraw.
	 */
	private final RectF mBounds = new RectF();
	private int mProgress;

	public ProgressWheel2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(RIM_WIDTH);
		mRimPaint.setColor(Color.LTGRAY);
		mBarPaint.setStyle(Paint.Style.STROKE);
		mBarPaint.setStrokeWidth(RIM_WIDTH);
		mBarPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
	}

	public void setProgress(int degrees) {
		// Clamps out-of-range input: 400 becomes 360 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(360, degrees));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is centred on the oval's edge, so shrinking the oval by half the stroke width
		// keeps the whole stroke inside the padded area. With a 200 px wide view and no padding,
		// the oval runs from 6 to 194.
		float inset = RIM_WIDTH / 2;
		mBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		// Canvas angles start at three o'clock and grow clockwise, so -90 starts the arc at the
		// top.
		canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);
	}
}
