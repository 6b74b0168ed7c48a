/*
 * Shows a chart of calories burned over a chosen period of 7, 30, 90 or 365 days, with buttons to
 * pick the period and to step the date window back or forward. startDate and endDate hold the
 * window and oDay its length; each time one of them changes, the range text is rewritten and
 * BindChart rebuilds the chart. BindChart takes seven dates spread through the window, queries the
 * user's sport records for the whole window once, and sums the consumption into one bucket per
 * date. Tapping the chart places a pop-up text view at the touch point.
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

import com.lorderix.baen.SportItemValueBean;
import com.lorderix.chart.widget.EXchart;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;
import java.util.List;

public class MotionRecordActivity extends Activity implements EXchart.EXTouchListener {
	private Button btnBack;
	private TextView textViewTitle;

	private ImageView btnDateSubtract = null;
	private ImageView btnDateAdd = null;
	private TextView txtDateSection = null;
	/**
	 * Window bounds, first set by InitCalendar; BindChart and the label and query methods read
	 * them, so BindChart must not run before InitCalendar.
	 */
	private Date startDate = null;
	private Date endDate = null;
	/**
	 * Period length in days; chooseTime sets it to 7, 30, 90 or 365, and the back and forward
	 * buttons use it as their step.
	 */
	private int oDay = 7;
	private DBManager dbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// dbManager is created first because BindChart, called at the end of onCreate, queries it.
		dbManager=new DBManager(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motion_record_layout);
		exLayout = (LinearLayout) findViewById(R.id.exlayout);
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		// This chart is short-lived: BindChart clears exLayout and adds a fresh chart.
		EXchart exchart = new EXchart(this);
		exchart.setExTouchListener(this);
		exLayout.addView(exchart);

		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("运动记录");
		btnBack = (Button) findViewById(R.id.btnBack);

		AddListener();
		
		InitCalendar();
		BindChart();
	}

	private void AddListener() {

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MotionRecordActivity.this.finish();
			}
		});

	}

	private void BindChart() {
		// Each call drops the old chart and builds a new one, so no earlier data stays in the
		// layout.
		exLayout.removeAllViews();
		EXchart exchart = new EXchart(this);
		exchart.setExTouchListener(this);
		String[] lableXs;
		int[] value;
		Date[] dateAry;

		// All four cases do the same steps with the period length; any other oDay adds a chart
		// with no labels or values.
		switch (oDay) {
		case 7:
			lableXs = getLablex(7);
			dateAry = getDateAry(7);
			exchart.setLableX(lableXs);
			value = getReportDateByOnDay(dateAry);
			exchart.setLineValue(value);
			exchart.setBarValue(value);
			break;
		case 30:
			lableXs = getLablex(30);
			dateAry = getDateAry(30);
			exchart.setLableX(lableXs);
			value = getReportDateByOnDay(dateAry);
			exchart.setLineValue(value);
			exchart.setBarValue(value);
			break;
		case 90:
			lableXs = getLablex(90);
			dateAry = getDateAry(90);
			exchart.setLableX(lableXs);
			value = getReportDateByOnDay(dateAry);
			exchart.setLineValue(value);
			exchart.setBarValue(value);
			break;
		case 365:
			lableXs = getLablex(365);
			dateAry = getDateAry(365);
			exchart.setLableX(lableXs);
			value = getReportDateByOnDay(dateAry);
			exchart.setLineValue(value);
			exchart.setBarValue(value);
			break;
		}
		exLayout.addView(exchart);
	}

	private String[] getLablex(int days) {
		// The spacing between the seven sample dates is the period divided by 7, rounded up: 7
		// gives 1, 30 gives 5, 90 gives 13 and 365 gives 53.
		int jian = days / 7;
		int yushu=days%7;
		if (yushu>0) {
			jian++;
		}
		String[] lableXs = new String[7];
		Date curDate = null;
		for (int i = 1; i <= 7; i++) {
			// Offsets run from one step to seven steps past startDate; for 30 days they are 5, 10,
			// up to 35, so the last date can fall after endDate.
			curDate = PublicMethod.getDate(startDate, i * jian);
			// The weekly view labels by weekday; longer periods use a date string formatted
			// according to the period length.
			if (days != 7)
				lableXs[i-1] = PublicMethod.getDateStringEn(curDate, days);
			else {
				lableXs[i-1] = PublicMethod.getWeekOfDate(curDate);
			}
		}
		return lableXs;
	}
	private Date[] getDateAry(int days) {
		int jian = days / 7;
		int yushu=days%7;
		if (yushu>0) {
			jian++;
		}
		Date[] lableXs = new Date[7];
		Date curDate = null;
		for (int i = 1; i <= 7; i++) {
			// Uses the same offsets as getLablex, so label i and date i refer to the same point.
			curDate = PublicMethod.getDate(startDate, i * jian);
			lableXs[i-1]=curDate;
		}
		return lableXs;
	}


	LinearLayout exLayout = null;

	@Override
	public void touch(int position, int x, int y) {
		// Only one pop-up is shown at a time: the previous one is removed before the new one is
		// added.
		if (item1 != null) {
			relativeLayout.removeView(item1);
		}
		item1 = new TextView(this);
		item1.setBackgroundResource(R.drawable.pop);
		// The text is the same for every tap; position is not read.
		item1.setText("3月5日" + "\n" + "早餐 包子 牛奶" + "\n"
				+ "午餐" + "\n" + "晚餐");
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The pop-up is placed relative to the bottom of the view with id linearlayout, raised by
		// y and shifted 30 dp left of x.
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linearlayout);
		lp.bottomMargin = y;
		lp.leftMargin = x - dip2px(this, 30);
		item1.setId(1);
		item1.setLayoutParams(lp);
		relativeLayout.addView(item1);
	}

	/**
	 * Converts dp to pixels, rounding to nearest: 30 dp at density 2.0 gives 60.5, cast to 60; at
	 * density 1.5 it gives 45.5, cast to 45.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	RelativeLayout relativeLayout;
	TextView item1;

	Button week;
	Button month;
	Button season;
	Button year;

	private void InitCalendar() {
		week = (Button) findViewById(R.id.networkfriend_week);
		month = (Button) findViewById(R.id.networkfriend_month);
		season = (Button) findViewById(R.id.networkfriend_season);
		year = (Button) findViewById(R.id.networkfriend_year);

		btnDateSubtract = (ImageView) findViewById(R.id.btn_date_subtract);
		btnDateAdd = (ImageView) findViewById(R.id.btn_date_add);
		txtDateSection = (TextView) findViewById(R.id.txt_date_section);
		setButton();
		// The week button starts selected and unclickable, matching the initial oDay of 7.
		week.setSelected(true);
		week.setTextColor(Color.WHITE);
		week.setClickable(false);

		Date curDate = new Date(System.currentTimeMillis());

		endDate = curDate;
		startDate = PublicMethod.getDate(endDate, -7);
		txtDateSection.setText(PublicMethod.getDateString(startDate, 0)
				+ "-" + PublicMethod.getDateString(endDate, 0));

		btnDateSubtract.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Moves the window back by one period: the old start becomes the new end.
				endDate = startDate;
				startDate = PublicMethod.getDate(endDate, -oDay);
				txtDateSection.setText(PublicMethod.getDateString(startDate,
						oDay)
						+ "-"
						+ PublicMethod.getDateString(endDate, oDay));

				BindChart();
			}
		});

		btnDateAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Moves the window forward by one period; nothing bounds it, so the window can
				// move past today.
				startDate = endDate;
				endDate = PublicMethod.getDate(startDate, oDay);
				txtDateSection.setText(PublicMethod.getDateString(startDate,
						oDay)
						+ "-"
						+ PublicMethod.getDateString(endDate, oDay));

				BindChart();
			}
		});
	}

	/**
	 * Handler for the four period buttons: the tapped button is selected and made unclickable, the
	 * window is reset to end now, and its start is set one period back.
	 */
	public void chooseTime(View view) {
		setButton();
		((Button) view).setSelected(true);
		((Button) view).setTextColor(Color.WHITE);
		((Button) view).setClickable(false);
		Date curDate = new Date(System.currentTimeMillis());

		endDate = curDate;

		// A view id outside the four buttons keeps the previous oDay.
		switch (view.getId()) {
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

		startDate = PublicMethod.getDate(endDate, -oDay);
		txtDateSection.setText(PublicMethod.getDateString(startDate, oDay)
				+ "-" + PublicMethod.getDateString(endDate, oDay));
		BindChart();
	}

	/**
	 * Resets all four period buttons to unselected, blue text and clickable; callers then mark one
	 * button as the current choice.
	 */
	private void setButton() {
		week.setSelected(false);
		month.setSelected(false);
		season.setSelected(false);
		year.setSelected(false);
		week.setTextColor(Color.rgb(66, 168, 255));
		month.setTextColor(Color.rgb(66, 168, 255));
		season.setTextColor(Color.rgb(66, 168, 255));
		year.setTextColor(Color.rgb(66, 168, 255));

		week.setClickable(true);
		month.setClickable(true);
		season.setClickable(true);
		year.setClickable(true);
	}

	/**
	 * One query covers the whole period. Each value comes from a date and the next one, and the
	 * last of the 7 values from its date to the end of the period.
	 */
	public int[] getReportDateByOnDay(Date[] dateAry) {
		int dateLeng = dateAry.length;
		int [] dateList=new int [dateLeng];
		// The list is fetched once and reused for all seven buckets; each bucket scans it again
		// from the beginning.
		List<SportItemValueBean> list=dbManager.querySportRecodetByTime(PublicMethod.CurUser.mUserID, PublicMethod.GetDateString(startDate), PublicMethod
				.GetDateString(endDate));
		for (int i = 0; i < dateLeng; i++) {
			if (i<dateLeng-1) {
			int jjrest=getCalValBewteenTime(list, PublicMethod.GetDateString(dateAry[i]), PublicMethod.GetDateString(dateAry[i+1]));
			dateList[i]=jjrest;
			} else {
			// The last bucket ends at endDate offset by one, so the scan stops only at records
			// dated past endDate.
			dateList[i]=getCalValBewteenTime(list, PublicMethod.GetDateString(dateAry[i]), PublicMethod.GetDateString(PublicMethod.getDate(endDate, 1)));
			}
		}
		return dateList;
	}
	/**
	 * Dates are compared as exact strings. From the first record dated startTimem, records are
	 * added until the first record dated endTime, which belongs to the next interval. The total
	 * is truncated.
	 */
	public int getCalValBewteenTime(List<SportItemValueBean> list,String startTimem,String endTime){
		int listSize=list.size();
		float calTotalVal=0;
		int count=1;
		boolean f=true;

		for (int i = 0; i < listSize; i++) {
			SportItemValueBean bean=list.get(i);
			String intDate=bean.getmTestDate();
			// The end check comes before the start check, so a record dated endTime that appears
			// before any record dated startTimem stops the scan with a total of 0; the result
			// depends on the order of the list.
			if (intDate.equals(endTime)) {
				break;
			}
			// Once the first start match sets f to false, every later record is added whatever its
			// date, until the end date is met; if no record has exactly startTimem, nothing is
			// added.
			if (intDate.equals(startTimem)||!f) {
				calTotalVal+=bean.getmConsumptionCal();
				f=false;
				count++;
			}
		}
	
	return (int) calTotalVal;
	}
}
