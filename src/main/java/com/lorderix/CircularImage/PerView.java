/*
 * Draws a horizontal gauge: a colour-bar image, with an arrow image placed above it at value's
 * share of max. Each constructor calls init, which decodes the four bitmaps. setLayoutParams and
 * onDraw both size and place everything from those bitmaps, so init must run first. onDraw turns
 * value and max into a whole percentage and picks the yellow, green or red arrow. setValue calls
 * invalidate so the arrow moves at once, while setMax does not.
 */
package com.lorderix.CircularImage;

import android.annotation.SuppressLint;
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

@SuppressLint("DrawAllocation") 
public class PerView extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
			| Paint.FILTER_BITMAP_FLAG);
	/**
	 * Starts at 100, so value reads directly as a percentage until setMax changes it.
	 */
	private int max = 100;
	private int value = 0;
	Bitmap trangle_y, trangle_g, trangle_r;// 三个箭头
	Bitmap color_line;// 彩虹的线条

	public PerView(Context context) {
		super(context);
		init(context);
	}

	public PerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Each bitmap is decoded once per view. Every later size and position is taken from color_line
	 * and trangle_y.
	 */
	private void init(Context context) {
		Resources r = this.getResources();
		color_line = BitmapFactory.decodeResource(r, R.drawable.health_staff);
		trangle_y = BitmapFactory.decodeResource(r, R.drawable.icon_trangle_y);
		trangle_g = BitmapFactory.decodeResource(r, R.drawable.icon_trangle_g);
		trangle_r = BitmapFactory.decodeResource(r, R.drawable.icon_trangle_r);
	}

	// 根据图片尺寸修改布局中的 layout_width 和 layout_height
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// The view fits the bar plus one arrow width across and 1.5 arrow heights down. For
		// example, a 300x20 bar and a 20x20 arrow give 320x50.
		if (trangle_y != null) {
			params.width = color_line.getWidth() + trangle_y.getWidth();
			params.height = color_line.getHeight() + trangle_y.getHeight()
					+ trangle_y.getHeight() / 2;
		}
		super.setLayoutParams(params);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The bar is shifted right by half an arrow width and down by 1.5 arrow heights. This
		// leaves room for the arrow above it and lets the arrow's middle line up with the bar's
		// left end at 0%.
		this.drawBitmap(canvas, null, new Rect(trangle_y.getWidth() / 2,
				trangle_y.getHeight() + trangle_y.getHeight() / 2,
				color_line.getWidth() + trangle_y.getWidth() / 2,
				color_line.getHeight() + trangle_y.getHeight()
						+ trangle_y.getHeight() / 2), color_line);
		// The float result is truncated. For example, value 90 and max 200 give 45, and 0.449 *
		// 100 = 44.9 gives 44. With max 0 and value 0 the NaN casts to 0; with max 0 and a
		// positive value, Infinity casts to Integer.MAX_VALUE and no arrow is drawn.
		int p = (int) ((float) value / (float) max * 100);// 当前值所占百分比
		// Yellow below 32, green from 32 to 66, red from 67 to 100; above 100 no arrow is
		// drawn. Every arrow is sized from trangle_y, so the three images must share its size. The
		// arrow's left edge is line width * p / 100, e.g. 300 * 45 / 100 = 135.
		if (p < 32) {
			this.drawBitmap(canvas, null, new Rect(
					(int) ((float) color_line.getWidth() / (float) 100 * p), 0,
					(int) ((float) color_line.getWidth() / (float) 100 * p
							+ trangle_y.getWidth()), +trangle_y.getHeight()),
					trangle_y);
		} else if (p <= 100 && p >= 67) {
			this.drawBitmap(canvas, null, new Rect(
					(int) ((float) color_line.getWidth() / (float) 100 * p), 0,
					(int) ((float) color_line.getWidth() / (float) 100 * p
							+ trangle_y.getWidth()), +trangle_y.getHeight()),
					trangle_r);
		} else if (p >= 32 && p < 67) {
			this.drawBitmap(canvas, null, new Rect(
					(int) ((float) color_line.getWidth() / (float) 100 * p), 0,
					(int) ((float) color_line.getWidth() / (float) 100 * p
							+ trangle_y.getWidth()), +trangle_y.getHeight()),
					trangle_g);
		}

	}

	/**
	 * With dst null the bitmap is drawn at the origin at its own size. A null src takes the whole
	 * bitmap. Each call draws with a new default Paint.
	 */
	public void drawBitmap(Canvas canvas, Rect src, Rect dst, Bitmap bitmap) {
		if (dst == null) {
			dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		Paint p = new Paint();
		canvas.drawBitmap(bitmap, src, dst, p);

	}

	/**
	 * 最大值
	 */
	public int getMax() {
		return max;
	}

	/**
	 * No invalidate here, so a new max shows only at the next redraw, for example after setValue.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	/**
	 * 当前值
	 */
	public int getValue() {
		return value;
	}

	/**
	 * invalidate schedules onDraw, which recomputes the percentage with the new value.
	 */
	public void setValue(int value) {
		this.value = value;
		invalidate();
	}
	
	
};
