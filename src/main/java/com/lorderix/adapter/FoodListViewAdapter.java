/*
 * Adapts one meal's FoodBean list to a list view, one platform text row per food showing name,
 * grams eaten and kilocalories.
 */
package com.lorderix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorderix.baen.FoodBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One row per food of a meal: its name, the amount eaten and its calories.
 */
public class FoodListViewAdapter extends BaseAdapter {
	private final Context context;
	private List<FoodBean> list;

	public FoodListViewAdapter(Context context, List<FoodBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; no change is signalled from here, so notifyDataSetChanged has to
	 * follow.
	 */
	public void setList(List<FoodBean> list) {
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
		// Reuses a recycled row when one is given.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		FoodBean food = list.get(position);
		// Two spaces separate the parts and '#.##' trims decimals: 150.0 g of a 174.5 kcal food
		// reads "Rice  150克  174.5千卡".
		DecimalFormat df = new DecimalFormat("#.##");
		((TextView) convertView).setText(food.mFoodName + "  " + df.format(food.mIntakeValue) + "克  "
				+ df.format(food.mCaloriesValue) + "千卡");
		return convertView;
	}
}
