/*
 * Draws a half dial: a background bitmap inset by 3 pixels, and a needle bitmap moved along the
 * upper half of an ellipse and rotated by angle degrees. setValue scales a value against max to
 * 0–180 degrees, and setAngle clamps it and requests a redraw. onDraw rebuilds the needle matrix
 * from angle each time. setLayoutParams forces the view size to the background bitmap plus that
 * margin.
 */
package com.lorderix.chart.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.lorderix.healthassistant.R;

public class MyBusinessProgressView extends View {
	private int mBmpWidth = 0, mBmpHeight = 0;
	private int angle = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Bitmap businessProgress;
	Bitmap needle;
	private float max = 100;
	private float value = 0;
	Scroller mScroller;
	private float pivotX;
	private float pivotY;
	double radians;

	public MyBusinessProgressView(Context context) {
		super(context);
		init(context);
	}

	public MyBusinessProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyBusinessProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		Resources res = this.getResources();

		businessProgress = BitmapFactory.decodeResource(res, R.drawable.bt_fengexian);

		needle = BitmapFactory.decodeResource(res, R.drawable.bt_unlinked);

		this.mBmpWidth = this.businessProgress.getWidth();
		this.mBmpHeight = this.businessProgress.getHeight();
		// The needle's top-left corner goes at these coordinates to stand centred and upright with
		// its bottom on the view's bottom edge; onDraw also uses them as the ellipse radii.
		pivotX = (mBmpWidth + 6) / 2f - (needle.getWidth() / 2f);
		pivotY = mBmpHeight + 3 - needle.getHeight();

	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		params.width = mBmpWidth + 6;
		params.height = mBmpHeight + 3;
		super.setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBitmap(canvas, null, new Rect(3, 3, this.businessProgress.getWidth() + 3, this.businessProgress.getHeight() + 3), businessProgress);

		Matrix matrix = new Matrix();
		radians = angle * 0.0174532925199433;
		// Solves x²/pivotX² + y²/pivotY² = 1 along the ray at this angle. Angle 0 places the
		// needle at (0, pivotY), 90 at (pivotX, 0) and 180 at (2 * pivotX, pivotY).
		float x = (float) Math.abs(pivotX * pivotY / Math.sqrt(pivotX * pivotX * Math.tan(radians) * Math.tan(radians) + pivotY * pivotY));
		float y = (float) Math.abs(x * Math.tan(radians));
		x = angle < 90 ? pivotX - x : pivotX + x;
		matrix.preTranslate(x, pivotY - y);
		// Because it is pre-applied after the translate, the rotation about the needle's centre
		// happens first and the move second.
		matrix.preRotate(angle, needle.getWidth() / 2, (float) needle.getHeight() / 2);
		canvas.drawBitmap(needle, matrix, mPaint);
	}

	public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
		Rect rect = dst == null ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : dst;
		Paint paint = new Paint();
		canvas.drawBitmap(bitmap, src, rect, paint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setAngle(int angle) {
		if (angle < 0)
			angle = 0;
		this.angle = angle > 180 ? 180 : angle;

		this.postInvalidate();
	}

	public void setMax(float max) {
		System.out.println("max:" + max);
		this.max = max;
	}

	public void setValue(float value) {
		this.value = value;
		// Example: max 100 and value 50 give 90 degrees; value 150 gives 270, which setAngle
		// clamps to 180.
		setAngle((int) (value / max * 180));
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			float x = (float) mScroller.getCurrX();
			float y = (float) mScroller.getCurrY();
			// While the scroller runs, its current x is used directly as the angle in degrees.
			angle = (int) (x);
			this.postInvalidate();

		}
	}

}
