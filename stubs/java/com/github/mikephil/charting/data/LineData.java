/*
 * Stand-in for the MPAndroidChart 1.x API (not served here): the x labels and the lines of a
 * line chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {
	private final ArrayList<String> xVals;
	private final ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}
}
