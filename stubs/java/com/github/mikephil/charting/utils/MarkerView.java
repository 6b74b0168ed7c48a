/*
 * Stand-in for the MPAndroidChart 1.x API (not served here): the view a chart shows over the
 * entry that was touched. Subclasses fill it in refreshContent.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {
	private float xOffset, yOffset;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		View inflated = LayoutInflater.from(context).inflate(layoutResource, this);
		inflated.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	public abstract void refreshContent(Entry e, int dataSetIndex);

	public void setOffsets(float x, float y) {
		xOffset = x;
		yOffset = y;
	}

	/** Draws the marker with its offsets applied at (x, y) of the chart. */
	public void draw(Canvas canvas, float x, float y) {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.save();
		canvas.translate(x + xOffset, y + yOffset);
		draw(canvas);
		canvas.restore();
	}
}
