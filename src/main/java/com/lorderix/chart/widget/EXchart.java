/*
 * Lays out and paints a chart from the clip bounds. onDraw derives a row height zoomSizey from the
 * height left after two text lines, and a column width zoomSizex from the remaining width. It then
 * paints grid and labels, green bars, yellow bars and the red polyline in that order, so the line
 * and dots sit on top. Data index i is placed at x = zoomSizey + zoomSizex * i. onDraw saves the
 * red points in redxy, which onTouchEvent hit-tests to report a touched point to the listener.
 */
package com.lorderix.chart.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a grid, a red polyline with dots, green bars and optional yellow bars. Each value maps to
 * a height as value / max of the plot area. SetYMaxMin sets that max along with the labels.
 */
public class EXchart extends View {
	/**
	 * Their count sets the column width in onDraw; an empty array makes that integer division
	 * throw.
	 */
	private String strsx[] = new String[] { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private String strsy[] = new String[] { "30", "60", "90", "120" };
	private float firstValue = 15f;
	private float interval = 15f;
	private int[] valuesRed = new int[] { 71, 78, 81, 90, 92, 97, 47 };
	private int[] valuesGreen = new int[] { 68, 74, 75, 84, 55, 89, 32 };
	private int[] valuesYellow = new int[1];
	private String unit = "cm";

	private int bgColor = 0xFFFBE9F2;
	private int gridColor = 0xFFF8DAEF;
	private int valueRedColor = 0xFFFF9268;
	private int valueGreenColor = 0xFF95D200;
	private int valueYellowColor = 0xFFFFD200;
	private int textColor = 0xFFFFFFFF;

	int h;
	int w;
	int[][] redxy;
	private PointF mTouch = new PointF();
	private PointF mStsrtTouch = new PointF();

	float textH;
	private int top;
	private int bg_w;
	private int left;
	private int size;
	/**
	 * Value at the top of the plot area; every bar and point height is value / max of that area.
	 */
	private float max = 150;
	int obl = 0;

	private static final int LIMIT = 10000;
	private int WHmin;
	private int zoomSizex;
	private int zoomSizey;
	private float offsetX = 0;
	Paint paint;
	Rect mRect;

	public EXchart(Context context) {
		super(context);
	}

	public EXchart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLableX(String[] lables) {
		this.strsx = lables;
	}

	private void setYValues(String[] lables) {
		this.strsy = lables;
	}

	/**
	 * Writes into the existing label array, so it needs at least four entries, and max itself gets
	 * no label: it becomes the value at the top of the plot area. With max 120 and min 0 the labels
	 * are "0.0", "30.0", "60.0" and "90.0".
	 */
	public void SetYMaxMin(float max, float min) {
		this.max = max;
		float step = (max - min) / 4;
		strsy[0] = "" + min;
		strsy[1] = "" + (min + step);
		strsy[2] = "" + (min + step * 2);
		strsy[3] = "" + (min + step * 3);
	}

	public void setLineValue(int[] values) {
		this.valuesRed = values;
	}

	public void setBarValue(int[] values) {
		this.valuesGreen = values;
	}

	EXTouchListener exTouchListener;

	public interface EXTouchListener {
		public void touch(int selectid, int x, int y);
	}

	public void setExTouchListener(EXTouchListener exTouchListener) {
		this.exTouchListener = exTouchListener;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public void setFirstValue(float firstValue) {
		this.firstValue = firstValue;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public void setStrsx(String[] strsx) {
		this.strsx = strsx;
	}

	public void setStrsy(String[] strsy) {
		this.strsy = strsy;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mRect = canvas.getClipBounds();
		this.top = mRect.top;
		this.left = mRect.left;

		int width = mRect.width();
		int height = mRect.height();
		// The smaller side scales stroke widths, text size and dot radius together.
		WHmin = width > height ? height : width;
		w = mRect.width();
		h = mRect.height();
		Log.w("rect:", "top:" + mRect.top + ",bottom:" + mRect.bottom + ",left:" + mRect.left + ",right:" + mRect.right);
		Log.w("rect:", "width:" + mRect.width() + ",height:" + mRect.height());
		paint = new Paint();
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF000000);
		paint.setStrokeWidth(WHmin / 200f);

		paint.setSubpixelText(true);
		paint.setAntiAlias(true);

		paint.setTextSize(WHmin / 20);

		Paint.FontMetrics fm = paint.getFontMetrics();
		textH = (float) Math.ceil(fm.descent - fm.ascent);

		// Example: h = 1000 and textH = 40 leave 920 pixels, and four row labels split that into 5
		// rows of 184, which also serves as the left margin. With w = 800 and seven labels,
		// zoomSizex = (800 - 184) / 7 = 88.
		zoomSizey = (int) ((h - textH * 2) / (strsy.length + 1));
		zoomSizex = (w - zoomSizey) / strsx.length;

		drawCoord(canvas);

		drawValueGreen(canvas);

		drawValueYellow(canvas);

		drawValueRed(canvas);

	}

	private void drawCoord(Canvas canvas) {
		// 画线、画字
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.RIGHT);
		// Bottom line at (rows + 1) * zoomSizey, about h - 2 * textH, which is where a value of
		// zero lands.
		canvas.drawLine(zoomSizey, (strsy.length + 1) * zoomSizey, w, (strsy.length + 1) * zoomSizey, paint);// 底部的横线
		for (int i = 0; i < strsy.length; i++) {
			canvas.drawLine(zoomSizey, (strsy.length - i) * zoomSizey, w, (strsy.length - i) * zoomSizey, paint);
			// Label i sits on the line (length - i) rows down, so strsy[0] is lowest. Text is
			// right-aligned at three quarters of the margin, with its baseline lowered a quarter
			// text height so it sits about centred on the line.
			canvas.drawText(strsy[i], zoomSizey / 4 * 3, ((strsy.length - i) * zoomSizey + textH / 4), paint);// 画数字
		}
		for (int i = 0; i < strsx.length; i++) {
			// With right alignment, adding half the text width centres each label on its column x.
			canvas.drawText(strsx[i], zoomSizey + zoomSizex * i + paint.measureText(strsx[i]) / 2, WHmin - textH / 2, paint);// 画字
		}
	}

	private void drawValueRed(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);

		p.setSubpixelText(true);
		p.setAntiAlias(true);

		p.setStrokeWidth(WHmin / 80f);
		p.setColor(valueRedColor);

		Paint p2 = new Paint();
		p2.setColor(textColor);
		p2.setStyle(Paint.Style.FILL);
		Path path = new Path();

		// Rebuilt on each draw, so touches compare against the latest layout; valuesRed needs at
		// least one entry because index 0 starts the path.
		redxy = new int[valuesRed.length][2];

		// Example: plot height 920 and max 150 put a value of 75 at 920 - 920 * 75 / 150 = 460,
		// halfway up; values above max rise past the top.
		path.moveTo(zoomSizey, (h - textH * 2) - (h - textH * 2) * valuesRed[0] / max);// 画线
		redxy[0][0] = zoomSizey;
		redxy[0][1] = (int) ((h - textH * 2) - (h - textH * 2) * valuesRed[0] / max);
		for (int i = 1; i < valuesRed.length; i++) {
			path.lineTo(zoomSizey + zoomSizex * i, (h - textH * 2) - (h - textH * 2) * valuesRed[i] / max);
			redxy[i][0] = zoomSizey + zoomSizex * i;
			redxy[i][1] = (int) ((h - textH * 2) - (h - textH * 2) * valuesRed[i] / max);
		}
		canvas.drawPath(path, p);

		canvas.drawCircle(zoomSizey, (h - textH * 2) - (h - textH * 2) * valuesRed[0] / max, WHmin / 45f, p2);

		for (int i = 1; i < valuesRed.length; i++) {
			canvas.drawCircle(zoomSizey + zoomSizex * i, (h - textH * 2) - (h - textH * 2) * valuesRed[i] / max, WHmin / 45f, p2);// 圆点
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (exTouchListener != null) {

			// The hit box is a square reaching 20 dp either side of each point. Overlapping boxes
			// each fire, so one touch can report several indices.
			int touchRadius = dip2px(getContext(), (float) 20.0);

			for (int i = 0; i < redxy.length; i++) {
				if (event.getX() < redxy[i][0] + touchRadius && event.getX() > redxy[i][0] - touchRadius && event.getY() < redxy[i][1] + touchRadius && event.getY() > redxy[i][1] - touchRadius) {
					// The y passed on is measured up from the bottom of the view, not down from
					// the top.
					exTouchListener.touch(i, redxy[i][0], h - redxy[i][1]);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 20 dp at density 2 gives 40.5, cast to 40.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 
	 * 画绿线柱的方法
	 */
	private void drawValueGreen(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		// 开启次像素级抗锯齿
		p.setSubpixelText(true);
		p.setAntiAlias(true);
		p.setStrokeWidth(WHmin / 100f);
		p.setColor(valueGreenColor);

		for (int i = 0; i < valuesGreen.length; i++) {
			canvas.drawLine(zoomSizey + zoomSizex * i, (h - textH * 2) - (h - textH * 2) * valuesGreen[i] / max, zoomSizey + zoomSizex * i, (h - textH * 2), p);
		}

	}

	/**
	 * 
	 * 画橙线柱的方法
	 */
	private void drawValueYellow(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		// 开启次像素级抗锯齿
		p.setSubpixelText(true);
		p.setAntiAlias(true);
		p.setStrokeWidth(WHmin / 100f);
		p.setColor(valueYellowColor);

		// The default holds one zero and entries of zero or less are skipped, so nothing is drawn
		// until positive values are stored.
		for (int i = 0; i < valuesYellow.length; i++) {
			if (valuesYellow[i] > 0) {
				// Offset right by two stroke widths so the bar sits beside the green bar of the
				// same column rather than over it.
				canvas.drawLine(zoomSizey + zoomSizex * i + (WHmin / 100f) * 2, (h - textH * 2) - (h - textH * 2) * valuesYellow[i] / max, zoomSizey + zoomSizex * i + (WHmin / 100f)
						* 2, (h - textH * 2), p);
			}
		}

	}
}
