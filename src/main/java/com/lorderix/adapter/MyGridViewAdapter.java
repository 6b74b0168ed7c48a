/*
 * Adapts a SportBean list to a grid of platform text cells; the type fixed at construction decides
 * whether each cell shows the time spent.
 */
package com.lorderix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorderix.baen.SportBean;

import java.util.List;

/**
 * One cell per sport. Type 0 (the day's sports) adds the time spent; type 1 (the sport library)
 * shows the name alone.
 */
public class MyGridViewAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Only 0 adds the time line; every other value shows the name alone.
	 */
	private final int type;
	private List<SportBean> list;

	public MyGridViewAdapter(Context context, List<SportBean> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	/**
	 * Replaces the list without notifying; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<SportBean> list) {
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
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		SportBean sport = list.get(position);
		((TextView) convertView).setText(type == 0 ? sport.name + "\n" + sport.time + sport.unit : sport.name);
		return convertView;
	}
}
