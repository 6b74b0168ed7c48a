/*
 * Adapts a list of dictionary foods to a grid: each cell is the platform's single-text row, reused
 * when offered, showing the name over calories per reference grams.
 */
package com.lorderix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorderix.baen.FoodDictionaryBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One cell per food of the dictionary: its name and its calories per reference weight.
 */
public class FoodGridViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<FoodDictionaryBean> list;

	public FoodGridViewAdapter(Context context, List<FoodDictionaryBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view only gets its text replaced.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		FoodDictionaryBean food = list.get(position);
		// '#.##' keeps at most two decimals and drops trailing zeros, so 52.0 shows as 52 and
		// 12.346 as 12.35; a cell then reads e.g. "Apple\n52千卡/100克", kilocalories per grams.
		DecimalFormat df = new DecimalFormat("#.##");
		((TextView) convertView).setText(food.mFoodName + "\n" + df.format(food.mCaloriesValue) + "千卡/"
				+ df.format(food.mGramValue) + "克");
		return convertView;
	}
}
