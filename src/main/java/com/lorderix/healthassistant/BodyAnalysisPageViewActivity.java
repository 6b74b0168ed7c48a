/*
 * Shows a two-page body-analysis screen for the user held in PublicMethod.CurUser, reading test
 * results through DBManager. The first page shows BMI, body-fat percentage, BMR, score, body age
 * and a body-type image. The second page is an expandable list that grades each measured component
 * against a min/max range. onCreate sets up the cursor image, tab headers and ViewPager, and the
 * pager adapter fills each page when it is instantiated: findViews and SizeDetermination for page
 * 0, InitPage2 and getItemInfo for page 1. Fields such as BMI, Weight and intentPBF are written
 * while page 0 is built and are read back when the body image is tapped to fill the shared mIntent
 * extras.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderix.CircularImage.GroupItemView;
import com.lorderix.baen.AppItemsBean;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserComprehensiveEvaluationInfoBean;
import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.ComputationalFormula;
import com.lorderix.publicmethod.PublicMethod;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BodyAnalysisPageViewActivity extends Activity {
	/**
	 * Holds this activity so the nested list adapter can pass it to LayoutInflater.from.
	 */
	private Activity activity;

	private TextView textView1;
	private TextView textView2;
	private ViewPager viewPager;
	private ImageView imageView;// 动画图片
	private List<View> views;// Tab页面列表
	/**
	 * Horizontal pixel shift applied to the cursor image through a Matrix; set in InitImageView
	 * and recomputed for each page in onPageSelected.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page the cursor currently sits under; onPageSelected uses it as the start point of the slide
	 * animation before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Pixel width of the bitmap decoded from R.drawable.a, used with offset to size the cursor's
	 * travel between tabs.
	 */
	private int bmpW;// 动画图片宽度
	private View view1, view2;// 各个页卡

	private TextView mtxtviewsugg = null;
	/**
	 * Recomputed by both SizeDetermination and findViews from CurUser weight and height; the value
	 * is later sent as the "BMI" extra.
	 */
	private double BMI = 0;
	private double StandardWeight = 0;
	private double Weight = 0;
	/**
	 * Body-fat value taken from item 11 in SizeDetermination; it stays 0 when that item is missing
	 * or not positive.
	 */
	private double PBF = 0;
	/**
	 * Item 5's test value as a percentage of body weight, computed in findViews and sent as the
	 * "BPF" extra when the body image is tapped.
	 */
	private double intentPBF = 0;
	private int sizeBody = 7;

	private TextView mtvFigure = null;
	private TextView mtvBodyage = null;
	private TextView mtvScore = null;
	private TextView mtvTesttime = null;
	private TextView mtvBMR = null;
	private TextView mtvComprehensiveEvalution = null;
	private TextView mtvLeftCircleTop = null;
	private TextView mtvLeftCircleCenter = null;
	private TextView mtvLeftCircleBottom = null;
	private TextView mtvEightCircleTop = null;
	private TextView mtvRightCircleCenter = null;
	private TextView mtvRigthCircleBottom = null;

	private GroupItemView circuItem = null;

	private Button btnback = null;

	private ImageView mimgMotionSugg = null;
	private ImageView mimgNuritionSugg = null;
	private ImageView mimgbody = null;

	private LinearLayout linearLayoutsportSuggest = null;
	private LinearLayout linearLayoutnutritionsuggest = null;

	/**
	 * A single Intent reused by every navigation method, so extras put earlier (the body values,
	 * "ISSPORT") travel with each later launch until a key is overwritten.
	 */
	private Intent mIntent = new Intent();

	private DBManager mDBManager = null;

	/**
	 * Uses the default locale's number format; onCreate limits it to one fraction digit, so 22.857
	 * is shown as "22.9".
	 */
	NumberFormat ddf1 = NumberFormat.getNumberInstance();

	String tmp = "";

	/**
	 * Rows returned by getUserItemInfosForComponentAnalysis for the current user; getItemInfo
	 * replaces this list, and its size bounds the collapse loop in InitPage2.
	 */
	private List<UserItemInfoBean> UserItems = new ArrayList<UserItemInfoBean>();
	/**
	 * After getItemInfo this holds every graded item with the normal ones first and the rest
	 * after; the list adapter depends on that order.
	 */
	private List<UserItemStandard> NomalList = new ArrayList<UserItemStandard>();
	/**
	 * Collects items graded "正常" during getItemInfo before they are moved to the front of
	 * NomalList.
	 */
	private List<UserItemStandard> tmpNomalList = new ArrayList<UserItemStandard>();
	/**
	 * Number of graded items not labelled "正常"; with NomalList.size() it places the second header
	 * row at NomalList.size() - notNomalCount + 1.
	 */
	private int notNomalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_bodyanalysipageview);

		mDBManager = new DBManager(this);
		// The database is prepared before the pager is built, because instantiating page 0 and
		// page 1 queries it at once.
		mDBManager.initDatabase();
		ddf1.setMaximumFractionDigits(1);

		activity = this;

		btnback = (Button) findViewById(R.id.btn_badypageBack);

		// InitImageView must run before InitViewPager, because MyOnPageChangeListener captures
		// offset and bmpW in its field initialisers when it is created.
		InitImageView();
		InitTextView();
		InitViewPager();

		addListener();

		// Page 0 is current at start, so the second header gets the inactive style (blue
		// 0xff6cbbff, size 16), matching what onPageSelected applies.
		textView2.setTextColor(0xff6cbbff);
		textView2.setTextSize(16);

	}

	/**
	 * Wires the back button to finish the activity; there is no result to return.
	 */
	private void addListener() {
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BodyAnalysisPageViewActivity.this.finish();
			}
		});

	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.body_vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// Both pages are inflated without a parent; MyViewPagerAdapter attaches them to the pager
		// when it instantiates them.
		view1 = inflater.inflate(R.layout.analysis_physical, null);
		view2 = inflater.inflate(
				R.layout.gavin_view_analysis_component_listview_item, null);

		views.add(view1);
		views.add(view2);
		// Index 0 (analysis_physical) is the summary page and index 1 is the component list;
		// instantiateItem branches on these positions.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 初始化头标
	 */
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.body_text1);
		textView2 = (TextView) findViewById(R.id.body_text2);

		// The index passed in is the pager position each header switches to when clicked.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.body_cursor);
		// The cursor's width comes from decoding the drawable itself, so it follows the bitmap's
		// pixel size rather than the view's layout size.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor within the left half of the screen, then shifts it 30 px; for example
		// screen width 1080 and bitmap width 100 give (540 - 100) / 2 + 30 = 250.
		offset = (screenW / 2 - bmpW) / 2 + 30;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * 头标点击监听
	 * 
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int tabIndex) {
			this.index = tabIndex;
		}

		@Override
		public void onClick(View v) {
			if (index == 0) {
				textView2.setTextColor(0xff6cbbff);
				textView2.setTextSize(16);
				// -1 is the int value 0xFFFFFFFF, opaque white, which marks the active header at
				// size 20.
				textView1.setTextColor(-1);
				textView1.setTextSize(20);

			} else {
				textView1.setTextColor(0xff6cbbff);
				textView1.setTextSize(16);
				textView2.setTextColor(-1);
				textView2.setTextSize(20);
			}
			// When this changes the page, the pager also calls onPageSelected, which repeats the
			// styling and slides the cursor.
			viewPager.setCurrentItem(index);
		}
	};

	/**
	 * Chooses one of nine body types from a 3x3 grid, sets the matching image as mimgbody's
	 * background and returns its index. BMI (weight over height in cm squared divided by 10000)
	 * selects the column: under 18.5 gives 0, 18.5 to 25 inclusive gives 1, above 25 gives 2. Body
	 * fat selects the row, adding 0, 3 or 6 from high to low fat. Example: 70 kg and 175 cm give
	 * BMI 70 / 3.0625 = 22.86, column 1; with mSex "1" and body fat 15, row 3 gives 4. mimgbody
	 * must already be bound by findViews.
	 */
	private int SizeDetermination() {
		Resources res = getResources();
		BMI = PublicMethod.CurUser.mWeight
				/ (PublicMethod.CurUser.mHeight * PublicMethod.CurUser.mHeight / 10000.0);
		PBF = 0;
		// Item 11's test value is the body-fat input; a missing row or a value of 0 or below
		// leaves PBF at 0, which lands in the lowest-fat row.
		UserItemInfoBean useritem = mDBManager.getUserItemInfosForByItemId(
				PublicMethod.CurUser.mUserID, 11);
		if (useritem != null && useritem.mTestValue > 0) {
			PBF = useritem.mTestValue;
		}

		// Stays -1 only when no BMI branch matches, which happens when BMI is NaN (for example,
		// weight and height both 0).
		int i = -1;
		Drawable drawable = null;
		if (BMI < 18.5) {

			// mSex equal to "1" selects the sizemale images with fat thresholds 20 and 10; any
			// other value selects the sizefemale images with thresholds 30 and 20.
			if (PublicMethod.CurUser.mSex.equals("1")) {
				if (PBF >= 20) {
					drawable = res.getDrawable(R.drawable.sizemale0);
					mimgbody.setBackgroundDrawable(drawable);
					i = 0;
				} else if (PBF >= 10) {

					drawable = res.getDrawable(R.drawable.sizemale3);
					mimgbody.setBackgroundDrawable(drawable);
					i = 3;
				} else {
					drawable = res.getDrawable(R.drawable.sizemale6);
					mimgbody.setBackgroundDrawable(drawable);
					i = 6;
				}
			} else {
				if (PBF >= 30) {
					drawable = res.getDrawable(R.drawable.sizefemale0);
					mimgbody.setBackgroundDrawable(drawable);
					i = 0;
				} else if (PBF >= 20) {

					drawable = res.getDrawable(R.drawable.sizefemale3);
					mimgbody.setBackgroundDrawable(drawable);
					i = 3;
				} else {

					drawable = res.getDrawable(R.drawable.sizefemale6);
					mimgbody.setBackgroundDrawable(drawable);
					i = 6;
				}
			}
		} else if (BMI <= 25) {
			if (PublicMethod.CurUser.mSex.equals("1")) {
				if (PBF >= 20) {
					drawable = res.getDrawable(R.drawable.sizemale1);
					mimgbody.setBackgroundDrawable(drawable);
					i = 1;
				} else if (PBF >= 10) {

					drawable = res.getDrawable(R.drawable.sizemale4);
					mimgbody.setBackgroundDrawable(drawable);
					i = 4;
				} else {
					drawable = res.getDrawable(R.drawable.sizemale7);
					mimgbody.setBackgroundDrawable(drawable);
					i = 7;
				}
			} else {
				if (PBF >= 30) {
					drawable = res.getDrawable(R.drawable.sizefemale1);
					mimgbody.setBackgroundDrawable(drawable);
					i = 1;
				} else if (PBF >= 20) {

					drawable = res.getDrawable(R.drawable.sizefemale4);
					mimgbody.setBackgroundDrawable(drawable);
					i = 4;
				} else {

					drawable = res.getDrawable(R.drawable.sizefemale7);
					mimgbody.setBackgroundDrawable(drawable);
					i = 7;

				}
			}
		} else if (BMI >= 25) {
			if (PublicMethod.CurUser.mSex.equals("1")) {
				if (PBF >= 20) {
					drawable = res.getDrawable(R.drawable.sizemale2);
					mimgbody.setBackgroundDrawable(drawable);
					i = 2;
				} else if (PBF >= 10) {

					drawable = res.getDrawable(R.drawable.sizemale5);
					mimgbody.setBackgroundDrawable(drawable);
					i = 5;
				} else {
					drawable = res.getDrawable(R.drawable.sizemale8);
					mimgbody.setBackgroundDrawable(drawable);
					i = 8;
				}
			} else {
				// In this column the female thresholds use strict comparisons, so body fat of
				// exactly 30 maps to index 5 and exactly 20 maps to index 8, unlike the other
				// columns, where these values move one row up.
				if (PBF > 30) {
					drawable = res.getDrawable(R.drawable.sizefemale2);
					mimgbody.setBackgroundDrawable(drawable);
					i = 2;
				} else if (PBF > 20) {

					drawable = res.getDrawable(R.drawable.sizefemale5);
					mimgbody.setBackgroundDrawable(drawable);
					i = 5;
				} else {

					drawable = res.getDrawable(R.drawable.sizefemale8);
					mimgbody.setBackgroundDrawable(drawable);
					i = 8;
				}

			}
		}

		return i;

	}

	/**
	 * Maps a SizeDetermination index from 0 to 8 to its body-type label; -1 or any other value
	 * yields an empty string.
	 */
	private String returnBodyStr(int type) {
		String rbStr = "";
		switch (type) {
		case 0:
			rbStr = "隐性肥胖型";
			break;
		case 1:
			rbStr = "脂肪过多型";
			break;
		case 2:
			rbStr = "肥胖型";
			break;
		case 3:
			rbStr = "肌肉不足型";
			break;
		case 4:
			rbStr = "健康匀称型";
			break;
		case 5:
			rbStr = "超重 肌肉型";
			break;
		case 6:
			rbStr = "消瘦型";
			break;
		case 7:
			rbStr = "低脂肪型";
			break;
		case 8:
			rbStr = "运动员型";
			break;
		}

		return rbStr;
	}

	/**
	 * 页卡切换监听,更换图片内容
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Cursor travel for one tab step, fixed when the listener is created from that moment's
		 * offset and bmpW; with offset 250 and width 100 it is 600 px. Later changes to offset do
		 * not change it.
		 */
		int one = offset * 2 + bmpW;
		int two = one * 2;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Width and screen size are read again on each selection, because offset is recomputed
			// here with a different shift for each page.
			bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
					.getWidth();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenW = dm.widthPixels;
			if (arg0 == 0) {
				// Page 0 shifts the cursor 60 px past centre and page 1 shifts it 35 px before;
				// with screen 1080 and bitmap 100 that gives 280 and 185.
				offset = (screenW / 2 - bmpW) / 2 + 60;
				textView2.setTextColor(0xff6cbbff);
				textView2.setTextSize(16);
				textView1.setTextColor(-1);
				textView1.setTextSize(20);

			} else if (arg0 == 1) {
				offset = (screenW / 2 - bmpW) / 2 - 35;
				textView1.setTextColor(0xff6cbbff);
				textView1.setTextSize(16);
				textView2.setTextColor(-1);
				textView2.setTextSize(20);
			}
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			imageView.setImageMatrix(matrix);
			// Slides from the previous tab's position to the new one; going from page 0 to page 1
			// moves from 0 to 600 px with the example above. currIndex is updated only after this,
			// so the start point is the old page.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			// Keeps the view at its end position after the 300 ms slide instead of snapping back
			// to where it started.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

	}

	/**
	 * 定义适配器
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same cached view that instantiateItem added; mListViews keeps it, so a
			// later instantiation re-adds it and runs the page's fill code again.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page is attached before it is filled, so the activity-level findViewById calls
			// in findViews and InitPage2 can reach its children.
			container.addView(mListViews.get(position), 0);
			if (position == 0) {
				// findViews binds mimgbody and the other widgets, and only then can
				// SizeDetermination set the body image background.
				findViews();

				SizeDetermination();
				addlistener0();
			} else if (position == 1) {
				InitPage2();
			}

			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		/**
		 * Installs the page 0 tap handlers: the two suggestion panels open SuggestionsActivity,
		 * and the body image opens BodyAnalysisActivity with the computed values.
		 */
		private void addlistener0() {
			linearLayoutsportSuggest
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Any exception raised while starting the activity is caught and
							// ignored, so the tap does nothing in that case.
							try {
								IntentMotionSuggActivity();
							} catch (Exception e) {

							}
						}
					});
			linearLayoutnutritionsuggest
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								IntentNuritionSuggActivity();
							} catch (Exception e) {

							}
						}
					});
			mimgbody.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Receivers must read these extras by the exact keys written here, including
					// "weigth" and "BPF".
					mIntent.putExtra("weigth", Weight);
					mIntent.putExtra("BMI", BMI);
					mIntent.putExtra("BPF", intentPBF);
					// Calling SizeDetermination again sets the image background once more and
					// supplies the body-type index, from 0 to 8 or -1.
					mIntent.putExtra("body", SizeDetermination());
					IntentBodyanalysisActivity();
				}
			});
		}

		/**
		 * Sets "ISSPORT" to true to show the sport suggestions; the nutrition variant below sets
		 * it to false on the same shared Intent.
		 */
		public void IntentMotionSuggActivity() {
			try {

				mIntent.putExtra("ISSPORT", true);
				mIntent.setClass(BodyAnalysisPageViewActivity.this,
						SuggestionsActivity.class);
				startActivity(mIntent);
			} catch (Exception e) {

			}
		}

		public void IntentNuritionSuggActivity() {
			try {
				mIntent.putExtra("ISSPORT", false);
				mIntent.setClass(BodyAnalysisPageViewActivity.this,
						SuggestionsActivity.class);
				startActivity(mIntent);
			} catch (Exception e) {

			}
		}

		/**
		 * Same pattern as the other launchers, targeting SizeDeterminationActivity with "ISSPORT"
		 * set to false.
		 */
		public void IntentSizeDeterminationActivity() {
			try {
				mIntent.putExtra("ISSPORT", false);
				mIntent.setClass(BodyAnalysisPageViewActivity.this,
						SizeDeterminationActivity.class);
				startActivity(mIntent);
			} catch (Exception e) {

			}
		}

		/**
		 * Also sets "ISSPORT" to false, and also carries whatever body extras the caller has just
		 * placed on mIntent.
		 */
		public void IntentBodyanalysisActivity() {
			try {
				mIntent.putExtra("ISSPORT", false);
				mIntent.setClass(BodyAnalysisPageViewActivity.this,
						BodyAnalysisActivity.class);
				startActivity(mIntent);
			} catch (Exception e) {

			}
		}

		/**
		 * Binds the page 0 widgets through the activity and fills them from the latest
		 * comprehensive evaluation. When one exists it also sets BMI, Weight and intentPBF and the
		 * body-type text. Without one, it blanks the circle labels and BMR and asks the user to
		 * take a test. It always ends by caching the user's latest personal settings in
		 * PublicMethod.
		 */
		private void findViews() {

			// 获取BMR基础代谢
			double BMR = ComputationalFormula.GetBMR(
					PublicMethod.CurUser.mWeight, PublicMethod.CurUser.mHeight,
					Integer.parseInt(PublicMethod.CurUser.mBirthday));

			linearLayoutsportSuggest = (LinearLayout) findViewById(R.id.linearLayout_sportSuggest);
			linearLayoutnutritionsuggest = (LinearLayout) findViewById(R.id.linearLayout_nutritionsuggest);
			mtvFigure = (TextView) findViewById(R.id.textView_figure);
			mtvBodyage = (TextView) findViewById(R.id.textView_bodyage);
			mtvScore = (TextView) findViewById(R.id.textView_score);
			mtvTesttime = (TextView) findViewById(R.id.analysis_text_testtime);

			mtvLeftCircleTop = (TextView) findViewById(R.id.textView_leftCircleTop);
			mtvLeftCircleCenter = (TextView) findViewById(R.id.textView_leftCircleCenter);
			mtvLeftCircleBottom = (TextView) findViewById(R.id.leftCircleBottom);

			mtvBMR = (TextView) findViewById(R.id.textView_BMR);

			// BMR is rounded to the nearest whole number, so 1563.6 is shown as "1564".
			mtvBMR.setText(new StringBuilder(String.valueOf(Math.round(BMR)))
					.toString());

			mtvEightCircleTop = (TextView) findViewById(R.id.textView_rightCircleTop);
			mtvRightCircleCenter = (TextView) findViewById(R.id.textView_rightCircleCenter);
			mtvRigthCircleBottom = (TextView) findViewById(R.id.textView_rightCircleBottom);
			mtvComprehensiveEvalution = (TextView) findViewById(R.id.textView_comprehensiveEvalution);
			mimgbody = (ImageView) findViewById(R.id.img_analysis_body);

			// A null result means the user has no evaluation yet, which routes to the blanking
			// branch below.
			UserComprehensiveEvaluationInfoBean userComValue = mDBManager
					.GetUserComprehensiveEvaluationLast(PublicMethod.CurUser.mUserID);

			if (userComValue != null) {
				// 综合评价
				mtvComprehensiveEvalution.setText(userComValue.mSummary);
				// The test date is split on '-': the second part gives the month and the first two
				// characters of the third part give the day, and parseInt drops leading zeros, so
				// "03" and "07" become 3 and 7.
				String[] tmpstr = userComValue.mTestDate.split("-");
				if (tmpstr.length > 1) {
					String tmpDate = new StringBuilder(String.valueOf(Integer
							.parseInt(tmpstr[1]))).append("月")
							.append(Integer.parseInt(tmpstr[2].toString()
									.substring(0, 2))).append("日").toString();
					mtvTesttime.setText(tmpDate);
				} else
					mtvTesttime.setText("还未测试，请测试");
				mtvScore.setText(new StringBuilder(String.valueOf(userComValue.mTestScore)).toString());

				// The body age derived from the score is truncated to a whole number by the int
				// cast.
				mtvBodyage.setText(new StringBuilder(
						String.valueOf((int) ComputationalFormula
								.getBodyAge(userComValue.mTestScore)))
						.toString());

				// BMI
				BMI = PublicMethod.CurUser.mWeight
						/ ((PublicMethod.CurUser.mHeight / 100.0) * (PublicMethod.CurUser.mHeight / 100.0));

				mtvLeftCircleCenter.setText(ddf1.format(BMI));
				// The top label shows the bound that was crossed and the bottom label shows the
				// distance from it; BMI 27.34 gives "25" and "2.3". A BMI of exactly 25 counts as
				// over here, with a distance of 0.
				if (BMI < 18.5) {

					mtvLeftCircleTop.setText("18.5");
					mtvLeftCircleBottom.setText(ddf1.format(18.5 - BMI));
				} else if (BMI >= 25) {

					mtvLeftCircleTop.setText("25");
					mtvLeftCircleBottom.setText(ddf1.format(BMI - 25));
				} else {
					mtvLeftCircleTop.setText("正常");
					mtvLeftCircleBottom.setText("正常");
				}
				// 体脂率
				Weight = PublicMethod.CurUser.mWeight;
				StandardWeight = PublicMethod
						.GetStandardWeigth(PublicMethod.CurUser.mHeight);

				PublicMethod.GetMaxMinValue(1, StandardWeight);

				// Item 5's test value divided by weight and multiplied by 100 gives a percentage;
				// 14 at 70 kg gives 20.0. The result feeds the right circle and the "BPF" extra.
				UserItemInfoBean useritem = mDBManager.GetUserIteminfoByID(
						PublicMethod.CurUser.mUserID, 5);
				if (useritem != null) {
					double tzl = useritem.mTestValue
							/ PublicMethod.CurUser.mWeight * 100;
					intentPBF = tzl;
					mtvRightCircleCenter.setText(ddf1.format(tzl));
					// The range comes from GetMaxMinValueBySex for item 11 with mSex parsed as an
					// int, so a non-numeric mSex throws here.
					double[] minmaxValue = PublicMethod.GetMaxMinValueBySex(11,
							PublicMethod.CurUser.mWeight,
							Integer.parseInt(PublicMethod.CurUser.mSex));

					// The top label shows the range bound, but the bottom distance is measured
					// from fixed values, 10 or 18 when low and 20 or 28 when high by sex; for
					// example, 24% with mSex "1" shows "4%". These are the same fixed bounds
					// getItemInfo uses for item 11.
					if (tzl < minmaxValue[0]) {
						mtvEightCircleTop.setText(ddf1.format(minmaxValue[0])
								+ "%");
						if (PublicMethod.CurUser.mSex.equals("1")) {
							mtvRigthCircleBottom.setText(ddf1.format(10 - tzl)
									+ "%");
						}

						else {
							mtvRigthCircleBottom.setText(ddf1.format(18 - tzl)
									+ "%");
						}
					} else if (tzl > minmaxValue[1]) {
						mtvEightCircleTop.setText(ddf1.format(minmaxValue[1])
								+ "%");
						if (PublicMethod.CurUser.mSex.equals("1")) {

							mtvRigthCircleBottom.setText(ddf1.format(tzl - 20)
									+ "%");
						} else {
							mtvRigthCircleBottom.setText(ddf1.format(tzl - 28)
									+ "%");
						}

					} else {
						mtvEightCircleTop.setText("正常");
						mtvRigthCircleBottom.setText("正常");
					}
				}

				// 体型
				mtvFigure.setText(returnBodyStr(SizeDetermination()));

			}

			else {
				mtvLeftCircleTop.setText("");
				mtvLeftCircleBottom.setText("");
				mtvEightCircleTop.setText("");
				mtvRigthCircleBottom.setText("");
				mtvFigure.setText("请测试");

				mtvBMR.setText("");
			}

			// 记录最近一次的个人设置
			List<PersonalSetBean> personsetList = mDBManager
					.getPersonalSetList(PublicMethod.CurUser.mUserID);

			if (personsetList.size() > 0) {
				PublicMethod.LastPersonalset = personsetList
						.get(personsetList.size() - 1);
			}

		}

		/**
		 * 初始化第二个Page
		 */
		private void InitPage2() {
			// Looked up through the activity, which works because instantiateItem attached page 1
			// before calling this method.
			ExpandableListView expandableListView = (ExpandableListView) BodyAnalysisPageViewActivity.this
					.findViewById(R.id.exlistview);

			ddf1.setMaximumFractionDigits(1);
			// getItemInfo must fill NomalList and notNomalCount before the adapter is set, because
			// the group count and header positions are derived from them.
			getItemInfo();

			expandableListView.setAdapter(new MyAdapter1());
			expandableListView
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						@Override
						public void onGroupExpand(int groupPosition) {
							// Collapses every other group, so at most one item is open at a time;
							// the bound is at least the group count, since NomalList holds only
							// UserItems entries with a graded ID.
							for (int i = 0; i < UserItems.size() + 2; i++) {
								if (groupPosition != i) {
									expandableListView.collapseGroup(i);
								}
							}
						}
					});
			expandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							// Returning true consumes taps on the two header rows so they never
							// expand; with 6 graded items of which 2 are abnormal, the headers sit
							// at positions 0 and 5.
							if (groupPosition == 0
									|| groupPosition == NomalList.size()
											- notNomalCount + 1)
								return true;
							else
								return false;
						}
					});

		}

		/**
		 * Loads the component rows, gives each graded ID a min/max range and a status label, and
		 * splits the items into normal and other. Ranges: item 11 is fixed by sex (10–20 or
		 * 18–28), item 4 is fixed at 10–14, item 1 uses GetMaxMinValue with the standard weight,
		 * items 2, 3, 6 and 7 use it with the user's weight, item 5 uses GetMaxMinValueBySex with
		 * the weight, and items 8 and 9 use it with the rounded standard muscle value. It ends by
		 * reordering NomalList so that normal items come first.
		 */
		private void getItemInfo() {

			UserItems = mDBManager
					.getUserItemInfosForComponentAnalysis(PublicMethod.CurUser.mUserID);

			List<UserItemInfoBean> items = UserItems;

			double StandardWeight = PublicMethod
					.GetStandardWeigth(PublicMethod.CurUser.mHeight);
			for (int i = 0; i < items.size(); i++) {
				double stand[] = new double[2];

				// Only IDs 1–9 and 11 are graded; rows with any other ID are skipped and appear
				// nowhere on the list page.
				if (items.get(i).mItemID == 1 || items.get(i).mItemID == 2
						|| items.get(i).mItemID == 3
						|| items.get(i).mItemID == 4
						|| items.get(i).mItemID == 5
						|| items.get(i).mItemID == 6
						|| items.get(i).mItemID == 7
						|| items.get(i).mItemID == 8
						|| items.get(i).mItemID == 9
						|| items.get(i).mItemID == 11) {
					UserItemStandard iStandard = new UserItemStandard();
					if (items.get(i).mItemID != 5
							&& items.get(i).mItemID != 9
							&& items.get(i).mItemID != 8) {
						if (items.get(i).mItemID == 11) {

							if (PublicMethod.CurUser.mSex.equals("1")) {
								stand[0] = 10;
								stand[1] = 20;
							} else {
								stand[0] = 18;
								stand[1] = 28;
							}
						} else if (items.get(i).mItemID == 4) {
							stand[0] = 10;
							stand[1] = 14;

						} else if (items.get(i).mItemID == 1) {
							stand = PublicMethod.GetMaxMinValue(items.get(i).mItemID,
										StandardWeight);
						} else {
							stand = PublicMethod.GetMaxMinValue(items.get(i).mItemID,
									PublicMethod.CurUser.mWeight);
						}
					} else {

						if (items.get(i).mItemID == 5) {
							stand = PublicMethod.GetMaxMinValueBySex(
									items.get(i).mItemID,
									PublicMethod.CurUser.mWeight, Integer
											.parseInt(PublicMethod.CurUser.mSex));

						} else {
							// Items 8 and 9 are graded against the standard muscle value, rounded
							// to one decimal.
							double bzjr = Math.round(ComputationalFormula
									.GetStandardMuscle() * 10) / 10.0;
							stand = PublicMethod.GetMaxMinValueBySex(
									items.get(i).mItemID, bzjr, Integer
											.parseInt(PublicMethod.CurUser.mSex));
						}
					}

					iStandard.minValue = stand[0];

					iStandard.maxValue = stand[1];
					// These IDs get a three-way label: below min, above max, or normal when inside
					// the range, with both ends inclusive.
					if (items.get(i).mItemID == 1
							|| items.get(i).mItemID == 2
							|| items.get(i).mItemID == 5
							|| items.get(i).mItemID == 6
							|| items.get(i).mItemID == 8
							|| items.get(i).mItemID == 11) {

						if (items.get(i).mTestValue < stand[0]) {
							iStandard.standardTxt = "低";

						} else if (items.get(i).mTestValue > stand[1]) {
							iStandard.standardTxt = "高";
						} else {
							iStandard.standardTxt = "正常";
						}
					} else {
						// Item 9 uses the weak/developed wording instead of low/high, with the
						// same inclusive range test.
						if (items.get(i).mItemID == 9) {

							if (items.get(i).mTestValue < stand[0]) {
								iStandard.standardTxt = "弱";
							} else if (items.get(i).mTestValue > stand[1]) {
								iStandard.standardTxt = "发达";
							} else {
								iStandard.standardTxt = "正常";
							}
						} else if (items.get(i).mItemID == 3) {
							// Item 3's label comes from its stored summary text rather than from
							// the computed range.
							String tmpitemtxt = items.get(i).mSummary;
							if (tmpitemtxt == "肥胖一级")
								iStandard.standardTxt = "肥胖I";
							else if (tmpitemtxt == "肥胖二级")
								iStandard.standardTxt = "肥胖II";
							else if (tmpitemtxt == "肥胖三级")
								iStandard.standardTxt = "肥胖III";
							else
								iStandard.standardTxt = items.get(i).mSummary
										.trim();

						} else {
							// For item 4, being below the range is the normal case: 9 is normal,
							// 12 (inside 10–14) gets the middle grade "超标", and 15 is "高".
							if (items.get(i).mItemID == 4) {
								if (items.get(i).mTestValue < stand[0]) {
									iStandard.standardTxt = "正常";
								} else if (items.get(i).mTestValue > stand[1]) {
									iStandard.standardTxt = "高";
								} else {
									iStandard.standardTxt = "超标";
								}
							} else {
								// Item 7 has only a lower bound in effect: below min is "不足" and
								// anything else is normal.
								if (items.get(i).mItemID == 7) {
									if (items.get(i).mTestValue < stand[0]) {
										iStandard.standardTxt = "不足";
									} else {
										iStandard.standardTxt = "正常";
									}
								}
							}
						}
					}

					iStandard.item = items.get(i);
					// The display value is stored once with at most one fraction digit, so later
					// list rendering never reformats it.
					String s = String.valueOf(ddf1
							.format(iStandard.item.mTestValue));
					iStandard.TestValue = new StringBuilder(s).toString();
					// Exact "正常" labels go to tmpNomalList; every other label is counted in
					// notNomalCount and first collected in NomalList.
					if (iStandard.standardTxt.equals("正常"))
						tmpNomalList.add(iStandard);
					else {
						NomalList.add(iStandard);
						notNomalCount += 1;
					}

				}

			}

			// 合格项排在前，不合格项排在后
			List<UserItemStandard> TmplList = new ArrayList<BodyAnalysisPageViewActivity.UserItemStandard>();
			for (int i = 0; i < NomalList.size(); i++) {
				TmplList.add(NomalList.get(i));
			}
			NomalList.clear();
			for (int i = 0; i < tmpNomalList.size(); i++) {
				NomalList.add(tmpNomalList.get(i));
			}

			for (int i = 0; i < TmplList.size(); i++) {
				NomalList.add(TmplList.get(i));
			}

		}

		/**
		 * Builds the list from positions alone: group 0 is the first header, then the normal
		 * items, then a second header, then the other items. getGroup and the ids are not used for
		 * lookup.
		 */
		private class MyAdapter1 extends BaseExpandableListAdapter {

			@Override
			public int getGroupCount() {

				// The two extra groups are the header rows.
				return NomalList.size() + 2;

			}

			@Override
			public int getChildrenCount(int groupPosition) {

				// Header groups also report one child, but their clicks are consumed, so that
				// child is never requested.
				return 1;

			}

			@Override
			public Object getGroup(int groupPosition) {
				return null;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return null;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return 0;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return 0;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				View view = null;

				// convertView is never reused; each call inflates a fresh header or item view.
				if (groupPosition == 0
						|| groupPosition == NomalList.size() - notNomalCount
								+ 1) {

					view = LayoutInflater.from(activity).inflate(
							R.layout.gavin_view_exlistview_head, null);

					TextView title_TextView = (TextView) view
							.findViewById(R.id.tv_title);
					if (groupPosition == NomalList.size() - notNomalCount + 1) {
						title_TextView
								.setText("根据测试，以下为不合格项，点击可查看详情");

					}
					ImageView line_ImageView = (ImageView) view
							.findViewById(R.id.iv_line1);
					// The first header hides its divider line and gets the text for the normal
					// group.
					if (groupPosition == 0) {
						line_ImageView.setVisibility(View.INVISIBLE);
						title_TextView.setText("根据测试，以下为合格项，点击可查看详情");
					}
				}

				else {
					view = LayoutInflater.from(activity).inflate(
							R.layout.gavin_view_exlistview_group_item, null);
					TextView state_TextView = (TextView) view
							.findViewById(R.id.txtview_groutitemstandradname);
					TextView groupItemName = (TextView) view
							.findViewById(R.id.txtview_groupitemname);
					TextView groupItemValue = (TextView) view
							.findViewById(R.id.txtview_groutitemvalue);
					try {
						AppItemsBean itembean;
						// Normal items sit one position after their list index because of the
						// first header, and the others sit two after; with the headers at 0 and 5,
						// position 6 reads NomalList index 4.
						if (groupPosition <= NomalList.size() - notNomalCount) {
							state_TextView.setText(NomalList
									.get(groupPosition - 1).standardTxt.trim());

							// The item's display name, unit and ID come from the app item table
							// keyed by the graded item's mItemID.
							itembean = mDBManager
									.getAppItemsBeanByid(NomalList.get(
											groupPosition - 1).item.mItemID);

							groupItemName.setText(itembean.mItemName);
							// Item 3 displays its summary text instead of a numeric value.
							if (itembean.mItemID == 3) {

								groupItemValue.setText(NomalList
										.get(groupPosition - 1).item.mSummary
										.trim());
							} else
								groupItemValue.setText(NomalList
										.get(groupPosition - 1).TestValue);
						} else {

							state_TextView.setText(NomalList
									.get(groupPosition - 2).standardTxt.trim());

							itembean = mDBManager
									.getAppItemsBeanByid(NomalList.get(
											groupPosition - 2).item.mItemID);
							if (itembean.mItemID == 3) {
								groupItemValue.setText(NomalList
										.get(groupPosition - 2).item.mSummary);
							} else {
								groupItemValue.setText(NomalList
										.get(groupPosition - 2).TestValue);
							}
							groupItemName.setText(itembean.mItemName);
						}
						// Item 11 is shown as a percentage; every other item gets its unit from
						// the app item table.
						if (itembean.mItemID == 11)
							groupItemValue
									.setText(groupItemValue.getText() + "%");
						else
							groupItemValue.setText(groupItemValue.getText()
									+ itembean.mUint);
						// Item 4 is coloured green when normal, red for "高" and yellow for
						// anything else. Other items are green when normal, yellow for the
						// low-side labels and red for the rest.
						if (itembean.mItemID == 4) {
							if (state_TextView.getText().toString().trim()
									.equals("正常"))
								state_TextView
										.setBackgroundResource(R.drawable.state_green);
							else if (state_TextView.getText().equals("高"))
								state_TextView
										.setBackgroundResource(R.drawable.state_red);
							else
								state_TextView
										.setBackgroundResource(R.drawable.state_yellow);
						} else {
							if (state_TextView.getText().toString().trim()
									.equals("正常"))
								state_TextView
										.setBackgroundResource(R.drawable.state_green);
							else if (state_TextView.getText().equals("低")
									|| state_TextView.getText().equals("较轻")
									|| state_TextView.getText().equals("弱")
									|| state_TextView.getText().equals("不足"))
								state_TextView
										.setBackgroundResource(R.drawable.state_yellow);
							else
								state_TextView
										.setBackgroundResource(R.drawable.state_red);
						}
					} catch (Exception e) {

					}

				}

				return view;
			}

			/**
			 * Builds the expanded detail for an item: range bounds, value bubbles, scale labels, a
			 * GroupItemView drawing, a title sentence, and the single marker and bubble that match
			 * the item's label. Header positions return a null view, which is never requested
			 * because their clicks are consumed.
			 */
			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				View view = null;
				TextView txtsubitemtitel;
				TextView txtromptletf;
				TextView txtromptcenter;
				TextView txtromptright;
				TextView txtPercentletf;
				TextView txtPercentcenter;
				TextView txtPercentright;
				TextView txtletfstandrad;
				TextView txttcenterstandrad;
				TextView txtrightstandrad;
				ImageView imglocationleft;
				ImageView imglocationcenter;
				ImageView imglocationright;
				GroupItemView ciritem;

				if (groupPosition == 0
						|| groupPosition == NomalList.size() - notNomalCount
								+ 1) {

				} else {

					view = LayoutInflater
							.from(activity)
							.inflate(
									R.layout.gavin_view_exlistview_child_item,
									null);

					txtsubitemtitel = (TextView) view
							.findViewById(R.id.txtview_subitem_titel);
					txtromptletf = (TextView) view
							.findViewById(R.id.txtview_subitem_rompt_letf);
					txtromptcenter = (TextView) view
							.findViewById(R.id.txtview_subitem_rompt_center);
					txtromptright = (TextView) view
							.findViewById(R.id.txtview_subitem_rompt_right);
					txtPercentletf = (TextView) view
							.findViewById(R.id.txtview_subitem_letf);

					txtPercentcenter = (TextView) view
							.findViewById(R.id.txtview_subitem_center);

					txtPercentright = (TextView) view
							.findViewById(R.id.txtview_subitem_right);

					txtletfstandrad = (TextView) view
							.findViewById(R.id.txtview_subitemtxt_left);

					txttcenterstandrad = (TextView) view
							.findViewById(R.id.txtview_subitemtxt_center);

					txtrightstandrad = (TextView) view
							.findViewById(R.id.txtview_subitemtxt_right);

					imglocationleft = (ImageView) view
							.findViewById(R.id.item_location_left);
					imglocationcenter = (ImageView) view
							.findViewById(R.id.item_location_center);
					imglocationright = (ImageView) view
							.findViewById(R.id.item_location_right);
					final GroupItemView ciritemfinal = (GroupItemView) view
							.findViewById(R.id.perView_exlistview_percent);
					ciritem = ciritemfinal;
					LayoutInflater myInflater = LayoutInflater.from(activity);

					LinearLayout laygroupItemtxt = (LinearLayout) view
							.findViewById(R.id.layoutgroup_item_txt);
					LinearLayout laygreompt = (LinearLayout) view
							.findViewById(R.id.layout_prompt);

					// Cleared first, so no value from the inflated layout's default text is shown
					// as the centre bound.
					txtPercentcenter.setText("");

					// Same mapping as getGroupView: index position - 1 before the second header
					// and position - 2 after it.
					if (groupPosition <= NomalList.size() - notNomalCount) {
						AppItemsBean itembean = mDBManager
								.getAppItemsBeanByid(NomalList
										.get(groupPosition - 1).item.mItemID);
						txtPercentletf.setText(ddf1.format(NomalList.get(
								groupPosition - 1).minValue));
						txtromptcenter.setText(new StringBuilder(String
								.valueOf(NomalList.get(groupPosition - 1).TestValue))
								.toString());
						// The value is copied into all three bubbles; the label-specific code
						// below decides which one stays visible.
						txtromptletf.setText(new StringBuilder(String
								.valueOf(NomalList.get(groupPosition - 1).TestValue))
								.toString());
						txtromptright.setText(new StringBuilder(String
								.valueOf(NomalList.get(groupPosition - 1).TestValue))
								.toString());
						txtPercentright.setText(ddf1.format(NomalList.get(
								groupPosition - 1).maxValue));

						// Removing children at indices 5, 3 and then 1 from both rows, highest
						// first, keeps the earlier indices valid and leaves a three-slot scale;
						// item 3 keeps all six slots.
						if (itembean.mItemID != 3) {
							laygroupItemtxt.removeViews(5, 1);
							laygroupItemtxt.removeViews(3, 1);
							laygroupItemtxt.removeViews(1, 1);
							laygreompt.removeViews(5, 1);
							laygreompt.removeViews(3, 1);
							laygreompt.removeViews(1, 1);
						}

						// Item 3 uses a six-level scale, with the second-row labels made visible,
						// and hides the numeric bounds.
						if (itembean.mItemID == 3) {

							txtPercentletf.setVisibility(View.GONE);
							txtPercentcenter.setVisibility(View.GONE);
							txtPercentright.setVisibility(View.GONE);
							txtletfstandrad.setText("较轻");
							txttcenterstandrad.setText("超重");
							txtrightstandrad.setText("肥胖二级");
							TextView txtletfstandrad1 = (TextView) view
									.findViewById(R.id.txtview_subitemtxt_left1);
							txtletfstandrad1.setVisibility(View.VISIBLE);
							txtletfstandrad1.setText("正常");
							TextView txttcenterstandrad1 = (TextView) view
									.findViewById(R.id.txtview_subitemtxt_center1);
							txttcenterstandrad1.setVisibility(View.VISIBLE);
							txttcenterstandrad1.setText("肥胖一级");
							TextView txtrightstandrad1 = (TextView) view
									.findViewById(R.id.txtview_subitemtxt_right1);
							txtrightstandrad1.setVisibility(View.VISIBLE);
							txtrightstandrad1.setText("肥胖三级");

							final View grouptxt = myInflater.inflate(
									R.layout.itemstanard_text, null);
							TextView txt1 = (TextView) grouptxt
									.findViewById(R.id.txtview_subitemtxt_txt);
							txt1.setText("一级肥胖");
							final View grouptxt1 = myInflater.inflate(
									R.layout.itemstanard_text, null);
							TextView txt2 = (TextView) grouptxt1
									.findViewById(R.id.txtview_subitemtxt_txt);
							txt2.setText("二级肥胖");

							TextView txtromptletf1 = (TextView) view
									.findViewById(R.id.txtview_subitem_rompt_letf1);
							txtromptletf1
									.setText(NomalList.get(groupPosition - 1).item.mSummary
											.trim());
							TextView txtromptcenter1 = (TextView) view
									.findViewById(R.id.txtview_subitem_rompt_center1);
							txtromptcenter1
									.setText(NomalList.get(groupPosition - 1).item.mSummary
											.trim());
							TextView txtromptright1 = (TextView) view
									.findViewById(R.id.txtview_subitem_rompt_right1);
							txtromptright1
									.setText(NomalList.get(groupPosition - 1).item.mSummary
											.trim());

							ciritem.DrawBitmapByID(0);
							// The item's label decides which of the six bubbles is shown and which
							// title sentence is used; a label that matches none of the six leaves
							// the bubbles as inflated.
							if (NomalList.get(groupPosition - 1).standardTxt
									.equals("较轻")) {

								txtsubitemtitel.setText("肥胖等级较轻，请根据运动处方坚持运动,以便达标");
								txtromptletf.setVisibility(View.VISIBLE);
								txtromptletf.setText("较轻");
							} else if (NomalList.get(groupPosition - 1).standardTxt
									.equals("正常")) {

								txtsubitemtitel.setText("肥胖等级正常，请保持");
								txtromptletf1.setText("正常");
								txtromptletf1.setVisibility(View.VISIBLE);
							} else if (NomalList.get(groupPosition - 1).standardTxt
									.equals("超重")) {

								txtsubitemtitel.setText("肥胖等级超重，请根据运动处方坚持运动，以便达标");
								txtromptcenter.setVisibility(View.VISIBLE);
								txtromptcenter.setText("超重");

							} else if (NomalList.get(groupPosition - 1).standardTxt
									.equals("肥胖一级")) {

								txtsubitemtitel
										.setText("肥胖等级为肥胖一级，请根据运动处方坚持运动，以便达标");
								txtromptcenter1.setVisibility(View.VISIBLE);
								txtromptcenter1.setText("肥胖一级");

							} else if (NomalList.get(groupPosition - 1).standardTxt
									.equals("肥胖二级")) {

								txtsubitemtitel
										.setText("肥胖等级为肥胖二级，请根据运动处方坚持运动，以便达标");
								txtromptright.setVisibility(View.VISIBLE);
								txtromptright.setText("肥胖二级");

							} else if (NomalList.get(groupPosition - 1).standardTxt
									.equals("肥胖三级")) {

								txtsubitemtitel
										.setText("肥胖等级为肥胖三级，请根据运动处方坚持运动，以便达标");
								txtromptright1.setVisibility(View.VISIBLE);
								txtromptright1.setText("肥胖三级");

							}

						} else {

							// Item 4's scale reads normal, "超标", "高" from left to right, matching
							// the inverted grading in getItemInfo, and the marker sits at the slot
							// of the current label.
							if (itembean.mItemID == 4) {
								txtletfstandrad.setText("正常");
								txtrightstandrad.setText("高");
								txttcenterstandrad.setText("超标");
								ciritem.DrawBitmapByID(1);
								if (NomalList.get(groupPosition - 1).standardTxt
										.equals("正常")) {

									txtsubitemtitel.setText("内脏脂肪在正常范围，请保持");
									imglocationleft.setVisibility(View.VISIBLE);
									txtromptcenter.setVisibility(View.GONE);
									txtromptletf.setVisibility(View.VISIBLE);
									txtromptright.setVisibility(View.GONE);
								} else if (NomalList.get(groupPosition - 1).standardTxt
										.equals("超标")) {

									txtsubitemtitel.setText("内脏脂肪超标，请根据营养处方合理饮食，以便达标");
									imglocationcenter
											.setVisibility(View.VISIBLE);
									txtromptcenter.setVisibility(View.VISIBLE);
									txtromptletf.setVisibility(View.GONE);
									txtromptright.setVisibility(View.GONE);
								} else {

									txtsubitemtitel.setText("内脏脂肪高，请根据运动处方坚持运动，以便达标");
									imglocationright
											.setVisibility(View.VISIBLE);
									txtromptcenter.setVisibility(View.GONE);
									txtromptletf.setVisibility(View.GONE);
									txtromptright.setVisibility(View.VISIBLE);
								}
							} else {
								// Item 7 has a two-level scale, so the right label is cleared.
								if (itembean.mItemID == 7) {
									txtletfstandrad.setText("不足");
									txttcenterstandrad.setText("正常");
									txtrightstandrad.setText("");

									if (NomalList.get(groupPosition - 1).standardTxt
											.equals("正常")) {

										txtsubitemtitel.setText("骨质在正常范围，请保持");
										imglocationcenter
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.VISIBLE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.GONE);

									} else if (NomalList
											.get(groupPosition - 1).standardTxt
											.equals("不足")) {

										txtsubitemtitel
												.setText("骨质不足，请根据营养处方合理饮食，以便达标");
										imglocationleft
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.VISIBLE);
										txtromptright.setVisibility(View.GONE);
									}

								} else if (itembean.mItemID == 9) {
									txtletfstandrad.setText("弱");
									txtrightstandrad.setText("发达");
									if (NomalList.get(groupPosition - 1).standardTxt
											.equals("正常")) {

										txtsubitemtitel.setText("骨骼肌在正常范围，请保持");
										imglocationcenter
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.VISIBLE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.GONE);
									} else if (NomalList
											.get(groupPosition - 1).standardTxt
											.equals("弱")) {

										txtsubitemtitel
												.setText("骨骼肌弱，请根据营养处方合理饮食，以便达标");
										imglocationleft
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.VISIBLE);
										txtromptright.setVisibility(View.GONE);
									} else {

										txtsubitemtitel
												.setText("骨骼肌发达，请根据运动处方坚持运动，以便达标");
										imglocationright
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.VISIBLE);
									}
								} else {
									txtletfstandrad.setText("低");

									txtrightstandrad.setText("高");
									if (NomalList.get(groupPosition - 1).standardTxt
											.equals("正常")) {

										txtsubitemtitel.setText(itembean.mItemName
												+ "在正常范围，请保持");
										imglocationcenter
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.VISIBLE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.GONE);
									}

									else if (NomalList
											.get(groupPosition - 1).standardTxt
											.equals("低")) {

										txtsubitemtitel.setText(itembean.mItemName
												+ "偏低，请根据营养处方合理饮食，以便达标");
										imglocationleft
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.VISIBLE);
										txtromptright.setVisibility(View.GONE);
									}

									else {

										txtsubitemtitel.setText(itembean.mItemName
												+ "偏高，请根据运动处方坚持运动，以便达标");
										imglocationright
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.VISIBLE);
									}

								}
							}

						}
					}

					else {
						// Mirrors the normal branch for the items after the second header, using
						// index position - 2.
						AppItemsBean itembean = mDBManager
								.getAppItemsBeanByid(NomalList
										.get(groupPosition - 2).item.mItemID);
						txtPercentletf.setText(ddf1.format(NomalList.get(
								groupPosition - 2).minValue));
						txtromptcenter.setText(new StringBuilder(String
								.valueOf(NomalList.get(groupPosition - 2).TestValue))
								.toString());
						txtPercentright.setText(ddf1.format(NomalList.get(
								groupPosition - 2).maxValue));
						txtromptcenter.setText(new StringBuilder(String
								.valueOf(NomalList.get(groupPosition - 2).TestValue))
								.toString());
						txtromptletf.setText(new StringBuilder(String
								.valueOf(NomalList.get(groupPosition - 2).TestValue))
								.toString());
						txtromptright.setText(new StringBuilder(String
								.valueOf(NomalList.get(groupPosition - 2).TestValue))
								.toString());
						// Same removal order as in the normal branch, to keep the child indices
						// valid.
						if (itembean.mItemID != 3) {
							laygroupItemtxt.removeViews(5, 1);
							laygroupItemtxt.removeViews(3, 1);
							laygroupItemtxt.removeViews(1, 1);
							laygreompt.removeViews(5, 1);
							laygreompt.removeViews(3, 1);
							laygreompt.removeViews(1, 1);
						}

						// Same six-level layout as the normal branch, applied to an item after the
						// second header.
						if (itembean.mItemID == 3) {
							txtletfstandrad.setText("较轻");
							txttcenterstandrad.setText("超重");
							txtrightstandrad.setText("肥胖二级");
							TextView txtletfstandrad1 = (TextView) view
									.findViewById(R.id.txtview_subitemtxt_left1);
							txtletfstandrad1.setVisibility(View.VISIBLE);
							txtletfstandrad1.setText("正常");
							TextView txttcenterstandrad1 = (TextView) view
									.findViewById(R.id.txtview_subitemtxt_center1);
							txttcenterstandrad1.setVisibility(View.VISIBLE);
							txttcenterstandrad1.setText("肥胖一级");
							TextView txtrightstandrad1 = (TextView) view
									.findViewById(R.id.txtview_subitemtxt_right1);
							txtrightstandrad1.setVisibility(View.VISIBLE);
							txtrightstandrad1.setText("肥胖三级");

							txtPercentletf.setVisibility(View.GONE);
							txtPercentcenter.setVisibility(View.GONE);
							txtPercentright.setVisibility(View.GONE);
							ciritem.DrawBitmapByID(0);
							TextView txtromptletf1 = (TextView) view
									.findViewById(R.id.txtview_subitem_rompt_letf1);
							txtromptletf1
									.setText(NomalList.get(groupPosition - 2).item.mSummary
											.trim());
							TextView txtromptcenter1 = (TextView) view
									.findViewById(R.id.txtview_subitem_rompt_center1);
							txtromptcenter1
									.setText(NomalList.get(groupPosition - 2).item.mSummary
											.trim());
							TextView txtromptright1 = (TextView) view
									.findViewById(R.id.txtview_subitem_rompt_right1);
							txtromptright1
									.setText(NomalList.get(groupPosition - 2).item.mSummary
											.trim());
							if (NomalList.get(groupPosition - 2).standardTxt
									.equals("较轻")) {

								txtsubitemtitel.setText("肥胖等级较轻，请根据运动处方坚持运动,以便达标");
								txtromptletf.setVisibility(View.VISIBLE);
								txtromptletf.setText("较轻");
							} else if (NomalList.get(groupPosition - 2).standardTxt
									.equals("正常")) {

								txtsubitemtitel.setText("肥胖等级正常，请保持");
								txtromptletf1.setText("正常");
								txtromptletf1.setVisibility(View.VISIBLE);
							} else if (NomalList.get(groupPosition - 2).standardTxt
									.equals("超重")) {

								txtsubitemtitel.setText("肥胖等级超重，请根据运动处方坚持运动，以便达标");
								txtromptcenter.setVisibility(View.VISIBLE);
								txtromptcenter.setText("超重");

							} else if (NomalList.get(groupPosition - 2).standardTxt
									.equals("肥胖一级")) {

								txtsubitemtitel
										.setText("肥胖等级为肥胖一级，请根据运动处方坚持运动，以便达标");
								txtromptcenter1.setVisibility(View.VISIBLE);
								txtromptcenter1.setText("肥胖一级");

							} else if (NomalList.get(groupPosition - 2).standardTxt
									.equals("肥胖二级")) {

								txtsubitemtitel
										.setText("肥胖等级为肥胖二级，请根据运动处方坚持运动，以便达标");
								txtromptright.setVisibility(View.VISIBLE);
								txtromptright.setText("肥胖二级");

							} else if (NomalList.get(groupPosition - 2).standardTxt
									.equals("肥胖三级")) {

								txtsubitemtitel
										.setText("肥胖等级为肥胖三级，请根据运动处方坚持运动，以便达标");
								txtromptright1.setVisibility(View.VISIBLE);
								txtromptright1.setText("肥胖三级");

							}

						} else {

							// Same inverted three-level layout for item 4 as in the normal branch.
							if (itembean.mItemID == 4) {
								txtletfstandrad.setText("正常");
								txtrightstandrad.setText("高");
								txttcenterstandrad.setText("超标");
								ciritem.DrawBitmapByID(1);
								if (NomalList.get(groupPosition - 2).standardTxt
										.equals("正常")) {

									txtsubitemtitel.setText("内脏脂肪在正常范围，请保持");
									imglocationleft.setVisibility(View.VISIBLE);
									txtromptcenter.setVisibility(View.GONE);
									txtromptletf.setVisibility(View.VISIBLE);
									txtromptright.setVisibility(View.GONE);
								} else if (NomalList.get(groupPosition - 2).standardTxt
										.equals("超标")) {

									txtsubitemtitel.setText("内脏脂肪超标，请根据营养处方合理饮食，以便达标");
									imglocationcenter
											.setVisibility(View.VISIBLE);
									txtromptcenter.setVisibility(View.VISIBLE);
									txtromptletf.setVisibility(View.GONE);
									txtromptright.setVisibility(View.GONE);
								} else {

									txtsubitemtitel.setText("内脏脂肪高，请根据运动处方坚持运动，以便达标");
									imglocationright
											.setVisibility(View.VISIBLE);
									txtromptcenter.setVisibility(View.GONE);
									txtromptletf.setVisibility(View.GONE);
									txtromptright.setVisibility(View.VISIBLE);
								}
							} else {
								if (itembean.mItemID == 7) {
									txtletfstandrad.setText("不足");
									txttcenterstandrad.setText("正常");
									txtrightstandrad.setText("");

									if (NomalList.get(groupPosition - 2).standardTxt
											.equals("正常")) {

										txtsubitemtitel.setText("骨质在正常范围，请保持");
										imglocationcenter
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.VISIBLE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.GONE);
									} else if (NomalList
											.get(groupPosition - 2).standardTxt
											.equals("不足")) {

										txtsubitemtitel
												.setText("骨质不足，请根据营养处方合理饮食，以便达标");
										imglocationleft
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.VISIBLE);
										txtromptright.setVisibility(View.GONE);
									}
								} else if (itembean.mItemID == 9) {
									txtletfstandrad.setText("弱");
									txtrightstandrad.setText("发达");
									if (NomalList.get(groupPosition - 2).standardTxt
											.equals("正常")) {

										txtsubitemtitel.setText("骨骼肌在正常范围，请保持");
										imglocationcenter
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.VISIBLE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.GONE);
									} else if (NomalList
											.get(groupPosition - 2).standardTxt
											.equals("弱")) {

										txtsubitemtitel
												.setText("骨骼肌弱，请根据营养处方合理饮食，以便达标");
										imglocationleft
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.VISIBLE);
										txtromptright.setVisibility(View.GONE);
									} else {

										txtsubitemtitel
												.setText("骨骼肌发达，请根据运动处方坚持运动，以便达标");
										imglocationright
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.VISIBLE);
									}
								} else {
									txtletfstandrad.setText("低");
									txtrightstandrad.setText("高");
									if (NomalList.get(groupPosition - 2).standardTxt
											.equals("正常")) {

										txtsubitemtitel.setText(itembean.mItemName
												+ "在正常范围，请保持");
										imglocationcenter
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.VISIBLE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.GONE);
									}

									else if (NomalList
											.get(groupPosition - 2).standardTxt
											.equals("低")) {

										txtsubitemtitel.setText(itembean.mItemName
												+ "偏低，请根据营养处方合理饮食，以便达标");
										imglocationleft
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.VISIBLE);
										txtromptright.setVisibility(View.GONE);
									}

									else {

										txtsubitemtitel.setText(itembean.mItemName
												+ "偏高，请根据运动处方坚持运动，以便达标");
										imglocationright
												.setVisibility(View.VISIBLE);
										txtromptcenter.setVisibility(View.GONE);
										txtromptletf.setVisibility(View.GONE);
										txtromptright.setVisibility(View.VISIBLE);
									}

								}
							}

						}

					}

				}

				// Null for header positions, which are never expanded.
				return view;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				// Detail rows only display information and cannot be selected.
				return false;
			}

		}

	}

	/**
	 * One graded list entry: its min/max range, status label, source row and display value, all
	 * filled by getItemInfo and read by MyAdapter1.
	 */
	private class UserItemStandard {
		private double minValue;
		private double maxValue;
		private String standardTxt;
		private UserItemInfoBean item;
		private String TestValue;
	}

}
