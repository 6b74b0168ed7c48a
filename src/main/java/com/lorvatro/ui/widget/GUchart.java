/*
 * Draws two value series as polylines over a shaded panel, with one vertical grid line per x label
 * and a bitmap marking each point. onDraw sizes the text from the smaller side of the clip bounds,
 * sets obl to half the first label's width as a side margin, and derives the column spacing
 * zoomSizex. drawCoord then measures textH, which drawValue needs, so drawCoord must run before
 * the two drawValue calls. Values map to y = h - 2*textH - (h - 2*textH) * v / max with max = 100,
 * which places 0 on the plot bottom.
 */
package com.lorvatro.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorderix.healthassistant.R;

/**
 * 双色折线图
 */
public class GUchart extends View{
	private float offsetX = 0;
	private int size;
	private int zoomSizex;
	private int zoomSizey;
	private String[] strsx = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private String[] strsy = { "0", "15", "30", "45", "60", "75", "90", "105", "120" };
	private float firstValue = 15;
	private float interval = 15;
	/**
	 * Series drawn with the dot_blue marker; its length, not strsx, decides how many points are
	 * plotted.
	 */
	private int[] values1 = { 71, 78, 23, 90, 92, 97, 47 };
	private int[] values2 = { 36, 74, 27, 84, 47, 89, 73 };
	private String unit = "cm";
	private int bgColor = 0xfffbe9f2;
	private int gridColor = 0xfff8daef;
	private int valueColor = 0xfff60b80;
	private int textColor =  0xFFFFFFFF;
	/**
	 * Marker bitmaps are decoded in each constructor and centred on the points of values1 and
	 * values2 respectively.
	 */
	Bitmap dot_blue ;
	Bitmap dot_yellow ;
	
	private int bg_w;
	Paint paint;
	private int WHmin;
	float textH;
	private static final int LIMIT = 10000;
	int w;
	int h;
	private int top;
	private int left;
	Rect mRect;
	private PointF mTouch = new PointF();
	private PointF mStsrtTouch = new PointF();
	/**
	 * Value mapped to the top of the plot; a value of 50 lands half way up.
	 */
	private float max = 100;
	public GUchart(Context context) {
		super(context);
		Resources res=this.getResources();
		dot_blue= BitmapFactory.decodeResource(res, R.drawable.bg_list);
		dot_yellow = BitmapFactory.decodeResource(res, R.drawable.bg_meal_down);
		
	}
	public GUchart(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res=this.getResources();
		dot_blue= BitmapFactory.decodeResource(res, R.drawable.bg_list);
		dot_yellow=BitmapFactory.decodeResource(res, R.drawable.bg_meal_down);
	}
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}
	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
		
	}
	public void setValueColor(int valueColor) {
		this.valueColor = valueColor;
		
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
	/**
	 * The new series is only stored and appears at the next draw.
	 */
	public void setValues1(int[] values1) {
		this.values1 = values1;
		
	}
	public void setValues2(int[] values2) {
		this.values2 = values2;
		
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	int obl=0;
	
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		

		mRect = canvas.getClipBounds();
		top = mRect.top;
		left = mRect.left;
		int w = mRect.width();
		int h = mRect.height();
		WHmin = Math.min(w, h);
		this.w = mRect.width();
		this.h = mRect.height();
		Log.w("rect:", "top:" + mRect. top + ",bottom:" +mRect.bottom+",left:" + left + ",right:" +mRect.right);
		Log.w("rect:", "width:" + mRect. width() + ",height:" +mRect.height());
		paint = new Paint();
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.FILL);

		paint.setColor(0xff000000);
		paint.setStrokeWidth(WHmin / 200.0f);
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setTextSize((float)WHmin / 20);
		// Half the first label's width is used as the left and right margin around the columns.
		obl =(int) (paint.measureText(strsx[0])/2);
	
		// The columns span the width minus both margins, with strsx.length - 1 gaps; with w = 700
		// and obl = 20, seven labels give (700 - 40) / 6 = 110 pixels.
		zoomSizex=(this.w - obl*2)/(strsx.length-1);


		// 绘制面板
		drawCoord(canvas);
		// values2 is drawn second, so its line and markers lie over values1 where they cross.
		drawValue(canvas, values1, dot_blue);
		drawValue(canvas, values2, dot_yellow);
		
	
	}


	/**
	 * 绘制面板
	 * 
	 * @param canvas
	 *            绘图时的画布
	 */
	private void drawCoord(Canvas canvas) {

	
		Paint.FontMetrics fm = paint.getFontMetrics();
		// textH is first set here, and drawValue reads it to size the plot height, so this method
		// must run before drawValue.
		textH = (float)(Math.ceil((double)fm.descent - (double)fm.ascent));
		paint.setColor(bgColor);
		// The panel fill spans from obl to the last grid line, and from the top down to 2*textH
		// above the bottom, leaving that strip for the labels.
		canvas.drawRect(obl, 0, obl+zoomSizex * (strsx.length-1), h-2*textH, paint);
		paint.setColor(gridColor);
		paint.setTextAlign(Paint.Align.RIGHT);
		
		for (int i = 0; i < strsx.length; i++) {
			canvas.drawLine(obl+zoomSizex * i , 0, obl+zoomSizex * i, h-2*textH, paint);
		}
		paint.setColor(textColor);
		for (int i = 0; i < strsx.length; i++) {
			// Right-aligned at zoomSizex * i plus the label width, so each label's left edge lands
			// at zoomSizex * i without the obl margin; the baseline sits half a text height above
			// the bottom.
			canvas.drawText(strsx[i], zoomSizex * i
					+ paint.measureText(strsx[i]) , h - textH / 2, paint);
		}
		
	}

	private void drawValue(Canvas canvas, int[] values, Bitmap bitmap) {

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setSubpixelText(true);
		p.setAntiAlias(true);
		p.setStrokeWidth(WHmin / 200.0f);
		p.setColor(valueColor);
		Path path = new Path();
		// values must hold at least one element; the first point sits on the left margin obl.
		path.moveTo(obl, h - 2 * textH - (h - 2 * textH) * values[0] / max );
		// The bitmap is offset by half its width and height so that its centre lands on the point.
		canvas.drawBitmap(bitmap, obl - bitmap.getWidth() / 2, h - 2 * textH - (h - 2 * textH) * values[0] / max - bitmap.getHeight() / 2, p);
		for (int i = 1; i < values.length; i++) {
			path.lineTo(obl + zoomSizex * i, h - 2 * textH - (h - 2 * textH) * values[i] / max );
			canvas.drawBitmap(bitmap, obl + zoomSizex * i - bitmap.getWidth()/2, h - 2 * textH - (h - 2 * textH) * values[i] / max  - bitmap.getHeight() / 2, p);
		}
		// The path is stroked after all markers, so the line runs over them.
		canvas.drawPath(path, p);
	}

}
