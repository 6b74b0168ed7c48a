/*
 * Stand-in for the MPAndroidChart 1.x API (not served here): a palette of line colours.
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
	/**
	 * These are other colours than MPAndroidChart's VORDIPLOM_COLORS, which are a pastel set.
	 */
	public static final int[] VORDIPLOM_COLORS = { 0xff4caf50, 0xffff9800, 0xff2196f3, 0xffe91e63, 0xff9c27b0 };
}
