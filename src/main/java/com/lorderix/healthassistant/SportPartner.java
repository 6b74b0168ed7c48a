/*
 * Lists the current user's sport records for one day in a grid, with each sport shown once, and
 * shows the day's total calories. initListView queries DBManager for the user and curDate, merges
 * records with the same sport ID and builds the SportBean list that the adapter displays. The
 * arrow buttons move curDate and reload through updateList, and an incoming intent whose "type" is
 * "update" reloads as well. The add button opens SportsActivity from a background thread behind a
 * loading dialog, and the save button opens MotionRecordActivity.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderix.adapter.MyGridViewAdapter;
import com.lorderix.baen.SportBean;
import com.lorderix.baen.SportItemBean;
import com.lorderix.baen.SportItemValueBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SportPartner extends Activity 
{
	private MyGridViewAdapter adapter;
	private GridView spListView;
	private Button btnBack;
	private TextView textViewTitle;
	private Button btnSave;
	private Button buttonAdd = null;
	private TextView timeTestView;
	private String time;
	private Intent mIntent = new Intent();
	private TextView text_sumCaloriesValue;
	private List<SportBean> list;
	private DBManager dbManager;
	private List<SportItemValueBean> list_sport_value;
	private double sumCaloriesValue = 0;
	private ImageView btnDateSubtract = null;
	private ImageView btnDateAdd = null;
	/**
	 * Starts as today. Every reload queries this date, so the arrows must change it before calling
	 * updateList.
	 */
	private Date curDate = null;

	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_partner);
		// findViews creates dbManager, which must exist before initListView queries it.
		findViews();

		curDate = new Date(System.currentTimeMillis());

		// The list is filled before the adapter is created, so the first frame already shows
		// today's records.
		list = new ArrayList<SportBean>();
		initListView();
		adapter = new MyGridViewAdapter(this, list, 0);
		spListView.setAdapter(adapter);
		timeTestView.setText(PublicMethod.getDateString(curDate, 7));
	}

	private void findViews() 
	{
		btnSave = (Button) findViewById(R.id.btnSave);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("运动伙伴");
		btnSave.setText("记录");
		btnSave.setVisibility(View.VISIBLE);
		btnBack = (Button) findViewById(R.id.btnBack);
		buttonAdd = (Button) findViewById(R.id.sport_buttonAdd);
		timeTestView = (TextView) findViewById(R.id.textView1);
		spListView = (GridView) findViewById(R.id.gridview);
		text_sumCaloriesValue = (TextView) findViewById(R.id.text_sumCaloriesValue);
		btnDateSubtract = (ImageView) findViewById(R.id.btn_date_subtract);
		btnDateAdd = (ImageView) findViewById(R.id.btn_date_add);
		addListener();
		dbManager = new DBManager(SportPartner.this);
	}

	private void initListView() 
	{
		// Clearing the list and the total first keeps a reload from adding onto the previous day's
		// data.
		list.clear();
		sumCaloriesValue = 0;
		list_sport_value = dbManager.getSportItemValueBeanByDate(
				PublicMethod.CurUser.mUserID,
				PublicMethod.GetDateString(curDate));

		// 合并同一运动项目的时长与消耗
		for (int i = 0; i < list_sport_value.size(); i++) 
		{
			// This removes later duplicates in place. The j-- step keeps the item that shifts into
			// slot j from being skipped. For example, [A 10 min 50 cal, B 20 min 80 cal, A 5 min
			// 25 cal] becomes [A 15 min 75 cal, B 20 min 80 cal].
			for (int j = i + 1; j < list_sport_value.size(); j++) 
			{
				if (list_sport_value.get(i).mSportID
						.equals(list_sport_value.get(j).mSportID)) 
				{
					list_sport_value.get(i).mMovementTime += list_sport_value
							.get(j).mMovementTime;
					list_sport_value.get(i).mConsumptionCal += list_sport_value
							.get(j).mConsumptionCal;
					list_sport_value.remove(j);
					j--;
				}
			}
		}

		for (int i = 0; i < list_sport_value.size(); i++) 
		{
			SportItemBean temp_bean = new SportItemBean();
			// Looks up the sport's name and unit by ID. The new SportItemBean created above is
			// discarded for the returned one.
			temp_bean = dbManager
					.getSportItemBean(list_sport_value.get(i).mSportID);
			SportBean bean = new SportBean();
			bean.name = temp_bean.mSportName;
			bean.time = "" + list_sport_value.get(i).mMovementTime;
			bean.unit = temp_bean.mUint;
			double tempCaloriesValue = list_sport_value.get(i).mConsumptionCal;
			// Totals the merged calories. In the example above this gives 75 + 80 = 155.
			sumCaloriesValue += list_sport_value.get(i).mConsumptionCal;
			list.add(bean);
		}
		// "#.##" drops trailing zeros and keeps at most two decimals, so 155.0 shows as "155" and
		// 12.5 as "12.5".
		DecimalFormat df2 = new DecimalFormat("#.##");
		text_sumCaloriesValue.setText("" + df2.format(sumCaloriesValue));
	}

	private LoadingDialog pd;
	/**
	 * Built during construction on the main thread, so handleMessage runs there, where the dialog
	 * may be dismissed.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			pd.dismiss();// 隐藏对话框
		}
	};

	private void processLoginThread() 
	{
		// pd is assigned before the thread starts, so the handler always has a dialog to dismiss.
		pd = LoadingDialog.show(SportPartner.this, "登录", "正在登录…");
		new Thread() 
		{
			@Override
			public void run() 
			{
				// Starts SportsActivity from the worker thread and then posts message 0 to close
				// the dialog.
				IntentSportsActivity();
				handler.sendEmptyMessage(0);
			}
		}.start();// 开启线程
	}

	private void addListener() 
	{

		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		buttonAdd.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				processLoginThread();
			}
		});
		// This second registration replaces the empty listener set above, so the save button opens
		// MotionRecordActivity.
		btnSave.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				IntentMotionRecordActivity();
			}
		});
		
		btnDateSubtract.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Passes -1 to PublicMethod.getDate, then shows and reloads the result. The add
				// arrow does the same with +1.
				curDate = PublicMethod.getDate(curDate, -1);
				timeTestView.setText(PublicMethod.getDateString(curDate, 7));
				updateList();
			}
		});
		btnDateAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				curDate = PublicMethod.getDate(curDate, 1);
				timeTestView.setText(PublicMethod.getDateString(curDate, 7));
				updateList();
			}
		});
	}

	//刷新listview列表
	private void updateList()
	{
		// initListView refills the same list object, and notifyDataSetChanged redraws the grid
		// from it.
		initListView();
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// SportsActivity's back button sends this "update" extra. The extra must be present,
		// because equals is called on the result of getStringExtra.
		if (intent.getStringExtra("type").equals("update")) 
		{
			updateList();
		}
	}

	/**
	 * 切换到SportsActivity页面
	 * 
	 */
	public void IntentSportsActivity() 
	{
		// mIntent is shared with IntentMotionRecordActivity, and setClass retargets that same
		// intent on each call.
		mIntent.setClass(SportPartner.this, SportsActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 切换到MotionRecordActivity页面
	 * 
	 */
	public void IntentMotionRecordActivity() 
	{
		mIntent.setClass(SportPartner.this, MotionRecordActivity.class);
		startActivity(mIntent);
	}
}
