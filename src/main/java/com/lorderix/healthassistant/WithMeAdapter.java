/*
 * Copies each user's name into the adapter once, at construction, shown with the platform's
 * one-line row layout.
 */
package com.lorderix.healthassistant;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the names of the users who share a favourite sport, one a row.
 */
class WithMeAdapter extends ArrayAdapter<String> {
	WithMeAdapter(List<WithMeBody> bodies, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		for (WithMeBody body : bodies)
			add(body.name);
	}
}
