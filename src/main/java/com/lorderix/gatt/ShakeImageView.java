/*
 * Draws its image scaled around the view center and redraws frame by frame, shrinking from 1.03 in
 * steps of 0.01. Just below 0.95 it starts growing again and stops redrawing once the scale passes
 * 1.0. init resets this and runs on construction and on every visibility change, so the shake
 * replays when the view is shown.
 */
package com.lorderix.gatt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShakeImageView extends ImageView {
	private boolean mStop;
	private int sSaveFlag = 37;
	private float mScale;
	private float mStep;
	private PointF mCenter;

	public ShakeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ShakeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShakeImageView(Context context) {
		super(context);
		init();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		init();
		super.onVisibilityChanged(changedView, visibility);
	}

	private void init() {
		mStop = false;
		mScale = 1.03f;
		mStep = -0.01f;
		mCenter = new PointF(-1, -1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The center is computed on the first draw, since width and height are only known after
		// layout.
		if (mCenter.x < 0) {
			mCenter.x = getWidth() / 2;
			mCenter.y = getHeight() / 2;
		}
		int saveCount = canvas.save(sSaveFlag);
		canvas.scale(mScale, mScale, mCenter.x, mCenter.y);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);

		mScale += mStep;

		// Shrink down to 0.95, then grow back and stop once past 1.0
		if (mStep < 0 && mScale < .95f) {
			mStep = 0.01f;
		}

		if (!(mStep > 0 && mScale > 1f) && !mStop) {
			postInvalidate();
		}
	}

}
