/*
 * Draws a dial bitmap and rotates a needle bitmap over it by an angle from 0 to 180 degrees. init
 * decodes both bitmaps and derives the needle's resting position from their sizes, and
 * setLayoutParams forces the view to the dial size plus a 6 by 3 pixel border. setValue converts a
 * value to an angle against max, setAngle clamps it and requests a redraw, and onDraw places the
 * needle on an ellipse around its resting point before rotating it about its own centre.
 * computeScroll can also drive the angle from the Scroller's current x.
 */
package com.lorvatro.ui.widget;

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

/**
 * 业务进度图
 */
public class MyBusinessProgressView extends View{
	Scroller mScroller;
	private int mBmpWidth = 0;
	private int mBmpHeight = 0;
	private int angle = 0;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Bitmap businessProgress;
	Bitmap needle;
	private float needleStartX;
	private float needleBaseY;
	double radians;
	private float max = 100;
	private float value = 0;
	
	

	public MyBusinessProgressView(Context context) {
		super(context);
		init(context);
	}
	
	public MyBusinessProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public MyBusinessProgressView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mScroller = new Scroller(context);
		Resources res = getResources();
		businessProgress = BitmapFactory.decodeResource(res,
				R.drawable.bt_fengexian);
		needle = BitmapFactory.decodeResource(res,
				R.drawable.bt_unlinked);
		mBmpWidth = businessProgress.getWidth();
		mBmpHeight = businessProgress.getHeight();
		// Needle left edge that centres it horizontally in the view width mBmpWidth + 6.
		needleStartX = (mBmpWidth + 6) / 2.0f - needle.getWidth() / 2.0f;
		// Needle top that puts its bottom edge on the view's bottom at mBmpHeight + 3.
		needleBaseY = mBmpHeight + 3- needle.getHeight();
		
		
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		params.width = mBmpWidth + 6;
		params.height = mBmpHeight + 3;
		super.setLayoutParams(params);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBitmap(canvas, null, new Rect(3,3,businessProgress.getWidth()+3,businessProgress.getHeight()+3),businessProgress);
		Matrix matrix = new Matrix();
		radians = angle*(Math.PI/180);
		// Point on an ellipse with half-axes needleStartX and needleBaseY in the direction of the
		// angle; at 0 degrees x = needleStartX, moving the needle to the left edge, and near 90
		// degrees x tends to 0 and y to needleBaseY, lifting it to the top.
		float x = (float)Math.abs(needleBaseY * needleStartX / (Math.sqrt(needleBaseY * needleBaseY + needleStartX * needleStartX * Math.tan(radians) * Math.tan(radians))));
		float y = (float)Math.abs(x * Math.tan(radians));
		if(angle < 90){
			x = needleStartX - x;
		}else{
			x = needleStartX + x;
		}
		
		matrix.preTranslate(x, needleBaseY - y);
		// Pre-concatenation applies the rotation about the needle's centre before the translation.
		matrix.preRotate(angle, needle.getWidth()/2, needle.getHeight()/2.0f);
		canvas.drawBitmap(needle, matrix, mPaint);
	}
	
	public void drawBitmap(Canvas canvas, Rect rect_bitmap, Rect rect_cavans, Bitmap bitmap)
    {
        if (rect_cavans == null) {
            rect_cavans = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        
        Paint mpaint = new Paint();
        canvas.drawBitmap(bitmap, rect_bitmap, rect_cavans, mpaint);
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setAngle(int angle) {
		if(angle < 0){
			angle = 0;
		}
		if(angle > 180){
			angle = 180;
		}
		this.angle = angle;
		postInvalidate();
	}
	
	public void setMax(float max){
		System.out.println("max:"+max);
		this.max = max;
	}
	public void setValue(float value){
		this.value = value;
		// Example: value 25 with max 100 gives 45 degrees; results outside 0 to 180 are clamped by
		// setAngle.
		int angle = (int)(value / max *180);
		setAngle(angle);
	}
	@Override
    public void computeScroll() {
        super.computeScroll();
        //判断Scroller是否执行完毕：
        if (mScroller.computeScrollOffset()) {
            //通知View重绘-invalidate()->onDraw()->computeScroll()
        	float x = mScroller.getCurrX();
        	float y = mScroller.getCurrY();
        	// The scroller's x is used directly as degrees, without the clamp in setAngle.
        	angle = (int) (x);
        	postInvalidate();
        }

    }

}
