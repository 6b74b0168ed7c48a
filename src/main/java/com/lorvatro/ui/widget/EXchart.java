/*
 * Draws a small chart in a View. It shows a grid with y-axis and x-axis labels, green vertical
 * bars, optional yellow bars beside them, and a red polyline with white dots on top, and it
 * reports taps on the red points. Every onDraw reads the canvas clip size and derives the row
 * height zoomSizey and the column width zoomSizex from it. The draw helpers then share these
 * fields together with paint, textH, h and WHmin. Each value v maps to y = h - 2*textH - (h -
 * 2*textH) * v / max, so 0 sits on the plot bottom and max at the top. drawValueRed stores each
 * red point's pixel position in redxy, which onTouchEvent later hit-tests.
 */
package com.lorvatro.ui.widget;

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
 * 迷你点线折线图
 */
public class EXchart extends View{
	private float offsetX = 0;
	private int size;
	private int zoomSizex;
	private int zoomSizey;
	private String[] strsx = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	private String[] strsy = { "30", "60", "90", "120" };
	private float firstValue = 15;
	private float interval = 15;
	/**
	 * Red line values; this is the only series whose points are stored in redxy and hit-tested by
	 * onTouchEvent.
	 */
	private int[] valuesRed = { 71, 78, 81, 90, 92, 97, 47 };
	private int[] valuesGreen = { 68, 74, 75, 84, 55, 89, 32 };
	/**
	 * Only entries above 0 get a yellow bar, so a zero leaves that column without one.
	 */
	private int[] valuesYellow = { 0,0,0,0,0,62,0 };
	private String unit = "cm";
	private int bgColor = 0xfffbe9f2;
	private int gridColor = 0xfff8daef;
	private int valueRedColor = 0xffff9268;
	private int valueGreenColor = 0xff95d200;
	private int valueYellowColor = 0xFFFFD200;
	private int textColor =  0xFFFFFFFF;
	
	private int bg_w;
	/**
	 * One [x, y] pixel pair per red point, rebuilt on each drawValueRed call and read by
	 * onTouchEvent.
	 */
	int [][] redxy;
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
	 * Value that maps to the top edge of the plot area; with 150, a value of 75 lands half way up.
	 */
	private float max = 150;
	public EXchart(Context context) {
		super(context);
		
	}
	public EXchart(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	/**
	 * Receives the index of a touched red point, its x, and its y measured up from the view's
	 * bottom edge.
	 */
	public interface EXTouchListener {
		public void touch(int style,int x,int y);
	}
	
	EXTouchListener exTouchListener;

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
	/**
	 * The labels are read on the next draw, and their count sets the column width and the number
	 * of x labels.
	 */
	public void setStrsx(String[] strsx) {
		this.strsx = strsx;
		
	}
	/**
	 * The label count sets the row height: zoomSizey = (h - 2*textH) / (count + 1).
	 */
	public void setStrsy(String[] strsy) {
		this.strsy = strsy;
		
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	int obl=0;
	
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	

		// Layout is recomputed from the current clip bounds on every draw.
		mRect = canvas.getClipBounds();
		top = mRect.top;
		left = mRect.left;
		int w = mRect.width();
		int h = mRect.height();
		// The smaller side scales stroke widths, text size and dot radius, so they keep their
		// proportions at any size.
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
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height of the label font, rounded up; twice this height is reserved below the plot
		// for values.
		textH = (float)(Math.ceil((double)fm.descent - (double)fm.ascent));
		// Example: h = 400 and textH = 24 with four y labels give (400 - 48) / 5 = 70.4, truncated
		// to 70 pixels per row.
		zoomSizey = (int)((h - textH*2)/(strsy.length+1));
		
		// The left zoomSizey pixels hold the y labels and the rest is split evenly; with w = 700
		// and zoomSizey = 70, seven labels give 90 pixels per column.
		zoomSizex=(this.w - zoomSizey)/strsx.length;


		// 绘制面板
		drawCoord(canvas);
		// Call order sets the stacking: the bars are drawn first, then the red line and dots over
		// them.
		drawValueGreen(canvas);
		drawValueYellow(canvas);
		drawValueRed(canvas);
		
	}

	/**
	 * 绘制面板
	 * 
	 * @param canvas
	 *            绘图时的画布
	 */
	private void drawCoord(Canvas canvas) {
		
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.RIGHT);
		// Bottom grid line, one row below the lowest labelled line.
		canvas.drawLine(zoomSizey, zoomSizey*(strsy.length+1), w, zoomSizey*(strsy.length+1), paint);
		for (int i = 0; i < strsy.length; i++) {
			// Label i sits on the line i+1 rows above the bottom line, so strsy[0] is the lowest
			// and the last label lands on the top line at y = zoomSizey.
			canvas.drawLine(zoomSizey, zoomSizey*(strsy.length-i), w, zoomSizey*(strsy.length-i), paint);
			// Right-aligned at three quarters of zoomSizey, computed in integer math (70 / 4 * 3 =
			// 51), and moved down a quarter text height to sit near the line.
			canvas.drawText(strsy[i], zoomSizey/4*3, zoomSizey*(strsy.length-i) + textH/4, paint);
		}
		for (int i = 0; i < strsx.length; i++) {
			// With right alignment, adding half the label width centres each label on its column x
			// = zoomSizey + zoomSizex * i; the baseline uses WHmin, so it sits near the bottom
			// when height is the smaller side.
			canvas.drawText(strsx[i], zoomSizey + zoomSizex * i
					+ paint.measureText(strsx[i]) / 2, WHmin - textH / 2, paint);
		}
		
	}

	private void drawValueRed(Canvas canvas) {

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setSubpixelText(true);
		p.setAntiAlias(true);
		p.setStrokeWidth(WHmin / 80.0f);
		p.setColor(valueRedColor);
		Paint p2=new Paint();
		p2.setColor(textColor);
		p2.setStyle(Paint.Style.FILL);
		Path path = new Path();
		// Reallocated on every draw so its length matches valuesRed.
		redxy=new int[valuesRed.length][2];
		// With h = 400, textH = 24 and max = 150, a value of 71 maps to 352 - 352 * 71 / 150 ≈
		// 185.4.
		path.moveTo(zoomSizey , h - 2 * textH - (h - 2 * textH) * valuesRed[0] / max);
		redxy[0][0]=zoomSizey;
		// Stored truncated to int for hit-testing, while the path keeps the float position.
		redxy[0][1]=(int) (h - 2 * textH - (h - 2 * textH) * valuesRed[0] / max);
		for (int i = 1; i < valuesRed.length; i++) {
			path.lineTo(zoomSizey + zoomSizex * i, h - 2 * textH - (h - 2 * textH) * valuesRed[i] / max);
			redxy[i][0] = zoomSizey + zoomSizex * i;
			redxy[i][1] = (int) (h - 2 * textH - (h - 2 * textH) * valuesRed[i] / max);
		}
		canvas.drawPath(path, p);
		// The dots are drawn after the path so they cover the line joints; their radius is WHmin /
		// 45.
		canvas.drawCircle(zoomSizey , h - 2 * textH - (h - 2 * textH) * valuesRed[0] / max , WHmin / 45.0f, p2);
		for (int i = 1; i < valuesRed.length; i++) {
			canvas.drawCircle(zoomSizey + zoomSizex * i , h - 2 * textH - (h - 2 * textH) * valuesRed[i] / max , WHmin / 45.0f, p2);
		}
	}
	public boolean onTouchEvent(MotionEvent event) {
		if(exTouchListener != null){
			// Touch tolerance of 20 dp converted to pixels, forming a square of ±m around each
			// point.
			int m = dip2px(getContext(), 20);
			// Runs for every event action, so down, move and up can each trigger callbacks; it
			// reads the points stored by the last draw.
			for(int i = 0; i < redxy.length; i ++){
				// Every point whose square contains the touch is reported, so overlapping squares
				// give several callbacks for one event.
				if(event.getX() < redxy[i][0] + m && event.getX() > redxy[i][0] - m && 
						event.getY() < redxy[i][1] + m  && event.getY() > redxy[i][1] - m){

					// y is flipped to h - y, giving the height above the view's bottom edge
					// instead of the downward canvas coordinate.
					exTouchListener.touch(i,redxy[i][0],h-redxy[i][1]);
				}
			}
			
		}
		// The callback does not affect the return value, which comes from the base View handling.
		return super.onTouchEvent(event);
	}
	
	public static int dip2px(Context context, float dpValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds half up: 20 dp at density 2.625 gives 52.5 + 0.5 = 53.
		return (int)(dpValue*scale + 0.5f);
	}
	
	private void drawValueGreen(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setSubpixelText(true);
		p.setAntiAlias(true);
		p.setStrokeWidth(WHmin / 100.0f);
		p.setColor(valueGreenColor);
		for (int i = 0; i < valuesGreen.length; i++) {
			// Each bar runs from the value's y down to the plot bottom h - 2*textH at the column
			// x.
			canvas.drawLine(zoomSizey + zoomSizex * i, h - 2 * textH - (h - 2 * textH) * valuesGreen[i] / max , zoomSizey + zoomSizex * i, h - 2 * textH, p);
		}
		
	}
	
	private void drawValueYellow(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setSubpixelText(true);
		p.setAntiAlias(true);
		p.setStrokeWidth(WHmin / 100.0f);
		p.setColor(valueYellowColor);
		for (int i = 0; i < valuesYellow.length; i++) {
			// Zero or negative entries are skipped; each drawn bar is shifted right by 2 * WHmin /
			// 100 so it stands beside the green bar of the same column.
			if(valuesYellow[i]>0)
			canvas.drawLine(zoomSizey + zoomSizex * i+WHmin / 100.0f * 2, h - 2 * textH - (h - 2 * textH) * valuesYellow[i] / max , zoomSizey + zoomSizex * i+WHmin / 100.0f * 2, h - 2 * textH, p);
		}
		
	}
	

}
