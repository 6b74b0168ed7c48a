/*
 * Clips the ImageView's normal drawing to a circle, with center-crop scaling so the image fills
 * that circle.
 */
package com.lorderix.CircularImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn inside the largest circle that fits the view, as for a user's head photo.
 */
public class CircularImage extends ImageView {
	private final Path clip = new Path();

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		// Radius is half the shorter side: a 200×100 view gets radius 50 centred at (100, 50).
		clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip from outliving this draw.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
