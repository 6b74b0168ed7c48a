/*
 * Copies each member's name into the adapter once, at construction, using the platform's one-line
 * row layout; the list is not read again afterwards.
 */
package com.lorderix.healthassistant;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Lists the names of the family members, one a row.
 */
class FamilyByAdapter extends ArrayAdapter<String> {
	FamilyByAdapter(List<FamilyBody> bodies, Context context) {
		super(context, android.R.layout.simple_list_item_1);
		for (FamilyBody body : bodies)
			add(body.name);
	}
}
