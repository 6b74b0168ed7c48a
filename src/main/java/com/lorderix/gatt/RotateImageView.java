/*
 * An ImageView that spins its image without end. It draws the image rotated about the view's
 * center and advances the angle by 1.5 degrees on every draw.
 */
package com.lorderix.gatt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

	private float mDegree;
	private PointF mCenter;

	public RotateImageView(Context context) {
		super(context);
		init();
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mDegree = 0;
		// A negative x marks the center as not yet known, because the size is not available during
		// construction.
		mCenter = new PointF(-1, -1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The center is computed once, on the first draw; a later size change keeps the old
		// center.
		if (mCenter.x < 0) {
			mCenter.x = getWidth() / 2;
			mCenter.y = getHeight() / 2;
		}

		int saveCount = canvas.save(37);
		canvas.rotate(mDegree, mCenter.x, mCenter.y);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);

		mDegree += 1.5F;
		// Keeps the angle within [0, 360): after 240 draws it reaches 360 and wraps to 0.
		mDegree %= 360F;

		// Schedules another draw right away, so the rotation continues for as long as the view
		// keeps drawing.
		postInvalidate();
	}

}
