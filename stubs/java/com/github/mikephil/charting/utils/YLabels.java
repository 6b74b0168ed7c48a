/*
 * Stand-in for the MPAndroidChart 1.x API (not served here): how the y labels are drawn.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class YLabels {
	int labelCount = 6;
	Typeface typeface;

	public void setLabelCount(int count) {
		labelCount = count;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	public Typeface getTypeface() {
		return typeface;
	}
}
