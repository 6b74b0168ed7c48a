/*
 * Shows a bar image inset within a frame that leaves room for triangle marker bitmaps above it and
 * at its sides. init decodes the bar and three triangle bitmaps, setLayoutParams derives the view
 * size from the bar and the yellow triangle, and onDraw places the bar in the lower part of that
 * area. DrawBitmapByID swaps in one of two alternative bar images and requests a redraw.
 */
package com.lorderix.CircularImage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lorderix.healthassistant.R;

public class GroupItemView extends View {

	Bitmap color_line, trangle_y, trangle_g, trangle_r;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private int max = 100;
	private int value = 0;

	public GroupItemView(Context context) {
		super(context);
		init(context);
	}

	public GroupItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GroupItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		Resources res = getResources();
		color_line = BitmapFactory.decodeResource(res, R.drawable.group_item_view);
		trangle_y = BitmapFactory.decodeResource(res,R.drawable.icon_trangle_y);
		trangle_g = BitmapFactory.decodeResource(res,R.drawable.icon_trangle_g);
		trangle_r = BitmapFactory.decodeResource(res,R.drawable.icon_trangle_r);
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// Whatever width and height the caller set are replaced: width is bar plus one triangle
		// width, height is bar plus 1.5 triangle heights; e.g. a 200x30 bar and 20x20 triangle
		// give 220x60. The bitmaps must already be decoded, which every constructor does through
		// init.
		params.width = color_line.getWidth() + trangle_y.getWidth();
		params.height = color_line.getHeight() + trangle_y.getHeight()  + trangle_y.getHeight() / 2;
		super.setLayoutParams(params);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar is placed half a triangle width in from each side and 1.5 triangle heights down;
		// with the sizes above the rect is (10,30,210,60), so the bar's bottom meets the view's
		// bottom.
		drawBitmap(
				canvas,
				null,
				new Rect(trangle_y.getWidth() / 2, trangle_y.getHeight()
						+ trangle_y.getHeight() / 2, color_line.getWidth()
						+ trangle_y.getWidth() / 2, 
						color_line.getHeight() + trangle_y.getHeight()
								+ trangle_y.getHeight() / 2),
				color_line);
	}


	public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
		// A null dst draws the bitmap at its natural size from the origin; a null src uses the
		// whole bitmap.
		if (dst == null) {
			dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		Paint mPaint = new Paint();
		canvas.drawBitmap(bitmap, src, dst, mPaint);
		
	}
	
	

	public void DrawBitmapByID(int Id) {
		Resources res = getResources();
		// Only 0 and 1 select a new image; any other id keeps the current bar but still triggers a
		// redraw.
		if (Id == 0) {
			color_line = BitmapFactory.decodeResource(res,
					R.drawable.group_item_view_fp);
		} else if (Id == 1) {
			color_line = BitmapFactory.decodeResource(res,
					R.drawable.group_item_view_nz);
		}

		this.invalidate();
		this.postInvalidate();
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	
	}
	

	
}
