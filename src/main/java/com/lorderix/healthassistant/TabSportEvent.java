/*
 * Shows sport items in two grids: every item from getAllSportItemBean, and the current user's
 * items from getMySportItemBean. initGrisView and initMyGrisView turn SportItemBean rows into
 * SportBean display objects, refilling list and myList. onCreate builds an adapter for each list
 * after the first load, and updateList reloads both lists and hands them to the adapters. One
 * onItemClick serves both grids, tells them apart by source view, and opens AddSportEventActivity
 * with the bean and a "type" extra naming the grid.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lorderix.adapter.MyGridViewAdapter;
import com.lorderix.baen.SportBean;
import com.lorderix.baen.SportItemBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class TabSportEvent extends Activity implements AdapterView.OnItemClickListener {
	private TextView txtView_sportname = null;
	private TextView txtView_sportheatQuantity = null;
	private TextView txtView_sportTime = null;
	private GridView gridView;
	private GridView myGridView;
	private MyGridViewAdapter adapter;
	private MyGridViewAdapter myAdapter;
	private DBManager dbManager;
	private List<SportBean> list;
	private List<SportBean> myList;
	private List<SportItemBean> sportItem_list;
	private Button btnSportFrameSave = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_event);
		// This must run before the loaders because it creates dbManager.
		findViews();
		// Both lists must exist before the loaders run, since the loaders clear them first.
		myList = new ArrayList<SportBean>();
		list = new ArrayList<SportBean>();
		initMyGrisView();
		initGrisView();

		adapter = new MyGridViewAdapter(this, list, 1);
		gridView.setAdapter(adapter);

		myAdapter = new MyGridViewAdapter(this, myList, 1);
		myGridView.setAdapter(myAdapter);
	}

	/**
	 * 初始化视图
	 */
	private void findViews() {
		txtView_sportname = (TextView) findViewById(R.id.sport_textView_name);
		txtView_sportheatQuantity = (TextView) findViewById(R.id.sport_textView_heatQuantity);
		txtView_sportTime = (TextView) findViewById(R.id.sport_textView_sportsTime);
		btnSportFrameSave = (Button) findViewById(R.id.btnFrameSave);
		myGridView = (GridView) findViewById(R.id.mygridview);
		gridView = (GridView) findViewById(R.id.gridview1);
		myGridView.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		dbManager = new DBManager(this);
	}

	// 生成GirdView
	private void initGrisView() {
		list.clear();
		sportItem_list = new ArrayList<SportItemBean>();
		sportItem_list = dbManager.getAllSportItemBean();
		for (int i = 0; i < sportItem_list.size(); i++) {
			SportBean bean = new SportBean();
			bean.name = sportItem_list.get(i).mSportName;
			bean.sportID = sportItem_list.get(i).mSportID;
			bean.mCaloriesValue = sportItem_list.get(i).mCaloriesValue;
			bean.unit = sportItem_list.get(i).mUint;
			// The time is turned into text by concatenation, so 30 becomes "30".
			bean.time = sportItem_list.get(i).mTimeSpan + "";
			list.add(bean);
		}
	}

	private void initMyGrisView() {
		myList.clear();
		sportItem_list = new ArrayList<SportItemBean>();
		// The query is filtered by PublicMethod.CurUser.mUserID, so a current user must be set.
		sportItem_list = dbManager
				.getMySportItemBean(PublicMethod.CurUser.mUserID);
		for (int i = 0; i < sportItem_list.size(); i++) {
			SportBean bean = new SportBean();
			bean.name = sportItem_list.get(i).mSportName;
			bean.sportID = sportItem_list.get(i).mSportID;
			bean.mCaloriesValue = sportItem_list.get(i).mCaloriesValue;
			bean.unit = sportItem_list.get(i).mUint;
			bean.time = sportItem_list.get(i).mTimeSpan + "";
			myList.add(bean);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String type = intent.getStringExtra("type");
		// Writing the literal first means a missing extra (null) is simply ignored.
		if ("update".equals(type)) {
			updateList();
		}
	}

	/**
	 * 刷新列表
	 */
	public void updateList() {
		initGrisView();
		initMyGrisView();
		// Both loaders refill list and myList in place; each adapter then receives its list
		// through setList and is told to redraw.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		myAdapter.setList(myList);
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The source view is compared by reference; any click not from myGridView is treated as a
		// click on the default grid.
		if (arg0 == myGridView)// 如果点击的是用户自定义区域
		{
			SportBean beam = myList.get(arg2);
			Intent intent = new Intent();
			intent.setClass(TabSportEvent.this, AddSportEventActivity.class);
			intent.putExtra("bean", beam);
			// The "type" extra tells AddSportEventActivity whether the item came from the user's
			// grid or the default grid.
			intent.putExtra("type", "myGridView");
			startActivity(intent);
		} else// 如果点击的是默认项目
		{
			SportBean beam = list.get(arg2);
			Intent intent = new Intent();
			intent.setClass(TabSportEvent.this, AddSportEventActivity.class);
			intent.putExtra("bean", beam);
			intent.putExtra("type", "gridView");
			startActivity(intent);
		}
	}
}
