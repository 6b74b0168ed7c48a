/*
 * Shows one day's meal records split into four lists, each with a calorie total, and lets the user
 * step the day backward and forward or delete a record after a long press and confirmation.
 * findViews builds the views and empty lists and loads the current day's rows from DBManager into
 * list. The four init methods then copy the rows whose type code is "0", "1", "2" or "3" into the
 * breakfast, lunch, dinner and snack lists and write each sum. update repeats that load and split
 * and pushes each list into its adapter; it runs after a date change, after a delete and when a
 * new intent carries type "update". curDate is the shared state that every reload reads.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderix.adapter.FoodListViewAdapter;
import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.FoodBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 今日膳食 分别展示早餐、午餐、晚餐、加餐的记录及热量合计 长按每项可删除
 */
public class TodayFoodActivity extends Activity {

	/**
	 * Reused by both navigation buttons; setClass swaps the target before each start.
	 */
	private Intent mIntent = new Intent();
	private Button btnAddFood; // 添加食物
	private Button btnCalendar; // 显示完整记录
	private TextView textViewTitle; // 标题栏

	private ImageView btnDateSubtract = null;
	private ImageView btnDateAdd = null;
	private TextView timeTestView = null;
	/**
	 * Day whose records are shown; it starts at the current time and is moved by the arrow
	 * buttons.
	 */
	private Date curDate = null;

	/**
	 * Formats calorie totals with at most two decimals and no trailing zeros, e.g. 350.456 shows
	 * as 350.46 and 200.0 as 200.
	 */
	DecimalFormat df2;
	private Button btnBack;
	// breakfast_list
	private ListView breakfast_listView;
	private FoodListViewAdapter breakfast_adapter;
	private List<FoodBean> breakfast_list;
	// lunch_list
	private ListView lunch_listView;
	private FoodListViewAdapter lunch_adapter;
	private List<FoodBean> lunch_list;
	// dinner_list
	private ListView dinner_listView;
	private FoodListViewAdapter dinner_adapter;
	private List<FoodBean> dinner_list;
	// snack_list
	private ListView snack_listView;
	private FoodListViewAdapter snack_adapter;
	private List<FoodBean> snack_list;
	// db
	private DBManager dbManager;
	/**
	 * Raw rows for curDate as returned by the database; the four meal lists are built from it.
	 */
	List<DaliyFoodBean> list;
	// 各餐热量合计
	private TextView text_breakfast;
	private TextView text_lunch;
	private TextView text_dinner;
	private TextView text_snack;
	LinearLayout layout_breakFast;
	LinearLayout layout_lunch;
	LinearLayout layout_dinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_food);
		findViews();
		addListener();
	}

	// 初始化
	public void findViews() {
		btnAddFood = (Button) findViewById(R.id.btnAddFood);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("今日膳食");
		btnCalendar = (Button) findViewById(R.id.btnLog);
		// Converts 35 dp to pixels for the calendar button width; at a display density of 2.0 this
		// is 70.0, rounded to 70 px.
		float fPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,
				this.getResources().getDisplayMetrics());
		int iPx = Math.round(fPx);
		btnCalendar.setWidth(iPx);
		btnCalendar.setBackgroundResource(R.drawable.btn_calendar_style);
		btnCalendar.setText("");
		btnCalendar.setVisibility(View.VISIBLE);

		text_snack = (TextView) findViewById(R.id.text_snack);
		text_dinner = (TextView) findViewById(R.id.text_dinner);
		text_lunch = (TextView) findViewById(R.id.text_lunch);
		text_breakfast = (TextView) findViewById(R.id.text_breakfast);

		timeTestView = (TextView) findViewById(R.id.textView1);
		btnDateSubtract = (ImageView) findViewById(R.id.imageView1);
		btnDateAdd = (ImageView) findViewById(R.id.imageView2);
		btnBack = (Button) findViewById(R.id.btnBack);
		// breakfast initView
		breakfast_listView = (ListView) findViewById(R.id.list_breakfast);
		// lunch initView
		lunch_listView = (ListView) findViewById(R.id.list_lunch);
		// dinner initView
		dinner_listView = (ListView) findViewById(R.id.list_dinner);
		// snack initView
		snack_listView = (ListView) findViewById(R.id.list_snack);
		// make array
		// breakfast
		breakfast_list = new ArrayList<FoodBean>();
		// lunch
		lunch_list = new ArrayList<FoodBean>();
		// dinner
		dinner_list = new ArrayList<FoodBean>();
		// snack
		snack_list = new ArrayList<FoodBean>();
		list = new ArrayList<DaliyFoodBean>();
		// The date label and the first load both depend on curDate, so it must be set before
		// initData runs.
		curDate = new Date(System.currentTimeMillis());
		timeTestView.setText(PublicMethod.getDateString(curDate, 7));

		dbManager = new DBManager(this);
		df2 = new DecimalFormat("#.##");
	
		// Order matters: initData must fill list before the split methods read it, and the meal
		// lists must be filled before the adapters below are built over them.
		initData();
		list.size();
		initBreakFastData();
		initLunchData();
		initDinnerData();
		initSnackData();
		

		// Moves curDate by -1 through PublicMethod.getDate, shows the new date and reloads all
		// four meals.
		btnDateSubtract.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				curDate = PublicMethod.getDate(curDate, -1);
				timeTestView.setText(PublicMethod.getDateString(curDate, 7));
				update();
			}
		});
		btnDateAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as the other arrow but with a step of +1.
				curDate = PublicMethod.getDate(curDate, 1);
				timeTestView.setText(PublicMethod.getDateString(curDate, 7));

				update();
			}
		});
		// Each adapter is given the same list object that the init methods clear and refill, and
		// update also hands that list over again via setList before notifying.
		breakfast_adapter = new FoodListViewAdapter(this, breakfast_list);
		breakfast_listView.setAdapter(breakfast_adapter);
		lunch_adapter = new FoodListViewAdapter(this, lunch_list);
		lunch_listView.setAdapter(lunch_adapter);
		dinner_adapter = new FoodListViewAdapter(this, dinner_list);
		dinner_listView.setAdapter(dinner_adapter);
		snack_adapter = new FoodListViewAdapter(this, snack_list);
		snack_listView.setAdapter(snack_adapter);
	}

	private void initData() {
		// Queries by the logged-in user's id and curDate's date string; the result replaces list
		// entirely.
		list = dbManager.getDaliyFoodByFlag(PublicMethod.CurUser.mUserID,PublicMethod.GetDateString(curDate));
	}

	// 写初始化早餐的方法
	private void initBreakFastData() {

		// Clearing first keeps repeated reloads from stacking duplicate rows.
		breakfast_list.clear();
		double temp = 0;
		for (int i = 0; i < list.size(); i++) {
			// Type code "0" marks a breakfast row, and mType must not be null or equals throws.
			// Each copied row keeps its database id in mClassId, which the delete handler later
			// passes back to DBManager.
			if (list.get(i).mType.equals("0")) {
				FoodBean foodBean = new FoodBean();
				foodBean.mClassId = list.get(i).mID;
				foodBean.mFoodName = list.get(i).mFoodName;
				foodBean.mCaloriesValue = list.get(i).mCalorieValue;
				foodBean.mIntakeValue = list.get(i).mIntakeValue;
				// Sums calories of the matching rows only; with no match the total stays 0 and is
				// shown as 0.
				temp+=list.get(i).mCalorieValue;
				breakfast_list.add(foodBean);
			}
		}
		text_breakfast.setText(df2.format(temp));
	}

	// update data
	private void update() {
		// Reload order: fetch rows for curDate, rebuild each meal list and total, then hand each
		// list to its adapter and notify it so the ListViews redraw.
		initData();
		initBreakFastData();
		initLunchData();
		initDinnerData();
		initSnackData();
		snack_adapter.setList(snack_list);
		snack_adapter.notifyDataSetChanged();
		dinner_adapter.setList(dinner_list);
		dinner_adapter.notifyDataSetChanged();
		lunch_adapter.setList(lunch_list);
		lunch_adapter.notifyDataSetChanged();
		breakfast_adapter.setList(breakfast_list);
		breakfast_adapter.notifyDataSetChanged();
	}

	// 同上
	private void initLunchData() {
		lunch_list.clear();
		 double temp =0;
		for (int i = 0; i < list.size(); i++) {
			// Type code "1" selects lunch rows; otherwise this is the same copy and sum as
			// breakfast.
			if (list.get(i).mType.equals("1")) {
				FoodBean foodBean = new FoodBean();
				foodBean.mClassId = list.get(i).mID;
				foodBean.mFoodName = list.get(i).mFoodName;
				foodBean.mCaloriesValue = list.get(i).mCalorieValue;
				foodBean.mIntakeValue = list.get(i).mIntakeValue;
				temp+=list.get(i).mCalorieValue;
				lunch_list.add(foodBean);
			}
		}
		text_lunch.setText(df2.format(temp));
	}

	// 同上
	private void initDinnerData() {
		dinner_list.clear();
		 double temp=0;
		for (int i = 0; i < list.size(); i++) {
			// Type code "2" selects dinner rows.
			if (list.get(i).mType.equals("2")) {
				FoodBean foodBean = new FoodBean();
				foodBean.mClassId = list.get(i).mID;
				foodBean.mFoodName = list.get(i).mFoodName;
				foodBean.mCaloriesValue = list.get(i).mCalorieValue;
				foodBean.mIntakeValue = list.get(i).mIntakeValue;
				temp+=list.get(i).mCalorieValue;
				dinner_list.add(foodBean);
			}
		}
		text_dinner.setText(df2.format(temp));
	}

	// 同上
	private void initSnackData() {
		snack_list.clear();
		double temp=0;
		for (int i = 0; i < list.size(); i++) {
			// Type code "3" selects snack rows.
			if (list.get(i).mType.equals("3")) {
				FoodBean foodBean = new FoodBean();
				foodBean.mClassId = list.get(i).mID;
				foodBean.mFoodName = list.get(i).mFoodName;
				foodBean.mCaloriesValue = list.get(i).mCalorieValue;
				foodBean.mIntakeValue = list.get(i).mIntakeValue;
				temp+=list.get(i).mCalorieValue;
				snack_list.add(foodBean);
			}
		}
		text_snack.setText(df2.format(temp));
	}

	// 收到更新通知时刷新数据
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an extra "type" equal to "update" triggers a reload; calling equals on the literal
		// also handles a missing extra, which yields null.
		if ("update".equals(intent.getStringExtra("type"))) {
			update();
		}
	}

	private void addListener() {
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		btnCalendar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setClass(TodayFoodActivity.this,
						FoodRecordActivity.class);
				startActivity(mIntent);

			}
		});
		btnAddFood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIntent.setClass(TodayFoodActivity.this, FoodsActivity.class);
				startActivity(mIntent);

			}
		});
		// 删除每个item信息 写到此处利用长按删除的方式
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// breakfast
		breakfast_listView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					// The pressed position is stored in this field so the dialog's inner callback
					// can read it later; the position parameter itself is not final.
					int Id = 0;

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Log.d("CORE", "长按早餐");
						Id = position;
						// builder is shared by all four lists, so each press resets the message
						// and both buttons before a new dialog is created.
						builder.setMessage("确定要删除该记录吗？")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Deletes by the stored database id, then update
												// rebuilds every list from the database, so the
												// screen shows what remains stored.
												dbManager
														.deleteDaliyFoodInfoByID(breakfast_list
																.get(Id).mClassId);
												breakfast_list.remove(Id);
												update();
											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											// Cancelling only closes the dialog; nothing is
											// deleted.
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
						AlertDialog ad = builder.create();
						ad.show();
						// Returning false leaves the long press unconsumed, so the ListView may
						// also treat it as an ordinary click.
						return false;
					}
				});
		// lunch
		lunch_listView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					int Id = 0;

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Log.d("CORE", "长按早餐1");
						Id = position;
						builder.setMessage("确定要删除该记录吗？")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												// Same delete flow as breakfast, keyed by the lunch
												// row's id.
												dbManager
														.deleteDaliyFoodInfoByID(lunch_list
																.get(Id).mClassId);
												lunch_list.remove(Id);
												update();
											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
						AlertDialog ad = builder.create();
						ad.show();
						return false;
					}
				});
		// dinner
		dinner_listView
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					int Id = 0;

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						Log.d("CORE", "长按早餐2");
						Id = position;
						builder.setMessage("确定要删除该记录吗？")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

												dbManager
														.deleteDaliyFoodInfoByID(dinner_list
																.get(Id).mClassId);
												dinner_list.remove(Id);
												update();
											}
										})
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {

											}
										});
						AlertDialog ad = builder.create();
						ad.show();
						return false;
					}
				});
		// snack
		snack_listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			int Id = 0;

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("CORE", "长按早餐3");
				Id = position;
				builder.setMessage("确定要删除该记录吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Snack deletion works the same way; Id comes from this
										// listener's own field, so presses on other lists do not
										// change it.
										dbManager
												.deleteDaliyFoodInfoByID(snack_list
														.get(Id).mClassId);
										snack_list.remove(Id);
										update();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								});
				AlertDialog ad = builder.create();
				ad.show();
				return false;
			}
		});
	}
}
