/*
 * Draws a half-dial gauge: a dial bitmap plus a needle bitmap that sweeps from the left edge over
 * the top to the right edge as the angle goes from 0 to 180 degrees. init decodes both bitmaps and
 * derives the ellipse the needle follows, setLayoutParams sizes the view to the dial plus a small
 * margin, and onDraw places and rotates the needle. setValue turns value/max into an angle through
 * setAngle, and computeScroll lets a running Scroller drive the angle instead.
 */
package com.lorderix.CircularImage;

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

	Bitmap businessProgress,needle;
	private int mBmpWidth = 0, mBmpHeight = 0;
	private int angle = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	Scroller mScroller;

	public MyBusinessProgressView(Context context) {
		super(context);
		init(context);
	}

	public MyBusinessProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyBusinessProgressView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		Resources res = getResources();
		businessProgress = BitmapFactory.decodeResource(res, R.drawable.icon_circle); 
		if (res != null){
			needle = BitmapFactory.decodeResource(res, R.drawable.icon_indicate);
		}

		if (businessProgress != null) {
			mBmpWidth = businessProgress.getWidth();
			mBmpHeight = businessProgress.getHeight();
		}
		
		if (needle != null) {
			// Ellipse semi-axes: offsetX is the needle's left edge when it is horizontally centred
			// in the view, and offsetY puts the needle's bottom on the view's bottom edge.
			offsetX = (mBmpWidth + 6) / 2f - needle.getWidth() / 2f;
			offsetY = mBmpHeight + 3 - needle.getHeight();
		}
		
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {

		// Width adds 3px on each side and height 3px on top only, matching the dial drawn at (3,3)
		// in onDraw.
		params.width = mBmpWidth+6;
		params.height = mBmpHeight+3;

		super.setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		 
		// The dial is drawn at natural size 3px in from the top-left; onDraw uses both bitmaps
		// without null checks, so both must have decoded.
		drawBitmap(canvas, null, new Rect(0 + 3, 0 + 3,
				businessProgress.getWidth()+3, businessProgress.getHeight()+3), businessProgress);

		// Needle position on an ellipse with semi-axes offsetX and offsetY at the current angle
		Matrix matrix  = new Matrix();
		radians =  angle * (Math.PI / 180);
		// absX is the horizontal distance from the ellipse centre to the point at this angle, and
		// absY is its height above it. E.g. 0 degrees gives absX=offsetX and absY=0, placing the
		// needle at (0, offsetY); at 90 tan is huge, so absX nears 0 and absY nears offsetY,
		// giving (offsetX, 0); 180 gives (2*offsetX, offsetY).
		float absX = (float) Math.abs(offsetX * offsetY / Math.sqrt(offsetX * offsetX * Math.tan(radians) * Math.tan(radians) + offsetY * offsetY));
		float absY = (float) Math.abs(absX * Math.tan(radians));
		
		// The tangent only yields a magnitude, so the side comes from the angle: below 90 the
		// point is left of centre, otherwise right of it.
		if (angle < 90) {
			absX = offsetX - absX;
		}else {
			absX = offsetX + absX;
		}

		matrix.preTranslate(absX, offsetY - absY);
		// preRotate applies before the translation, so the needle turns about its own centre by
		// the raw angle and is then moved into place.
		matrix.preRotate(angle, needle.getWidth() / 2, needle.getHeight() / 2f);

		canvas.drawBitmap(needle, matrix, mPaint);

	}
	
	double radians;
	private float offsetX;
	private float offsetY;

	public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
		if (dst == null) {
			dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		Paint mPaint = new Paint();
		canvas.drawBitmap(bitmap, src, dst, mPaint);
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void setAngle(int angle) {

		if (angle < 0) {
			angle = 0;
		}
		// The angle is clamped to 0..180 so the needle stays on the half ellipse, and the redraw
		// is requested through postInvalidate.
		this.angle = (angle > 180 ? 180 : angle);
		postInvalidate();
	}
	
	private float max = 100;
	private float value = 0;
	public void setMax(float max) {
		System.out.println("max:" + max);
		this.max = max;
	}
	public float getMax() {
		return max;
	}
	public void setValue(float value) {
		this.value = value;
		// E.g. value 30 with max 120 gives 45 degrees; the result is truncated to an int, and a
		// value past max clamps at 180.
		setAngle((int) (value / max * 180));
	}
	public float getValue() {
		return value;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			float currX = mScroller.getCurrX();
			float currY = mScroller.getCurrY();
			// While the Scroller is animating, its x position is used directly as the angle,
			// without the 0..180 clamp in setAngle.
			angle = (int) currX;
			postInvalidate();
		}
	}
}
