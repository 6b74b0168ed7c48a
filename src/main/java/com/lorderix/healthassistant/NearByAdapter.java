/*
 * Copies each nearby person's name into the adapter at construction, shown with the platform's
 * one-line row layout.
 */
package com.lorderix.healthassistant;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the names of the people nearby, one a row.
 */
class NearByAdapter extends ArrayAdapter<String> {
	NearByAdapter(List<Body> bodies, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		for (Body body : bodies)
			add(body.name);
	}
}
