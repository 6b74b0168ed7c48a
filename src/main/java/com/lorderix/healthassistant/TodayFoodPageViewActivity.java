/*
 * Shows the signed-in user's food intake on two swipeable pages: a daily page that splits one
 * day's records into four meal lists (mType "0" to "3") with per-meal and total calories, and a
 * chart page that plots calories summed per day over a week, month, quarter or year range. Each
 * page is wired up lazily in MyViewPagerAdapter.instantiateItem, and both pages share activity
 * fields: list, curDate and sumValue for the daily page, and oDay, startDate and endDate for the
 * chart. PublicMethod.foodRefresh connects this screen to FoodsActivity: onCreate sets it to 0,
 * the add-food button sets it to 2, and onResume reloads the day when it is above 1. The daily
 * page also posts DownloadeAdviceRunnable, which calls DietPrescriptionService and adds the
 * returned meal plan as views.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.lorderix.adapter.FoodListViewAdapter;
import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.FoodBean;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserItemDictionary;
import com.lorderix.callwcfservice.DietPrescriptionService;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class TodayFoodPageViewActivity extends Activity {

	/**
	 * Formats the per-meal calorie sums with at most two decimals and no trailing zeros, so
	 * 200.456 prints as "200.46" and 200.0 prints as "200".
	 */
	DecimalFormat df2;
	
	/**
	 * Pages inflated in InitViewPager: view2 is the daily food page (position 0) and view3 is the
	 * chart page (position 1).
	 */
	private View view2, view3;
	private ViewPager viewPager; // 页卡内容
	private List<View> views; // Tab页面列表
	private ImageView imageView; // 动画图片
	private TextView textView2, textView3;
	private int offset = 0; // 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	/**
	 * offset and bmpW must be set by InitImageView before MyOnPageChangeListener is built, because
	 * its fields `one` and `two` are computed from them at construction.
	 */
	private int bmpW;// 动画图片宽度

	private TextView mtxtviewsugg = null; // 主界面上显示 饮食方案
	/**
	 * A single Intent that is reused for every launch of FoodsActivity, with its target class set
	 * again before each start.
	 */
	private Intent mIntent = new Intent();
	/**
	 * Used only in onCreate to read the personal settings; the daily and chart queries go through
	 * dbManager instead.
	 */
	private DBManager mDBManager = null; // SQL数据库的引用

	/**
	 * The latest personal settings for the current user. They are read by DownloadeAdviceRunnable,
	 * which falls back to fixed defaults when this is null.
	 */
	PersonalSetBean pmodel = null;
	/**
	 * Running calorie total for the shown day. Each init*Data method adds to it, so it must be
	 * reset to 0 before a reload or the totals would grow on every refresh.
	 */
	private double sumValue = 0;
	private DBManager dbManager;
	private Button btnback = null;

	@Override
	protected void onResume() {
		// Only a value above 1 triggers a reload. That value is set when the add-food button opens
		// FoodsActivity, so coming back from it refreshes the lists. It also guarantees that
		// InitPage2 has already created the lists and adapters that update() uses.
		if (PublicMethod.foodRefresh > 1) {
			update();
		}

		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_food_pageview);
		mDBManager = new DBManager(TodayFoodPageViewActivity.this);
		// Loaded before the pager is built, so pmodel is ready when page 0 posts the advice
		// download.
		pmodel = mDBManager.getPersonalSet(PublicMethod.CurUser.mUserID);

		List<PersonalSetBean> personsetList = mDBManager
				.getPersonalSetList(PublicMethod.CurUser.mUserID);
		// Takes the last element of the settings list as the user's most recent entry. If the list
		// is empty, the shared value is left unchanged.
		if (personsetList.size() > 0) {
			PublicMethod.LastPersonalset = personsetList
					.get(personsetList.size() - 1);
		}

		dbManager = new DBManager(TodayFoodPageViewActivity.this);
		df2 = new DecimalFormat("#.##");
		
		// 当前刷新状态值
		PublicMethod.foodRefresh = 0;
		
		// btnback must be looked up before InitImageView, which adds its width to bmpW, and before
		// addListener, which attaches the finish handler.
		btnback = (Button) this.findViewById(R.id.btn_handpageBack);
		addListener();
		

		// InitImageView runs before InitViewPager because the page-change listener created there
		// reads offset and bmpW once, when it is constructed.
		InitImageView();
		InitTextView();
		InitViewPager();

		// Marks the first header as selected to match the pager's starting page 0.
		textView2.setTextColor(Color.WHITE);
		textView2.setTextSize(20f);
	   	
	}

	// 更新统计数据
	private void update() {
		// Reset first, because the four init*Data calls only ever add to sumValue.
		sumValue = 0;
		initData();
		initBreakFastData();
		initLunchData();
		initDinnerData();
		initSnackData();

		// Each adapter gets its list handed back again and is told to redraw. Because the init
		// methods clear and refill the same list objects, the adapters show the new day's records.
		snack_adapter.setList(snack_list);
		snack_adapter.notifyDataSetChanged();
		dinner_adapter.setList(dinner_list);
		dinner_adapter.notifyDataSetChanged();
		lunch_adapter.setList(lunch_list);
		lunch_adapter.notifyDataSetChanged();
		breakfast_adapter.setList(breakfast_list);

		// The total is printed as a raw double (for example "200.0"), not through df2 like the
		// per-meal sums.
		if (txtFoodcal != null) {
			txtFoodcal.setText("今日摄入" + sumValue + "千卡路里");
		}

		breakfast_adapter.notifyDataSetChanged();
	}

	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view is attached to the container first, so the activity-wide findViewById
			// calls in InitPage2 and InitCalendar can find the widgets inside it.
			container.addView(mListViews.get(position), 0);

			// Position 0 wires the daily page and position 1 wires the chart page. If the pager
			// destroys a page and creates it again, this setup runs again and rebuilds lists,
			// adapters and listeners.
			if (position == 4) {
			} else {
				if (position == 0) {
					InitPage2();
					addListenerpage2();
				} else if (position == 1) {

					findViews3();
					InitCalendar();
					BindChart();
				}
			}

			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Builds the daily page: it finds its widgets, loads today's records into the four meal
		 * lists, sets up the previous-day and next-day arrows, binds the meal adapters and
		 * schedules the advice download.
		 */
		private void InitPage2() {
			btnAddFood = (Button) findViewById(R.id.btnAddFood);
			txtFoodcal = (TextView) findViewById(R.id.txt_food_cal);
			text_snack = (TextView) findViewById(R.id.text_snack);
			text_dinner = (TextView) findViewById(R.id.text_dinner);
			text_lunch = (TextView) findViewById(R.id.text_lunch);
			text_breakfast = ((TextView) findViewById(R.id.text_breakfast));

			timeTestView = (TextView) findViewById(R.id.textView1);
			btnDateSubtract = (ImageView) findViewById(R.id.imageView1);
			btnDateAdd = (ImageView) findViewById(R.id.imageView2);

			breakfast_listView = (ListView) findViewById(R.id.list_breakfast);
			lunch_listView = (ListView) findViewById(R.id.list_lunch);
			dinner_listView = (ListView) findViewById(R.id.list_dinner);
			snack_listView = (ListView) findViewById(R.id.list_snack);

			// New lists are created here, so each rebuild of page 0 starts from empty lists and
			// these lists become the ones the new adapters own.
			breakfast_list = new ArrayList<FoodBean>();
			lunch_list = new ArrayList<FoodBean>();
			dinner_list = new ArrayList<FoodBean>();
			snack_list = new ArrayList<FoodBean>();
			list = new ArrayList<DaliyFoodBean>();
			
			// The daily page always opens on the current day; the arrows then move curDate one day
			// at a time.
			curDate = new Date(System.currentTimeMillis());
			timeTestView.setText(PublicMethod.getDateString(curDate, 7));
			
			initData();

			sumValue = 0;
			initBreakFastData();
			initLunchData();
			initDinnerData();
			initSnackData();

			if (txtFoodcal != null) {
				txtFoodcal.setText("今日摄入" + sumValue + "千卡路里");
			}
			

			// 日期减1
			btnDateSubtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curDate = PublicMethod.getDate(curDate, -1);
					timeTestView.setText(PublicMethod.getDateString(curDate, 7));
					// Inside this adapter class, update() resolves to the adapter's own update
					// method, which reloads the records for the new curDate.
					update();
				}
			});

			// 日期加1
			btnDateAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curDate = PublicMethod.getDate(curDate, 1);
					timeTestView.setText(PublicMethod.getDateString(curDate, 7));
					update();
				}
			});

			// Adapters are created after the lists are filled, so the first draw already shows the
			// loaded day.
			breakfast_adapter = new FoodListViewAdapter(TodayFoodPageViewActivity.this, breakfast_list);
			breakfast_listView.setAdapter(breakfast_adapter);
			  
			lunch_adapter = new FoodListViewAdapter(TodayFoodPageViewActivity.this,lunch_list);
			lunch_listView.setAdapter(lunch_adapter);

			dinner_adapter = new FoodListViewAdapter(TodayFoodPageViewActivity.this,dinner_list);
			dinner_listView.setAdapter(dinner_adapter);

			snack_adapter = new FoodListViewAdapter(TodayFoodPageViewActivity.this,snack_list);
			snack_listView.setAdapter(snack_adapter);

			// 饮食方案: fetched from the service into its place on this page
			layoutview = (LinearLayout) findViewById(R.id.layout_diet_advice);
			mtxtviewsugg = (TextView) findViewById(R.id.txt_diet_suggest);
			// The runnable is posted to the layout, so it runs later on the main thread. This lets
			// it add views and show Toasts directly.
			layoutview.post(new DownloadeAdviceRunnable());
		}

		// 更新统计数据
		private void update() {
			initData();
			sumValue = 0;
			initBreakFastData();
			initLunchData();
			initDinnerData();
			initSnackData();

			if (txtFoodcal != null) {
				txtFoodcal.setText("今日摄入" + sumValue + "千卡路里");
			}

			snack_adapter.setList(snack_list);
			snack_adapter.notifyDataSetChanged();
			dinner_adapter.setList(dinner_list);
			dinner_adapter.notifyDataSetChanged();
			lunch_adapter.setList(lunch_list);
			lunch_adapter.notifyDataSetChanged();
			breakfast_adapter.setList(breakfast_list);
			breakfast_adapter.notifyDataSetChanged();
		}

		private void addListenerpage2() {
			btnAddFood.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mIntent.setClass(TodayFoodPageViewActivity.this, FoodsActivity.class);
					startActivity(mIntent);
					// Set when leaving for FoodsActivity so that onResume reloads the lists on
					// return.
					PublicMethod.foodRefresh =2;
				}
			});
		}

		private void findViews3() {
			relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		}

		/**
		 * Builds the chart page controls. Week is the preselected range, matching the default oDay
		 * of 7, and it is made non-clickable while selected.
		 */
		private void InitCalendar() {

			week = (Button) findViewById(R.id.networkfriend_week);
			month = (Button) findViewById(R.id.networkfriend_month);
			season = (Button) findViewById(R.id.networkfriend_season);
			year = (Button) findViewById(R.id.networkfriend_year);

			// These fields were first bound to the daily page arrows in InitPage2. Listeners are
			// attached to the view objects themselves, so the daily arrows keep their handlers
			// after the fields are pointed at the chart page arrows.
			btnDateSubtract = (ImageView) findViewById(R.id.btn_date_subtract);
			btnDateAdd = (ImageView) findViewById(R.id.btn_date_add);
			txtDateSection = (TextView) findViewById(R.id.txt_date_section);

			setButton();
			week.setSelected(true);
			week.setTextColor(Color.WHITE);
			week.setClickable(false);

			// A local date that hides the curDate field, so setting up the chart never moves the
			// daily page's date.
			Date curDate = new Date(System.currentTimeMillis());
			CalcDate(curDate, 0);
			txtDateSection.setText(PublicMethod.getDateString(startDate, 0)
					+ "-" + PublicMethod.getDateString(endDate, 0));

			btnDateSubtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Steps from the current range's start date. For example, with oDay 30 the
					// date moves back one month and CalcDate then snaps the range to that month's
					// first and last days.
					CalcDate(startDate, -1);

					txtDateSection.setText(PublicMethod.getDateString(startDate,
							oDay)
							+ "-"
							+ PublicMethod.getDateString(endDate, oDay));

					BindChart();
				}
			});

			btnDateAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CalcDate(startDate, 1);

					txtDateSection.setText(PublicMethod.getDateString(startDate,
							oDay)
							+ "-"
							+ PublicMethod.getDateString(endDate, oDay));

					BindChart();
				}
			});

		}

	}

	@Override
	protected void onRestart() {
		// Each time the activity restarts, the pager goes back to the daily page.
		if (viewPager != null) {
			viewPager.setCurrentItem(0);
		}
		super.onRestart();
	}

	/**
	 * 初始化ViewPager页卡内容
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Inflated without a parent; MyViewPagerAdapter attaches each view to the pager container
		// when the page is instantiated.
		view2 = inflater.inflate(R.layout.today_food, null);
		view3 = inflater.inflate(R.layout.food_record_layout, null);
	
		views.add(view2);
		views.add(view3);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// Constructed only now, after InitImageView has set offset and bmpW, because the
		// listener's `one` and `two` fields capture those values at creation.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		textView2 = (TextView) findViewById(R.id.text2);
		textView2.setText("膳食");
		textView3 = (TextView) findViewById(R.id.text3);
		textView3.setTextColor(0xff6cbbff);
		textView3.setTextSize(16f);

		textView2.setOnClickListener(new MyOnClickListener(0));
		textView3.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);
		// The cursor image is hidden, but its matrix and animations are still updated on every
		// page change.
		imageView.setVisibility(View.GONE);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度
		// Adds the back button's width to the bitmap width, and the result sets the cursor's
		// starting offset.
		bmpW = bmpW + btnback.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Centres the cursor within half the screen. For example, a 1080-pixel screen and a bmpW
		// of 100 give (540 - 100) / 2 = 220.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once from the offset and bmpW values at construction. Later changes to those
		 * fields in onPageSelected do not change `one`. With offset 220 and bmpW 100, one is 540.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The page that was selected decides which header is highlighted and where the cursor
		 * matrix is placed. bmpW is recomputed here without the back button's width.
		 */
		public void onPageSelected(int arg0) {
			bmpW = BitmapFactory.decodeResource(getResources(),
					R.drawable.a)
					.getWidth();// 获取图片宽度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;// 获取分辨率宽度
			if (arg0 == 0) {
				// For example, screenW 1080 and bmpW 100 give (360 - 100) / 3 = 86, plus 70 makes
				// 156. Page 1 uses 86 - 60 = 26.
				offset = (screenW / 3 - bmpW) / 3 + 70;
				textView3.setTextColor(0xff6cbbff);
				textView3.setTextSize(16f);
				textView2.setTextColor(Color.WHITE);
				textView2.setTextSize(20f);
			} else if (arg0 == 1) {
				offset = (screenW / 3 - bmpW) / 3 - 60;
				textView3.setTextColor(Color.WHITE);
				textView3.setTextSize(20f);
				textView2.setTextColor(0xff6cbbff);
				textView2.setTextSize(16f);
				// Switching to the chart page also reloads the daily records through the
				// activity's update().
				update();
			}
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			imageView.setImageMatrix(matrix);

			
			int m4 = one * arg0;
			if(arg0 == 2){
				m4 = one * arg0 - 290 ;
			}
			// Slides the cursor from the old page's slot to the new one. With one = 540, going
			// from page 0 to page 1 animates x from 0 to 540.
			Animation animation = new TranslateAnimation(one * currIndex, m4, 0, 0);
			// The new page is stored only after the animation start point has been taken from the
			// previous value.
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	}

	/** 
	 * 头标点击监听 
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		/**
		 * Styles the headers right away, then switches pages. When the page actually changes, the
		 * pager also calls onPageSelected, which applies the same styles and may reload the data.
		 */
		public void onClick(View v) {
			if (index == 0) {
				textView3.setTextColor(0xff6cbbff);
				textView3.setTextSize(16f);
				textView2.setTextColor(Color.WHITE);
				textView2.setTextSize(20f);
			} else if (index == 1) {
				textView3.setTextColor(Color.WHITE);
				textView3.setTextSize(20f);
				textView2.setTextColor(0xff6cbbff);
				textView2.setTextSize(16f);
			}
			viewPager.setCurrentItem(index);
		}
	}

	private Button btnAddFood;
	private TextView txtFoodcal = null;
	private TextView text_snack, text_dinner, text_lunch, text_breakfast;

	private ListView breakfast_listView, lunch_listView, dinner_listView,
			snack_listView;
	private List<FoodBean> breakfast_list, lunch_list, dinner_list, snack_list;

	private FoodListViewAdapter breakfast_adapter, lunch_adapter,
			dinner_adapter, snack_adapter;
	private ImageView btnDateSubtract, btnDateAdd;

	List<DaliyFoodBean> list;

	/**
	 * Copies every breakfast record (mType "0") into a FoodBean for the list, writes the meal's
	 * calorie sum into text_breakfast, and adds the same amounts to sumValue. For example, records
	 * of 120.5 and 80 show "200.5" and add 200.5 to the day total.
	 */
	private void initBreakFastData() {
		breakfast_list.clear();

		// 计算早餐总摄入量
		double value = 0;
		for(int i=0;i<list.size();i++){
			if (list.get(i).mType.equals("0")) {
				FoodBean bean = new FoodBean();
				// The record's mID is carried in the list bean's mClassId field.
				bean.mClassId = list.get(i).mID;
				bean.mFoodName = list.get(i).mFoodName;
				bean.mCaloriesValue = list.get(i).mCalorieValue;
				bean.mIntakeValue = list.get(i).mIntakeValue;
				value += list.get(i).mCalorieValue;
				sumValue += list.get(i).mCalorieValue;
				breakfast_list.add(bean);
			}
		}
		

		text_breakfast.setText(df2.format(value));
	}

	/**
	 * Same steps as the breakfast method, for records with mType "1".
	 */
	private void initLunchData() {
		lunch_list.clear();

		// 计算午餐摄入量
		double value = 0;
		for(int i=0;i<list.size();i++){
			if (list.get(i).mType.equals("1")) {
				FoodBean bean = new FoodBean();
				bean.mClassId = list.get(i).mID;
				bean.mFoodName = list.get(i).mFoodName;
				bean.mCaloriesValue = list.get(i).mCalorieValue;
				bean.mIntakeValue = list.get(i).mIntakeValue;
				value += list.get(i).mCalorieValue;
				sumValue += list.get(i).mCalorieValue;
				lunch_list.add(bean);
			}
		}

		text_lunch.setText(df2.format(value));
	}

	/**
	 * Same steps as the breakfast method, for records with mType "2".
	 */
	private void initDinnerData() {
		dinner_list.clear();

		// 计算晚餐摄入量
		double value = 0;
		for(int i=0;i<list.size();i++){
			if (list.get(i).mType.equals("2")) {
				FoodBean bean = new FoodBean();
				bean.mClassId = list.get(i).mID;
				bean.mFoodName = list.get(i).mFoodName;
				bean.mCaloriesValue = list.get(i).mCalorieValue;
				bean.mIntakeValue = list.get(i).mIntakeValue;
				value += list.get(i).mCalorieValue;
				sumValue += list.get(i).mCalorieValue;
				dinner_list.add(bean);
			}
		}
		text_dinner.setText(df2.format(value));
	}

	/**
	 * Same steps as the breakfast method, for records with mType "3". Records of any other type
	 * are not shown in any list and are not counted in sumValue.
	 */
	private void initSnackData() {
		snack_list.clear();

	    // 计算零食摄入量
		double value = 0;
		for(int i=0;i<list.size();i++){
			if (list.get(i).mType.equals("3")) {
				FoodBean bean = new FoodBean();
				bean.mClassId = list.get(i).mID;
				bean.mFoodName = list.get(i).mFoodName;
				bean.mCaloriesValue = list.get(i).mCalorieValue;
				bean.mIntakeValue = list.get(i).mIntakeValue;
				value += list.get(i).mCalorieValue;
				sumValue += list.get(i).mCalorieValue;
				snack_list.add(bean);
			}
		}
		text_snack.setText( df2.format(value));
	}

	private void initData() {
		// Replaces the shared list with the user's records for the date string of curDate. All
		// four meal methods read from this list, so it must be loaded before they run.
		list = dbManager.getDaliyFoodByFlag(
				PublicMethod.CurUser.mUserID, PublicMethod.GetDateString(curDate));
	}

	RelativeLayout relativeLayout;
	/**
	 * Chart range in days. It also selects how CalcDate steps and which x labels are used: 7 for a
	 * week, 30 for a month, 90 for a quarter, and 365 or any other value for a year.
	 */
	private int oDay = 7;// 时间跨度（天），默认一周
	private TextView txtDateSection;// 时间区间

	Button month, season, week, year;

	// 设置按钮的公共属性
	private void setButton() {
		// Puts all four range buttons back into their unselected look and makes them clickable, so
		// the caller can then mark exactly one as selected.
		week.setSelected(false);
		month.setSelected(false);
		season.setSelected(false);
		year.setSelected(false);

		week.setTextColor(0xff42a8ff);
		month.setTextColor(0xff42a8ff);
		season.setTextColor(0xff42a8ff);
		year.setTextColor(0xff42a8ff);

		week.setClickable(true);
		month.setClickable(true);
		season.setClickable(true);
		year.setClickable(true);
	}

	// 按钮的点击事件
	public void chooseTime(View v) {

		// Handles a tap on a range button. The tapped button is highlighted and made non-clickable
		// so it cannot be tapped again. Its id sets oDay, the range is recalculated around today,
		// and the chart is redrawn.
		setButton();
		((Button) v).setSelected(true);
		((Button) v).setTextColor(Color.WHITE);
		((Button) v).setClickable(false);

		Date curDate = new Date(System.currentTimeMillis());
		// An id not listed here leaves oDay unchanged, so the range is recalculated with the
		// previous span.
		switch (v.getId()) {
		case R.id.networkfriend_week:
			oDay = 7;
			break;
		case R.id.networkfriend_month:
			oDay = 30;
			break;
		case R.id.networkfriend_season:
			oDay = 90;
			break;
		case R.id.networkfriend_year:
			oDay = 365;
			break;
		}

		CalcDate(curDate, 0);
		txtDateSection.setText(PublicMethod.getDateString(startDate, oDay)
				+ "-" + PublicMethod.getDateString(endDate, oDay));
		BindChart();
	}

	// 往图表中填充数据
	private void BindChart() {
		// The typeface is loaded from the assets again on every redraw, including each arrow tap
		// and range change.
		Typeface mTf = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "OpenSans-Regular.ttf");
		
		LineChart chart = (LineChart) findViewById(R.id.chart);
		chart.setDrawYValues(false);
		chart.setDescription("");
		chart.setDrawVerticalGrid(true);
		chart.setDrawGridBackground(false);
		chart.setDrawLegend(false);

		// x-axis labels
		XLabels xl = chart.getXLabels();
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTypeface(mTf);

		// y-axis label count
		YLabels yl = chart.getYLabels();
		yl.setTypeface(mTf);
		yl.setLabelCount(5);

		// Replaces the chart data and replays a one-second animation along the x axis.
		chart.setData(generateDataLine(0)); // 设置数据
		chart.animateX(1000); // 动画
	}

	/**
	 * Wraps the daily calorie points in a single styled line. The x labels are picked by oDay:
	 * week names for 7, days of the start month for 30, quarter labels for 90, and month labels
	 * otherwise.
	 */
	private LineData generateDataLine(int cnt) {
		ArrayList<String> xAxis = new ArrayList<String>();
		ArrayList<Entry> e1 = getFatData();

		LineDataSet d1 = new LineDataSet(e1, "摄入卡路里");
		d1.setLineWidth(2.0f);
		d1.setCircleSize(3.0f);
		d1.setHighLightColor(Color.rgb(244, 117, 117));
		d1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		d1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(d1);
		ArrayList<String> xLable;
		if (oDay == 7) {
			xLable = PublicMethod.getWeeks();
		} else if (oDay == 30) {
			xLable = PublicMethod.getDays(startDate);
		} else if (oDay == 90) {
			xLable = PublicMethod.getQuarters(startDate);
		} else {
			xLable = PublicMethod.getMonths(startDate);
		}

		LineData cd = new LineData(xLable, sets);
		return cd;
	}

	// 从数据库获得绘图数据
	private ArrayList<Entry> getFatData() {

		// Produces one chart point per calendar day that has records between startDate and
		// endDate. The x value is the number of days after startDate, and the y value is the day's
		// calories rounded to one decimal.
		ArrayList<Entry> e1 = new ArrayList<Entry>();

		String _startTime = PublicMethod.getString(startDate);
		String _endTime = PublicMethod.getString(endDate);
		
		
		List<DaliyFoodBean> list1 = dbManager.queryDaliyFoodReportByTime(
				PublicMethod.CurUser.mUserID, _startTime, _endTime);
		List<DaliyFoodBean> list = new ArrayList<DaliyFoodBean>();
		
		// 按日期合并同一天的摄入量
		String curDateStr = "";
		// Merges neighbouring rows that share an mIntakeDate by adding each later row's calories
		// into the bean at index m. For dates A, A, B with 100, 50 and 200, the result is A: 150
		// and B: 200. Rows for the same date that are not next to each other stay separate until
		// the next step.
		for(int i = 0,m=0; i < list1.size(); i++)
		{
			if(curDateStr.equals("") ){//第一次进来
				curDateStr = list1.get(i).mIntakeDate;
				list.add(list1.get(i));
			}else{
				String curDateStr1 = list1.get(i).mIntakeDate;
				if(curDateStr.equals(curDateStr1)){
					// The bean being changed is the same object as the first row of that date in
					// list1, so the sum is written into that row.
					DaliyFoodBean bean = list.get(m);
					float mCalorieValue = bean.mCalorieValue;
					bean.mCalorieValue = mCalorieValue+list1.get(i).mCalorieValue;
					curDateStr = curDateStr1;
				}else{
					list.add(list1.get(i));
					curDateStr = list1.get(i).mIntakeDate;
					m++;
				}
			}
		}

		// 定义一个SimpleDateFormat的实例，用来设置日期显示的格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 定义一个Calendar的实例（这个实例用来设置一个日期，默认是当前日期）
		Calendar c = Calendar.getInstance();

		if (list != null) {

			ArrayList<UserItemDictionary> dicts = new ArrayList<UserItemDictionary>();

			// Groups the merged rows again by month and day of month, so matching days that were
			// not neighbours are added into one UserItemDictionary entry.
			for (int j = 0; j < list.size(); j++) {
				java.util.Date c1 = null;
				try {
					c1 = sdf.parse(list.get(j).mIntakeDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.setTime(c1);

				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);

				boolean isUpdate = false;
				int index = 0;
				for(int i=0;i < dicts.size();i++){
					if (dicts.get(i).Month == month && dicts.get(i).Day == day) {
						isUpdate = true;
						index = i;
					}
				}
				if (!isUpdate) {
					UserItemDictionary dict = new UserItemDictionary(c1,	list.get(j).mCalorieValue, month, day);
					dicts.add(dict);

				} else {
					dicts.get(index).TestValue += list.get(j).mCalorieValue;
				}

			}
			for (int i = 0; i < dicts.size(); i++) {

				// 距开始日期的天数
				long space = (dicts.get(i).TestDate.getTime() - startDate
						.getTime()) / (1000 * 3600 * 24);

				double step = ((double) 1);

				// Rounds to one decimal. For example, 123.46 becomes 1234.6, rounds to 1235, and
				// gives 123.5.
				final float value = ((float) Math.round((float) dicts.get(i).TestValue * 10)) / 10;

				// The x index is the whole number of days between this day and startDate. A day
				// two days after the start is plotted at x = 2, because step is 1.
				e1.add(new Entry(value, (int) (space / step)));
			}
			return e1;
		} else {
			return e1;
		}

	}

	// 根据时间偏移量 (1 + ，-1 -)，获得开始时间和结束时间
	private void CalcDate(Date d, int offset) {
		// Moves d by offset ranges and stores the start and end of the range that contains the
		// result in startDate and endDate. The chart and the range label both read those fields.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		if (oDay == 7) {
			c.add(Calendar.DAY_OF_MONTH, oDay * offset);
		} else if (oDay == 30) {
			c.add(Calendar.MONTH, offset);
		} else if (oDay == 90) {
			c.add(Calendar.MONTH, 3 * offset);
		} else {
			c.add(Calendar.YEAR, offset);
		}
		int year = c.get(Calendar.YEAR);
		// Calendar months count from 0, so 1 is added before computing the month's day count and
		// building the date strings.
		int month = c.get(Calendar.MONTH) + 1;
		int dayCount = PublicMethod.GetMonthDayCount(year, month);

		// 定义一个SimpleDateFormat的实例，用来设置日期显示的格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		if (oDay == 7) {
			String _date = sdf.format(c.getTime());
			String week = PublicMethod.getWeekOfDate(Date.valueOf(_date));

			int i = 0;
			// Finds the position of the shifted day's week name in PublicMethod.getWeeks(). Going
			// back that many days puts startDate on the day named by the list's first entry.
			for (String value : PublicMethod.getWeeks()) {
				if (value == week) {
					break;
				} else {
					i++;
				}
			}

			c.add(Calendar.DAY_OF_MONTH, -i);
			String _startDate = sdf.format(c.getTime());
			startDate = Date.valueOf(_startDate);

			// The week ends six days after its start, which gives seven days including both ends.
			c.add(Calendar.DAY_OF_MONTH, 6);
			String _endDate = sdf.format(c.getTime());
			endDate = Date.valueOf(_endDate);

		} else if (oDay == 30) {
			// 1号
			String _startDate = year + "-" + month + "-" + "1";
			// A month range runs from day 1 to the last day given by GetMonthDayCount for that
			// year and month.
			startDate = Date.valueOf(_startDate);

			// 月末一天
			String _endDate = year + "-" + month + "-" + dayCount;

			endDate = Date.valueOf(_endDate);

		} else if (oDay == 90) {
			// 季节
			if (month <= 3) {
				// The quarter is chosen from the shifted month. For example, month 8 falls into
				// the third branch and gives the range from 7-1 to 9-30 of that year.
				String _startDate = year + "-1-1";
				startDate = Date.valueOf(_startDate);

				String _endDate = year + "-3-31";
				endDate = Date.valueOf(_endDate);

			} else if (month <= 6) {
				String _startDate = year + "-4-1";
				startDate = Date.valueOf(_startDate);

				String _endDate = year + "-6-30";
				endDate = Date.valueOf(_endDate);

			} else if (month <= 9) {
				String _startDate = year + "-7-1";
				startDate = Date.valueOf(_startDate);

				String _endDate = year + "-9-30";
				endDate = Date.valueOf(_endDate);

			} else {
				String _startDate = year + "-10-1";
				startDate = Date.valueOf(_startDate);

				String _endDate = year + "-12-31";
				endDate = Date.valueOf(_endDate);

			}

		} else {
			// 年
			String _startDate = year + "-1-1";
			// A year range covers the whole calendar year of the shifted date.
			startDate = Date.valueOf(_startDate);

			String _endDate = year + "-12-31";
			endDate = Date.valueOf(_endDate);
		}

	}

	private Date curDate = null;// 当前日期
	private TextView timeTestView; // 显示当前日期
	private Date startDate = null, endDate = null;
	private LinearLayout layoutview = null;
	
	/**
	 * The back button simply finishes the activity.
	 */
	private void addListener() {
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 从服务端获取饮食建议并显示
	 */
	public class DownloadeAdviceRunnable implements Runnable {

		public DownloadeAdviceRunnable() {
		}

		/**
		 * Builds the request parameters from the current user and settings, calls the service
		 * once, and either shows the returned error text or appends header, item and subtotal
		 * views for the three meals plus a day total.
		 */
		@Override
		public void run() {
		
			try {
				// Returns a two-element range; the first element is used as the lower bound and
				// the midpoint of the two becomes m1. For example, 30 and 40 give m1 = 35 and m2 =
				// 30.
				double[] muscleStandard = PublicMethod.GetMaxMinValueBySex(8,
						PublicMethod.CurUser.mWeight, Integer
								.parseInt(PublicMethod.CurUser.mSex));

				double m1 = muscleStandard[0]
						+ ((muscleStandard[1] - muscleStandard[0]) / 2);
				double m2 = muscleStandard[0];

				// Defaults that are used when the user has no stored personal settings.
				double swl = 0.3;
				double ez = 50.0;
				double df = 50.0;

				if (pmodel != null) {
					swl = pmodel.mWeekWeight;
					ez = pmodel.mMovementWeight;
					df = pmodel.mFoodWeight;
				}

				// 设置接口传输参数
				final DietPrescriptionService dps = new DietPrescriptionService(
						PublicMethod.CurUser.mUserID, Integer.parseInt(PublicMethod.CurUser.mSex),
						"" + PublicMethod.bodyFat, "" + PublicMethod.bodyMuscle,
						"" + m1, "" + m2, "" + swl, "" + ez, "" + df);

				// A successful run adds at least six views to layoutview, so once the layout has
				// more than three children, later runs skip the download and do not add a second
				// copy.
				int counts = layoutview.getChildCount();
				if (counts > 3) {

				} else {
					SoapObject result;
					
					try {
						// A failed call shows a retry Toast and stops without adding anything.
						result = dps.LoadResult();
					} catch (Exception ex) {
						Toast.makeText(getApplicationContext(),"网络异常,请重试", Toast.LENGTH_LONG).show();
						return;
					}
					
					// A null result or one with no properties also shows the retry Toast.
					if(result == null || result.getPropertyCount() < 1){
						Toast.makeText(getApplicationContext(),"网络异常,请重试", Toast.LENGTH_LONG).show();
						
					}else {

						String txtDiet = "";						
						SoapObject tmpsoap = (SoapObject) result.getProperty(0);
						
						// A non-empty ErrInfo from the service is shown in the suggestion text
						// view instead of any meal rows.
						if(tmpsoap.getProperty("ErrInfo") != null && !tmpsoap.getProperty("ErrInfo").toString().equals("")){
							mtxtviewsugg.setText(tmpsoap.getProperty("ErrInfo").toString());
						}else{
						
							//设置行间边距				
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
							// This one LayoutParams object is reused for every subtotal and total
							// line.
							lp.setMargins(0, 0, 30, 5);
							
							/** 添加早餐内容到布局 **/
							LayoutInflater myInflater = LayoutInflater.from(TodayFoodPageViewActivity.this);  
							// Each meal gets an inflated header row with its label, then one
							// TextView that lists each returned item on its own line.
							View zhaoView = myInflater.inflate(R.layout.advice_text_line,null);
							TextView v1 = (TextView)zhaoView.findViewById(R.id.textView_foodtype);
							v1.setText("早餐");
							layoutview.addView(zhaoView);
							
							String zhaochan = "";	
							
							if(tmpsoap.getProperty("Breakfast") != null){
								SoapObject contents = (SoapObject) tmpsoap.getProperty("Breakfast");								
								int count = contents.getPropertyCount();
								for (int i = 0; i < count; i++) {				
									String Strsoap = contents.getPropertyAsString(i);
									zhaochan += Strsoap;
									zhaochan += "\n";
								}
							}
							TextView txt1 = new TextView(TodayFoodPageViewActivity.this);
							txt1.setTextColor(Color.WHITE);
							txt1.setText(zhaochan);			
							layoutview.addView(txt1);
							
							// A subtotal line is added only when the service returned that meal's
							// calorie value.
							if (null != tmpsoap.getProperty("BreakfastCaloriesValue")) {
								TextView zhaoTotal = new TextView(TodayFoodPageViewActivity.this);
								zhaoTotal.setTextColor(Color.WHITE);
								zhaoTotal.setHeight(48);
								zhaoTotal.setGravity(5);
								zhaoTotal.setLayoutParams(lp);
								zhaoTotal.setText("小计："+ tmpsoap.getProperty("BreakfastCaloriesValue") +"千卡");
								layoutview.addView(zhaoTotal);
							}
							
							/** 添加午餐内容到布局 **/
							View wuView = myInflater.inflate(R.layout.advice_text_line,null);
							TextView v2 = (TextView)wuView.findViewById(R.id.textView_foodtype);
							v2.setText("午餐");
							layoutview.addView(wuView);
							
							String wuchan = "";
							
							if(tmpsoap.getProperty("Lunch") != null){
							SoapObject contents = (SoapObject) tmpsoap.getProperty("Lunch");
							int count = contents.getPropertyCount();
							for (int i = 0; i < count; i++) {
								String Strsoap = contents.getPropertyAsString(i);

								wuchan+=Strsoap;
								wuchan+="\n";
								
							}
							}
							TextView txt2 = new TextView(TodayFoodPageViewActivity.this);
							txt2.setTextColor(Color.WHITE);
							txt2.setText(wuchan);
							layoutview.addView(txt2);
							
							if (null != tmpsoap.getProperty("LunchCaloriesValue")) {
								TextView wuTotal = new TextView(TodayFoodPageViewActivity.this);
								wuTotal.setTextColor(Color.WHITE);
								wuTotal.setHeight(48);
								wuTotal.setGravity(5);
								wuTotal.setLayoutParams(lp);
								wuTotal.setText("小计："+ tmpsoap.getProperty("LunchCaloriesValue").toString()+"千卡");
								layoutview.addView(wuTotal);
							}
							
							/** 添加晚餐内容到布局 **/
							View wanView = myInflater.inflate(R.layout.advice_text_line,null);
							TextView v3 = (TextView)wanView.findViewById(R.id.textView_foodtype);
							v3.setText("晚餐");
							layoutview.addView(wanView);
							
							String wanchan = "";
							
							if(tmpsoap.getProperty("Dinner") != null){
							SoapObject contents = (SoapObject) tmpsoap.getProperty("Dinner");
							int count = contents.getPropertyCount();
							for (int i = 0; i < count; i++) {
								String Strsoap = contents.getPropertyAsString(i);

								wanchan+=Strsoap;
								wanchan+="\n";
								
							}
							}						
							TextView txt3 = new TextView(TodayFoodPageViewActivity.this);
							txt3.setTextColor(Color.WHITE);
							txt3.setText(wanchan);
							layoutview.addView(txt3);
							
							if (null != tmpsoap.getProperty("DinnerCaloriesValue")) {
								TextView wanTotal = new TextView(TodayFoodPageViewActivity.this);
								wanTotal.setTextColor(Color.WHITE);
								wanTotal.setHeight(48);
								wanTotal.setGravity(5);
								wanTotal.setLayoutParams(lp);
								wanTotal.setText("小计："+ tmpsoap.getProperty("DinnerCaloriesValue").toString() +"千卡");
								layoutview.addView(wanTotal);
							}
							
							/** 一日总计 **/
							if (null != tmpsoap.getProperty("DayCaloriesValue")) {
								TextView total = new TextView(TodayFoodPageViewActivity.this);
								total.setTextColor(Color.WHITE);
								total.setHeight(48);
								total.setGravity(5);
								total.setLayoutParams(lp);
								total.setText("全天总计："+ tmpsoap.getProperty("DayCaloriesValue").toString() + "千卡");
								layoutview.addView(total);
							}
							
							System.out.println("WCF返回的数据是：" + result.getProperty(0));
							// txtDiet is never filled, so the text view gets an empty string. Its
							// length of 0 is at most 5, so it is hidden once the meal rows are
							// built.
							mtxtviewsugg.setText(txtDiet);
							if (mtxtviewsugg.getText().length() <= 5) {
								
								mtxtviewsugg.setVisibility(View.INVISIBLE);
								
							}
						}
					}

				}
			
			} catch (Exception ex) {
			}
		}
	}

}
