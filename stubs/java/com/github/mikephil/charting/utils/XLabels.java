/*
 * Stand-in for the MPAndroidChart 1.x API (not served here): how the x labels are drawn.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class XLabels {
	public enum XLabelPosition {
		TOP, BOTTOM
	}

	XLabelPosition position = XLabelPosition.TOP;
	Typeface typeface;

	public void setPosition(XLabelPosition position) {
		this.position = position;
	}

	public XLabelPosition getPosition() {
		return position;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
