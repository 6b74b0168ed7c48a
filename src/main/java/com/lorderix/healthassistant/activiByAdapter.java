/*
 * Copies each active user's name into the adapter at construction, shown with the platform's
 * one-line row layout.
 */
package com.lorderix.healthassistant;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the names of the active users, one a row.
 */
class activiByAdapter extends ArrayAdapter<String> {
	activiByAdapter(List<activiBody> bodies, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		for (activiBody body : bodies)
			add(body.name);
	}
}
