/*
 * A chart marker whose layout must contain a TextView with id tvContent; the chart calls
 * refreshContent with the touched entry.
 */
package com.lorderix.healthassistant;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * Shows the value of the touched chart entry.
 */
public class MyMarkerView extends MarkerView {
	private final TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// Looked up once here so each refresh only sets text.
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		// Writes the value as String.valueOf gives it, such as 72.5 shown as "72.5".
		tvContent.setText(String.valueOf(e.getVal()));
	}
}
