/*
 * Copies each partner's name into the adapter once, at construction, shown with the platform's
 * one-line row layout.
 */
package com.lorderix.healthassistant;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the names of the partners, one a row.
 */
class MyPartnerAdapter extends ArrayAdapter<String> {
	MyPartnerAdapter(List<PBody> bodies, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		for (PBody body : bodies)
			add(body.name);
	}
}
