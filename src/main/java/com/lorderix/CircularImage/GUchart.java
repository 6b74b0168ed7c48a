/*
 * Draws a two-series line chart across a row of x-axis labels. Each label gets a vertical grid
 * line and a caption along the bottom, and each value array becomes a polyline with a dot bitmap
 * at every point. onDraw recomputes the geometry from the clip bounds on every pass, then calls
 * drawCoord, which sets the text height that drawValue uses to place the plot floor, so the two
 * must run in that order. Values are scaled against a max of 100, and the setters only store
 * fields without requesting a redraw.
 */
package com.lorderix.CircularImage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lorderix.healthassistant.R;

public class GUchart extends View{
	
	int w;
	int h;
	float textH;
	private float offsetX = 0f;
	private String[] strsx = new String[]{"周一","周二","周三","周四","周五","周六","周日"};
	private String[] strsy = new String[]{"0","15","30","45","60","75","90","105","120"};
	private int[] values1;
	private int[] values2;
	private float firstValue = 15f;
	private float interval = 15f;
	private String unit = "cm";
	private int bgColor = 0x44FFFFFF;
	private int gridColor = 0xFF42A8FF;
	private int valueColor = 0xFFF60B80;
	private int textColor = 0xFFFFFFFF;
	private int valueLineColor1 = 0xFFFCF689;
	private int valueLineColor2 = 0xFF6BFBF3;
	private PointF mTouch = new PointF();
	private PointF mStsrtTouch = new PointF();
	/**
	 * Value mapped to the top edge of the plot; a value above it plots above the view, and a
	 * negative one plots below the plot floor into the caption area.
	 */
	private float max = 100f;
	
	public void setLableX(String [] lables){
		strsx = lables;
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
	public void setValues1(int[] values1) {
		this.values1 = values1;
	}
	public void setValues2(int[] values2) {
		this.values2 = values2;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public GUchart(Context context) {
		super(context);
		Resources res = getResources();
		dot_blue = BitmapFactory.decodeResource(res, R.drawable.dot_blue);
		dot_yellow = BitmapFactory.decodeResource(res, R.drawable.dot_yellow);
	}

	public GUchart(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = getResources();
		dot_blue = BitmapFactory.decodeResource(res, R.drawable.dot_blue);
		dot_yellow = BitmapFactory.decodeResource(res, R.drawable.dot_yellow);
	}

	Rect mRect;
	Paint paint;
	private int zoomSizex;
	private int zoomSizey;
	private int size;
	private static final int SCALE = 10000;
	private int left;
	private int top;
	private int bg_w;
	private int WHmin;

	int obl = 0;
	Bitmap dot_blue;
	Bitmap dot_yellow;
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect mRect = canvas.getClipBounds();
		top = mRect.top;
		left = mRect.left;
		WHmin = Math.min(mRect.width(), mRect.height());
		w = mRect.width();
		h = mRect.height();
		Log.w("rect:", "top:"+mRect.top+",bottom:"+mRect.bottom+",left:"+mRect.left+",right:"+mRect.right);
		Log.w("rect:", "width:"+mRect.width()+",height:"+mRect.height());
		paint = new Paint();
		paint.setColor(bgColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(WHmin/ 200f);
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		// Text size and stroke width scale with the shorter side of the clip bounds; WHmin/20 is
		// an integer division.
		paint.setTextSize(WHmin/ 20);
		// obl is half the first label's width in pixels, used as the left and right margin so
		// captions centred under the outer grid lines stay inside the view.
		obl = (int) (paint.measureText(strsx[0])/2f);
		// Spacing between grid lines, integer-divided over the gaps between labels; e.g. w=700 and
		// a 40px first label give obl=20 and (700-40)/6=110, so lines fall at x=20,130,...,680.
		// Fewer than two labels makes the divisor zero and throws ArithmeticException.
		zoomSizex = (w-obl*2)/(strsx.length-1);
		
		// Both series are drawn after the grid so they sit on top of it; values1 and values2 must
		// be non-null and non-empty because drawValue reads element 0.
		drawCoord(canvas);
		drawValue(canvas,values1,dot_blue);
		drawValue(canvas,values2,dot_yellow);
  }
	private void drawCoord(Canvas canvas){
		Paint.FontMetrics fm = paint.getFontMetrics();  
		// textH is one full line height, ascent to descent rounded up; the bottom 2*textH pixels
		// are kept for captions, whose baseline sits at h-textH/2.
		textH = (float) Math.ceil(fm.descent - fm.ascent);
		paint.setColor(bgColor);
		// Background spans from the first to the last grid line horizontally and from the top down
		// to the plot floor.
		canvas.drawRect(obl, 0, obl+(strsx.length-1)*zoomSizex, h-textH*2f, paint);
		
		paint.setColor(gridColor);
		paint.setTextAlign(Paint.Align.RIGHT); 
		for (int i = 0; i < strsx.length; i++) {
			canvas.drawLine(obl+zoomSizex*i, 0, obl+zoomSizex*i, h-textH*2f, paint);
		}
		paint.setColor(textColor);
		for (int i = 0; i < strsx.length; i++) {
			// With right alignment the x given is the caption's right edge, so adding its width
			// puts its left edge at zoomSizex*i; when captions match the first one's width their
			// centre lands at obl+zoomSizex*i, on the grid line.
			canvas.drawText(strsx[i], zoomSizex*i+paint.measureText(strsx[i]), h-textH/2f, paint);
		}
		
	}
	private void drawValue(Canvas canvas,int[] values,Bitmap bitmap){
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setSubpixelText(true);
		p.setAntiAlias(true);
		p.setStrokeWidth(WHmin/ 200f);
		// Series are told apart by array identity, not content: values1 gets valueLineColor2 and
		// any other array gets valueLineColor1.
		if(values == values1){
			p.setColor(valueLineColor2); 
		}else{
			p.setColor(valueLineColor1); 
		}
		Path path = new Path();
		// A value v maps to y = floor - floor*v/max with floor = h-2*textH; e.g. floor 400 and
		// v=25 give 400-100 = 300, a quarter of the way up.
		path.moveTo(obl, h-textH*2f-(h-textH*2)*values[0]/max);
		// The dot bitmap is shifted by half its size (integer halves) so it is centred on the data
		// point.
		canvas.drawBitmap(bitmap, obl - bitmap.getWidth() / 2, h - textH*2 - (h-textH*2) * values[0] / max - bitmap.getHeight() / 2, p);
		// One point per array element; an array longer than the label count runs past the last
		// grid line.
		for (int i = 1; i < values.length; i++) {
			path.lineTo(obl+zoomSizex*i, h-textH*2-(h-textH*2)*values[i]/max);
			canvas.drawBitmap(bitmap, obl+zoomSizex*i - bitmap.getWidth() / 2, h - textH*2 - (h-textH*2) * values[i] / max - bitmap.getHeight() / 2, p);
		}
		// The path is stroked once after all dots are placed, so the line is drawn over them.
		canvas.drawPath(path, p);
	}
}
