/*
 * Shows the exercise record screen: a chart in exLayout whose x labels follow a date window, and a
 * popup text placed where the chart is touched. The window runs from startDate to endDate with
 * length oDay, which chooseTime sets to 7, 30, 90 or 365. The two arrow images shift the window a
 * whole length back or forward, and every change rebuilds the chart through BindChart. The class
 * receives the chart's touch callback as its EXTouchListener.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorderix.chart.widget.EXchart;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;

public class HandringRecordActivity extends Activity implements EXchart.EXTouchListener {
	private Button btn_back;
	private TextView textViewTitle;
	private ImageView btnDateSubtract = null;
	private ImageView btnDateAdd = null;
	private TextView txtDateSection = null;
	private Date startDate = null;
	private Date endDate = null;
	/**
	 * Window length read by BindChart's switch and by the arrow shifts; starts at 7 to match the
	 * week button that InitCalendar preselects.
	 */
	private int oDay = 7;

	/**
	 * Current popup, if any; touch removes it before adding a new one, so at most one is shown.
	 */
	TextView item1;
	RelativeLayout relativeLayout;
	Button week, month, season, year;

	LinearLayout exLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handring_record_layout);
		exLayout = (LinearLayout) findViewById(R.id.exlayout);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		// This first chart is replaced at once, because BindChart clears exLayout and adds a fresh
		// one.
		EXchart chart = new EXchart(HandringRecordActivity.this);
		chart.setExTouchListener(this);
		exLayout.addView(chart);
		findViews();
		addListener();
		// Must run before BindChart, which computes its labels from startDate.
		InitCalendar();
		BindChart();
	}

	private void findViews() {
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("运动记录");
		btn_back = (Button) findViewById(R.id.btnBack);
	}

	private void addListener() {

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HandringRecordActivity.this.finish();
			}
		});
	}

	/**
	 * For 7 it labels each of seven offsets from startDate with getWeekOfDate. For 30, 90 and 365
	 * it makes six labels at steps of 5, 15 and 60, covering offsets 0–25, 0–75 and 0–300. Each
	 * line and bar array has as many entries as labels. Any other oDay adds a chart with no labels
	 * or values.
	 */
	private void BindChart() {
		exLayout.removeAllViews();
		EXchart chart = new EXchart(HandringRecordActivity.this);
		chart.setExTouchListener(this);
		switch (oDay) {
		case 7:
			String[] lables_7 = new String[7];
			for (int i = 0; i < 7; i++) {
				Date d = PublicMethod.getDate(startDate, i);
				lables_7[i] = PublicMethod.getWeekOfDate(d);
			}
			chart.setLableX(lables_7);
			chart.setLineValue(new int[] { 71, 78, 23, 90, 92, 97, 47 });
			chart.setBarValue(new int[] { 36, 74, 27, 84, 47, 89, 73 });
			break;
		case 30:
			String[] lables_30 = new String[6];
			for (int i = 0; i < 6; i++) {
				lables_30[i] = PublicMethod.getDateString(PublicMethod.getDate(startDate, i * 5), oDay);
			}
			chart.setLableX(lables_30);
			chart.setLineValue(new int[] { 71, 23, 90, 92, 97, 47 });
			chart.setBarValue(new int[] { 36, 27, 84, 47, 89, 73 });
			break;
		case 90:
			String[] lables_90 = new String[6];
			for (int i = 0; i < 6; i++) {
				lables_90[i] = PublicMethod.getDateString(PublicMethod.getDate(startDate, i * 15), oDay);
			}
			chart.setLableX(lables_90);
			chart.setLineValue(new int[] { 71, 78, 90, 92, 97, 47 });
			chart.setBarValue(new int[] { 36, 74, 27, 84, 47, 73 });
			break;
		case 365:
			String[] lables_365 = new String[6];
			for (int i = 0; i < 6; i++) {
				lables_365[i] = PublicMethod.getDateString(PublicMethod.getDate(startDate, i * 60), oDay);
			}
			chart.setLableX(lables_365);
			chart.setLineValue(new int[] { 78, 23, 90, 92, 97, 47 });
			chart.setBarValue(new int[] { 36, 74, 27, 84, 89, 73 });
			break;
		default:
			break;
		}

		exLayout.addView(chart);
	}

	@Override
	public void touch(int position, int x, int y) {
		if (item1 != null)
			relativeLayout.removeView(item1);
		item1 = new TextView(HandringRecordActivity.this);
		item1.setBackgroundResource(R.drawable.pop);
		item1.setText("3月5日\n早餐 包子 牛奶\n午餐\n晚餐");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The popup sits y above the bottom of R.id.linearlayout and starts 30dp left of x, e.g. x
		// 200 at density 2 gives a left margin of 140.
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linearlayout);
		lp.bottomMargin = y;
		lp.leftMargin = x - dip2px(HandringRecordActivity.this, 30);
		item1.setId(1);
		item1.setLayoutParams(lp);
		relativeLayout.addView(item1);
	}

	/**
	 * Adding 0.5 before truncating rounds non-negative results: 30dp at density 1.5 is 45.5,
	 * giving 45; at density 2.0 it is 60.5, giving 60.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;// 得到转化比例
		return (int) (dpValue * scale + 0.5f);// 返回需要的转化的值 +0.5f 是四舍五入
	}

	private void InitCalendar() {
		week = (Button) findViewById(R.id.networkfriend_week);
		month = (Button) findViewById(R.id.networkfriend_month);
		season = (Button) findViewById(R.id.networkfriend_season);
		year = (Button) findViewById(R.id.networkfriend_year);
		btnDateSubtract = (ImageView) findViewById(R.id.btn_date_subtract);
		btnDateAdd = (ImageView) findViewById(R.id.btn_date_add);
		txtDateSection = (TextView) findViewById(R.id.txt_date_section);
		// Resets all four buttons before marking week, so week ends up the only selected,
		// unclickable one.
		setButton();
		week.setSelected(true);// 设置“本周”按钮处于选中状态，并保持选中颜色
		week.setTextColor(Color.WHITE);
		week.setClickable(false);// 设置“本周”按钮不可用
		Date curDate = new Date(System.currentTimeMillis());
		endDate = curDate;
		startDate = PublicMethod.getDate(endDate, -7);
		// This first label passes 0 as the format argument, while later updates pass oDay.
		txtDateSection.setText(PublicMethod.getDateString(startDate, 0) + "-" + PublicMethod.getDateString(endDate, 0));

		btnDateSubtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the window back by oDay: the old start becomes the end, e.g. a 7-long
				// window from -7 to 0 becomes -14 to -7.
				endDate = startDate;
				startDate = PublicMethod.getDate(endDate, -oDay);
				txtDateSection.setText(PublicMethod.getDateString(startDate, oDay) + "-"
						+ PublicMethod.getDateString(endDate, oDay));
				BindChart();
			}
		});
		btnDateAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moves the window forward by oDay: the old end becomes the start and the new end
				// is oDay after it.
				startDate = endDate;
				endDate = PublicMethod.getDate(startDate, oDay);
				txtDateSection.setText(PublicMethod.getDateString(startDate, oDay) + "-"
						+ PublicMethod.getDateString(endDate, oDay));
				BindChart();
			}
		});
	}

	/**
	 * Casts v to Button, so it must receive one of the four range buttons. The pressed button
	 * becomes selected, white and unclickable until another choice resets it. The window restarts
	 * at now with the new length, and an unknown id keeps the previous oDay.
	 */
	public void chooseTime(View v) {
		setButton();// 设置按钮处于初始状态
		((Button) v).setSelected(true);// 被点击的按钮处于选中状态
		((Button) v).setTextColor(Color.WHITE);// 设置被点击按钮字体白色
		((Button) v).setClickable(false);
		Date curDate = new Date(System.currentTimeMillis());
		endDate = curDate;
		switch (v.getId()) {// 判断日期选择区间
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
		default:
			break;
		}
		startDate = PublicMethod.getDate(endDate, -oDay);
		txtDateSection.setText(PublicMethod.getDateString(startDate, oDay) + "-" + PublicMethod.getDateString(endDate, oDay));
		BindChart();
	}

	/**
	 * Returns all four range buttons to unselected, blue-text, clickable state; callers then mark
	 * the chosen one.
	 */
	private void setButton() {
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
}
