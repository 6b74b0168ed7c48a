/*
 * Setters store a value and call invalidate; onDraw repaints everything from those fields each
 * time: a grey full ring, a coloured arc for progress, the text large at the centre and the step
 * target smaller below it.
 */
package com.lorderix.CircularImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows the progress in percent, with a text in its centre and the step target
 * under it.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private int textColor = Color.WHITE;
	private int progressColor = Color.GREEN;
	private int targetStep;
	private String text = "";

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewText(String text) {
		this.text = text;
		invalidate();
	}

	/** Progress in percent, kept within 0 to 100. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	public int getProgress() {
		return progress;
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	public void setCricleProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setTargetstep(int step) {
		targetStep = step;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stroke is a twelfth of the shorter side and is subtracted from the radius so the ring
		// stays inside the view: a 240 px square gives stroke 20 and r 100.
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(progressColor);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a 90 degree
		// quarter ring, 100 a full one.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r / 2.5f);
		canvas.drawText(text, cx, cy, paint);
		paint.setTextSize(r / 5f);
		canvas.drawText("目标 " + targetStep + " 步", cx, cy + r / 2.5f, paint);
	}
}
