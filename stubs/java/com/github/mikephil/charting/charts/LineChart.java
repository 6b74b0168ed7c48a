/*
 * Stand-in for the MPAndroidChart 1.x API (not served here): a plain line chart. It draws the
 * x labels, a few y labels, each data set as a line with circles, and, when touch and highlight
 * are on, the marker view over the entry nearest to a tap.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public class LineChart extends View {
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;
	private MarkerView markerView;
	private String description = "";
	private boolean drawYValues = true, drawVerticalGrid = true, drawGridBackground = true, drawLegend = true;
	private boolean touchEnabled = true, highlightEnabled = true, highlightIndicatorEnabled = true;
	private float phaseX = 1f;
	private int highlightSet = -1;
	private Entry highlight;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		highlight = null;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDrawYValues(boolean enabled) {
		drawYValues = enabled;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		drawVerticalGrid = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setDrawLegend(boolean enabled) {
		drawLegend = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
		highlightIndicatorEnabled = enabled;
	}

	public void setMarkerView(MarkerView view) {
		markerView = view;
	}

	/** The plain chart neither drags nor zooms: these three settings change nothing. */
	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	/** Draws the lines from left to right over the given time. */
	public void animateX(int durationMillis) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(durationMillis);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				phaseX = (Float) a.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float left() {
		return 60f;
	}

	private float right() {
		return getWidth() - 20f;
	}

	private float top() {
		return 20f;
	}

	private float bottom() {
		return getHeight() - 40f;
	}

	private int xCount() {
		return Math.max(2, data.getXVals().size());
	}

	private float xPos(int index) {
		return left() + (right() - left()) * index / (xCount() - 1);
	}

	private float[] yRange() {
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets())
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
				max = Math.max(max, e.getVal());
			}
		if (min > max)
			return new float[] { 0f, 1f };
		if (min == max)
			return new float[] { min - 1f, max + 1f };
		return new float[] { min, max };
	}

	private float yPos(float value, float[] range) {
		return bottom() - (bottom() - top()) * (value - range[0]) / (range[1] - range[0]);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || getWidth() == 0)
			return;
		float[] range = yRange();
		paint.setStrokeWidth(1f);
		paint.setTextSize(22f);
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xfff0f0f0);
			canvas.drawRect(left(), top(), right(), bottom(), paint);
		}
		paint.setColor(Color.GRAY);
		paint.setTypeface(yLabels.getTypeface());
		// The y labels fall at exactly this many even steps from the data's lowest to highest
		// value, not at the rounded steps MPAndroidChart picks.
		int yCount = Math.max(2, yLabels.getLabelCount());
		for (int i = 0; i < yCount; i++) {
			float v = range[0] + (range[1] - range[0]) * i / (yCount - 1);
			float y = yPos(v, range);
			canvas.drawLine(left(), y, right(), y, paint);
			canvas.drawText(String.format("%.1f", v), 4f, y + 8f, paint);
		}
		paint.setTypeface(xLabels.getTypeface());
		float labelY = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? getHeight() - 10f : 16f;
		for (int i = 0; i < data.getXVals().size(); i++) {
			if (drawVerticalGrid)
				canvas.drawLine(xPos(i), top(), xPos(i), bottom(), paint);
			canvas.drawText(data.getXVals().get(i), xPos(i) - 16f, labelY, paint);
		}
		float maxX = xPos(0) + (right() - left()) * phaseX;
		for (LineDataSet set : data.getDataSets()) {
			paint.setStrokeWidth(set.lineWidth);
			float px = 0, py = 0;
			boolean first = true;
			for (Entry e : set.getYVals()) {
				float x = xPos(e.getXIndex()), y = yPos(e.getVal(), range);
				if (x > maxX)
					break;
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(set.getColor());
				if (!first)
					canvas.drawLine(px, py, x, y, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(set.circleColor);
				canvas.drawCircle(x, y, set.circleSize, paint);
				if (drawYValues)
					canvas.drawText(String.valueOf(e.getVal()), x, y - 8f, paint);
				px = x;
				py = y;
				first = false;
			}
		}
		paint.setStrokeWidth(1f);
		if (description.length() > 0)
			canvas.drawText(description, right() - paint.measureText(description), bottom() - 6f, paint);
		if (drawLegend) {
			float x = left();
			for (LineDataSet set : data.getDataSets()) {
				paint.setColor(set.getColor());
				canvas.drawText(set.getLabel(), x, top() + 16f, paint);
				x += paint.measureText(set.getLabel()) + 20f;
			}
		}
		if (highlight != null && markerView != null) {
			float x = xPos(highlight.getXIndex()), y = yPos(highlight.getVal(), range);
			if (highlightIndicatorEnabled) {
				paint.setColor(data.getDataSets().get(highlightSet).highLightColor);
				canvas.drawLine(x, top(), x, bottom(), paint);
			}
			markerView.refreshContent(highlight, highlightSet);
			markerView.draw(canvas, x, y);
		}
	}

	/** A tap highlights the entry nearest to it. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null)
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP && highlightEnabled) {
			float best = Float.MAX_VALUE;
			highlight = null;
			for (int s = 0; s < data.getDataSets().size(); s++)
				for (Entry e : data.getDataSets().get(s).getYVals()) {
					float d = Math.abs(xPos(e.getXIndex()) - event.getX());
					if (d < best) {
						best = d;
						highlight = e;
						highlightSet = s;
					}
				}
			invalidate();
		}
		return true;
	}
}
