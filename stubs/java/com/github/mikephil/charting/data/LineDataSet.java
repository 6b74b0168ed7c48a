/*
 * Stand-in for the MPAndroidChart 1.x API (not served here): one line of entries with its label
 * and colours.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet {
	final ArrayList<Entry> entries;
	final String label;
	public float lineWidth = 1f;
	public float circleSize = 4f;
	int color = 0xff8ceaff;
	public int circleColor = 0xff8ceaff;
	public int highLightColor = 0xffff9800;

	public LineDataSet(ArrayList<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public ArrayList<Entry> getYVals() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The width is kept as given, in pixels and unclamped; MPAndroidChart clamps it and converts
	 * it from dp.
	 */
	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public void setHighLightColor(int color) {
		highLightColor = color;
	}
}
