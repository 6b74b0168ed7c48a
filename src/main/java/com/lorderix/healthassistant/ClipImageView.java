/*
 * Extends the platform ImageView without adding behaviour; the constructor only passes the context
 * and layout attributes up.
 */
package com.lorderix.healthassistant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image BlurDialog slides out; BlurDialog hands it the part of its bitmap still on screen.
 */
public class ClipImageView extends ImageView {
	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
