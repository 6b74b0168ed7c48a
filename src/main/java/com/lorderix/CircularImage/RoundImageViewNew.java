/*
 * Adds nothing to CircularImage; context and attributes pass straight through, so both draw alike.
 */
package com.lorderix.CircularImage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image, as CircularImage draws it.
 */
public class RoundImageViewNew extends CircularImage {
	public RoundImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
