/*
 * Shows a line chart of four body measurements for the current user over a calendar window of one
 * week, month, quarter or year. The window lives in startDate and endDate; CalcDate moves or
 * resets it, and it is called from the span buttons (chooseTime) and the previous/next arrows.
 * After each window change the caption is refreshed and BindChart rebuilds the chart. For each
 * series, getWeightData reads records between the two dates from DBManager, keeps one per day and
 * averages per day. Each point's x position is its number of whole days after startDate. The
 * window must be set before BindChart runs, which is why onCreate calls InitCalendar first.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.lorderix.baen.UserItemDictionary;
import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 显示历史数据折线图（体重、脂肪、水份、肌肉）
 */
public class HistoricalActivity extends Activity {
	LinearLayout guLayout = null;
	private TextView textViewTitle;
	private Button btnBack;
	private ImageView btnDateSubtract = null; // 前一时间段
	private ImageView btnDateAdd = null; // 后一时间段
	private TextView txtDateSection = null; // 日期段
	/**
	 * Current window bounds; CalcDate writes them, and getWeightData and generateDataLine read
	 * them for the query, x offsets and axis labels.
	 */
	private Date startDate = null; // 当前记录开始日期
	private Date endDate = null;
	// 查询跨度（天）：7 周，30 月，90 季，365 年
	private int oDay = 7;
	NumberFormat numberFormat = NumberFormat.getNumberInstance();
	Button week, month, season, year;
	private DBManager mDBManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.historical_data_layout);
		// Created before BindChart, because every series query goes through it.
		mDBManager = new DBManager(this);
		Date curDate = new Date(System.currentTimeMillis());
		this.endDate = curDate;
		// Provisional window only: InitCalendar below calls CalcDate(now, 0), which replaces both
		// dates with the current week before the first BindChart.
		this.startDate = PublicMethod.getDate(this.endDate, -7);
		findViews();
		InitCalendar();
		BindChart();
	}

	private void findViews() {
		guLayout = (LinearLayout) findViewById(R.id.guLayout);
		this.textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		this.textViewTitle.setText("历史数据");
		this.btnBack = (Button) findViewById(R.id.btnBack);
		this.btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HistoricalActivity.this.finish();
			}
		});
	}

	/**
	 * Rebuilt on every window change: configures a fresh chart each time, replaces its data with
	 * the four series and replays a one-second X animation.
	 */
	private void BindChart() {
		Typeface mTf = Typeface.createFromAsset(getApplicationContext()
				.getAssets(), "OpenSans-Regular.ttf");
		LineChart chart = (LineChart) findViewById(R.id.chart);
		// 设置常用属性
		chart.setDrawYValues(false);
		chart.setDescription("");
		chart.setDrawVerticalGrid(true);
		chart.setDrawGridBackground(false);// 是否绘制网格背景
		chart.setDrawLegend(false);// 是否显示图列，frame
		// 设置可触摸
		chart.setTouchEnabled(true);
		// 设置点击高亮显示值
		chart.setHighlightEnabled(true);
		MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
		// Shifts the marker left by half its width and up by its full height, so it sits centred
		// above the touched point.
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
		chart.setMarkerView(mv);// 点击时显示的控件
		chart.setHighlightIndicatorEnabled(false);// off the cross
		// 允许拖拽和缩放
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setPinchZoom(true);
		// 设置底部X轴标签样式
		XLabels xl = chart.getXLabels();
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setTypeface(mTf);
		// 设置Y轴标签样式
		YLabels yl = chart.getYLabels();
		yl.setTypeface(mTf);
		yl.setLabelCount(5);
		chart.setData(generateDataLine(0));
		chart.animateX(1000);
	}

	/**
	 * generates a line chart
	 */
	private LineData generateDataLine(int cnt) {
		// Series ids 1, 5, 2 and 8 are queried in that order and labelled weight, fat, water and
		// muscle, taking the first four VORDIPLOM colours in turn.
		ArrayList<Entry> entries1 = getWeightData(1);
		LineDataSet dataSet1 = new LineDataSet(entries1, "体重");
		dataSet1.setLineWidth(2.0f);
		dataSet1.setCircleSize(3f);
		dataSet1.setHighLightColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		dataSet1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		dataSet1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);

		ArrayList<Entry> entries2 = getWeightData(5);
		LineDataSet dataSet2 = new LineDataSet(entries2, "脂肪");
		dataSet2.setLineWidth(2.0f);
		dataSet2.setCircleSize(3f);
		dataSet2.setHighLightColor(ColorTemplate.VORDIPLOM_COLORS[1]);
		dataSet2.setColor(ColorTemplate.VORDIPLOM_COLORS[1]);
		dataSet2.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[1]);

		ArrayList<Entry> entries3 = getWeightData(2);
		LineDataSet dataSet3 = new LineDataSet(entries3, "水份");
		dataSet3.setLineWidth(2.0f);
		dataSet3.setCircleSize(3f);
		dataSet3.setHighLightColor(ColorTemplate.VORDIPLOM_COLORS[2]);
		dataSet3.setColor(ColorTemplate.VORDIPLOM_COLORS[2]);
		dataSet3.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[2]);

		ArrayList<Entry> entries4 = getWeightData(8);
		LineDataSet dataSet4 = new LineDataSet(entries4, "肌肉");
		dataSet4.setLineWidth(2.0f);
		dataSet4.setCircleSize(3f);
		dataSet4.setHighLightColor(ColorTemplate.VORDIPLOM_COLORS[3]);
		dataSet4.setColor(ColorTemplate.VORDIPLOM_COLORS[3]);
		dataSet4.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[3]);

		ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
		sets.add(dataSet1);
		sets.add(dataSet2);
		sets.add(dataSet3);
		sets.add(dataSet4);

		// X轴标签随查询跨度而定
		ArrayList<String> xLable;
		// Any span other than 7, 30 or 90 (only 365 is set) falls to the monthly labels.
		if (this.oDay == 7) {

			xLable = PublicMethod.getWeeks();
		} else if (this.oDay == 30) {
			xLable = PublicMethod.getDays(this.startDate);
		} else if (this.oDay == 90) {
			xLable = PublicMethod.getQuarters(this.startDate);
		} else {
			xLable = PublicMethod.getMonths(this.startDate);
		}
		// 初始化折线图数据
		LineData cd = new LineData(xLable, sets);
		return cd;
	}

	/**
	 * Returns one Entry per distinct day in the window, with its x index as days since startDate;
	 * it returns an empty list when the query returns null or nothing.
	 */
	private ArrayList<Entry> getWeightData(int id) {
		ArrayList<Entry> entries = new ArrayList<Entry>();
		String _startTime = PublicMethod.getString(this.startDate);
		String _endTime = PublicMethod.getString(this.endDate);
		List<UserItemInfoBean> weights1 = this.mDBManager.getWeekWeightAndFat(
				_startTime, _endTime, id, PublicMethod.CurUser.mUserID);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<UserItemInfoBean> weights = new ArrayList<UserItemInfoBean>();
		// 每天取一个
		if ((weights1 != null) && (weights1.size() > 0)) {
			// Keeps a record only when its date part (text before the space) differs from the last
			// kept one, so on date-ordered input only the first record of each day survives.
			String tmpDate = weights1.get(0).mTestDate.split(" ")[0];
			weights.add(weights1.get(0));
			for (int m = 1; m < weights1.size(); m++) {
				String[] subdate = weights1.get(m).mTestDate.split(" ");
				if (!tmpDate.equals(subdate[0])) {
					weights.add(weights1.get(m));
					tmpDate = subdate[0];
				}
			}
		} else {
			weights = weights1;
		}
		Calendar c = Calendar.getInstance();
		if ((weights != null)) {
			ArrayList<UserItemDictionary> dicts = new ArrayList<UserItemDictionary>();
			for (int j = 0; j < weights.size(); j++) {
				java.util.Date testDate = null;
				try {
					testDate = sdf.parse(weights.get(j).mTestDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				c.setTime(testDate);
				// 2 and 5 are Calendar.MONTH (zero-based) and Calendar.DAY_OF_MONTH, so records
				// are grouped by month and day without the year.
				int month = c.get(2);
				int day = c.get(5);
				boolean isUpdate = false;
				int index = 0;
				// Linear search of the groups found so far; a match adds the value to that group
				// and raises its Count instead of starting a new group.
				for (int i = 0; i < dicts.size(); i++) {
					if ((dicts.get(i).Month == month)
							&& (dicts.get(i).Day == day)) {
						isUpdate = true;
						index = i;
					}
				}
				if (!isUpdate) {
					UserItemDictionary dict = new UserItemDictionary(testDate,
							weights.get(j).mTestValue, month, day);
					dicts.add(dict);
				} else {
					dicts.get(index).Count++;
					dicts.get(index).TestValue += weights.get(j).mTestValue;
				}
			}
			for (int i = 0; i < dicts.size(); i++) {
				// Integer division by 86,400,000 ms gives whole days after startDate, e.g. a
				// record on Wednesday 14:30 in a window starting Monday 00:00 gives 2.
				long space = (dicts.get(i).TestDate.getTime() - this.startDate
						.getTime()) / 86400000;
				double step = 1.0;
				int count = 1;
				// Falls back to a divisor of 1 when Count is not positive.
				if (dicts.get(i).Count > 0) {
					count = dicts.get(i).Count;
				}
				// Average rounded to one decimal, e.g. a total of 130.5 over 2 records gives
				// round(1305 / 2) = 653, then 65.3.
				float value = Math
						.round(((float) dicts.get(i).TestValue * 10.0f) / count) / 10.0f;
				entries.add(new Entry(value, (int) (space / step)));
			}
			return entries;
		}
		return entries;
	}

	/**
	 * Moves date by offset spans (7 days, 1 month, 3 months or 1 year per step), then snaps
	 * startDate and endDate to the full week, month, quarter or year that contains the result.
	 */
	private void CalcDate(Date date, int offset) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// 根据跨度计算下一周、下个月、下个季度或下一年
		if (this.oDay == 7) {
			// Field 5 is Calendar.DATE, so a week step is 7 × offset days, e.g. offset −1 from a
			// Monday lands on the previous Monday.
			c.add(5, (oDay * (offset)));
		} else if (this.oDay == 30) {
			c.add(Calendar.MONTH, offset);
		} else if (this.oDay == 90) {
			c.add(Calendar.MONTH, 3 * offset);
		} else {
			c.add(Calendar.YEAR, offset);
		}
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, so the +1 gives the 1–12 value used in the date strings
		// and in GetMonthDayCount.
		int month = c.get(Calendar.MONTH) + 1;
		int dayCount = PublicMethod.GetMonthDayCount(year, month);
		String _startDate;
		String _endDate;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (this.oDay == 7) {
			// 当前日期属于该周的第几天
			String _date = sdf.format(c.getTime());
			String week = PublicMethod.getWeekOfDate(Date.valueOf(_date));
			List<String> weeks = PublicMethod.getWeeks();
			// i counts the entries of getWeeks that come before the one matching the day's name,
			// and the day is moved back by i days to reach the first day of that week.
			int i = 0;
			for (String _week : weeks) {
				if (_week == week) {
					break;
				}
				i++;
			}
			// 返回当前基准日期(date+offset*7)该周的第一天
			c.add(5, -i);
			// The week's start and its sixth following day become the window, which spans seven
			// days.
			_startDate = sdf.format(c.getTime());
			this.startDate = Date.valueOf(_startDate);
			// 返回当前基准日期的该周的最后一天
			c.add(5, 6);
			_endDate = sdf.format(c.getTime());
			this.endDate = Date.valueOf(_endDate);
		} else if (this.oDay == 30) {
			// The month window is built as text from day 1 to dayCount, e.g. year 2020, month 2
			// with 29 days gives "2020-2-1" and "2020-2-29"; Date.valueOf accepts unpadded month
			// and day.
			_startDate = new StringBuilder(String.valueOf(year)).append("-")
					.append(month).append("-").append("1").toString();
			this.startDate = Date.valueOf(_startDate);
			_endDate = new StringBuilder(String.valueOf(year)).append("-")
					.append(month).append("-").append(dayCount).toString();
			this.endDate = Date.valueOf(_endDate);
		} else if (this.oDay == 90) {
			// Picks the quarter from the one-based month, e.g. month 5 selects April 1 to June 30.
			if (month <= 3) {
				_startDate = new StringBuilder(String.valueOf(year)).append(
						"-1-1").toString();
				this.startDate = Date.valueOf(_startDate);
				_endDate = new StringBuilder(String.valueOf(year)).append(
						"-3-31").toString();
				this.endDate = Date.valueOf(_endDate);
			} else if (month <= 6) {
				_startDate = new StringBuilder(String.valueOf(year)).append(
						"-4-1").toString();
				this.startDate = Date.valueOf(_startDate);
				_endDate = new StringBuilder(String.valueOf(year)).append(
						"-6-30").toString();
				this.endDate = Date.valueOf(_endDate);
			} else if (month <= 9) {
				_startDate = new StringBuilder(String.valueOf(year)).append(
						"-7-1").toString();
				this.startDate = Date.valueOf(_startDate);
				_endDate = new StringBuilder(String.valueOf(year)).append(
						"-9-30").toString();
				this.endDate = Date.valueOf(_endDate);
			} else {
				_startDate = new StringBuilder(String.valueOf(year)).append(
						"-10-1").toString();
				this.startDate = Date.valueOf(_startDate);
				_endDate = new StringBuilder(String.valueOf(year)).append(
						"-12-31").toString();
				this.endDate = Date.valueOf(_endDate);
			}
		} else {
			// Year span: January 1 to December 31 of the shifted year.
			_startDate = new StringBuilder(String.valueOf(year))
					.append("-1-1").toString();
			this.startDate = Date.valueOf(_startDate);
			_endDate = new StringBuilder(String.valueOf(year))
					.append("-12-31").toString();
			this.endDate = Date.valueOf(_endDate);
		}
	}

	/**
	 * Finds the span buttons and date controls, marks week as the chosen span and sets the window
	 * to the current week before BindChart first runs. It also wires the arrows to move the window
	 * one span back or forward.
	 */
	private void InitCalendar() {
		this.week = (Button) findViewById(R.id.networkfriend_week);
		this.month = (Button) findViewById(R.id.networkfriend_month);
		this.season = (Button) findViewById(R.id.networkfriend_season);
		this.year = (Button) findViewById(R.id.networkfriend_year);
		this.btnDateSubtract = (ImageView) findViewById(R.id.btn_date_subtract);
		this.btnDateAdd = (ImageView) findViewById(R.id.btn_date_add);
		this.txtDateSection = (TextView) findViewById(R.id.txt_date_section);
		// setButton resets all four buttons; week is then selected, drawn in white (−1 is opaque
		// white) and made unclickable, matching the default oDay of 7.
		setButton();
		this.week.setSelected(true);
		this.week.setTextColor(-1);
		this.week.setClickable(false);
		// 设置默认
		Date curDate = new Date(System.currentTimeMillis());
		CalcDate(curDate, 0);
		// The first caption passes 0 to getDateString, while the later captions pass the current
		// oDay.
		txtDateSection.setText(new StringBuilder(String.valueOf(PublicMethod.getDateString(
				this.startDate, 0))).append("-")
				.append(PublicMethod.getDateString(this.endDate, 0)).toString());
		this.btnDateSubtract.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uses startDate as the reference, so each tap moves exactly one span from the
				// current window before snapping.
				HistoricalActivity.this.CalcDate(HistoricalActivity.this.startDate, -1);
				HistoricalActivity.this.txtDateSection
						.setText(new StringBuilder(String.valueOf(PublicMethod.
								getDateString(
										HistoricalActivity.this.startDate,
										HistoricalActivity.this.oDay)))
								.append("-")
								.append(PublicMethod.getDateString(
										HistoricalActivity.this.endDate,
										HistoricalActivity.this.oDay))
								.toString());
				HistoricalActivity.this.BindChart();
			}
		});
		this.btnDateAdd.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				HistoricalActivity.this.CalcDate(HistoricalActivity.this.startDate, 1);
				HistoricalActivity.this.txtDateSection.
				setText(new StringBuilder(String.valueOf(PublicMethod
								.getDateString(HistoricalActivity.this.startDate,
										HistoricalActivity.this.oDay)))
								.append("-")
								.append(PublicMethod
										.getDateString(HistoricalActivity.this.endDate,
												HistoricalActivity.this.oDay)).toString());
				HistoricalActivity.this.BindChart();
			}
		});
	}

	/**
	 * Resets all buttons, then locks the tapped one so it cannot be picked again while it is the
	 * active span. It sets oDay from the button id and snaps the window to the current period. The
	 * caption and chart are then refreshed.
	 */
	public void chooseTime(View v) {
		setButton();
		((Button) v).setSelected(true);
		((Button) v).setTextColor(-1);
		((Button) v).setClickable(false);

		Date curDate = new Date(System.currentTimeMillis());
		// There is no default case, so an id outside the four span buttons leaves oDay as it was.
		switch (v.getId()) {
		case R.id.networkfriend_week:
			this.oDay = 7;
			break;
		case R.id.networkfriend_month:
			this.oDay = 30;
			break;
		case R.id.networkfriend_season:
			this.oDay = 90;
			break;
		case R.id.networkfriend_year:
			this.oDay = 365;
		}
		CalcDate(curDate, 0);
		txtDateSection.setText(new StringBuilder(String.valueOf(PublicMethod.getDateString(
				this.startDate, this.oDay))).append("-").append(
				PublicMethod.getDateString(this.endDate, this.oDay)).toString());
		BindChart();
	}

	/**
	 * Returns all four span buttons to the unselected state: not selected, the unselected text
	 * colour and clickable again.
	 */
	private void setButton() {
		this.week.setSelected(false);
		this.month.setSelected(false);
		this.season.setSelected(false);
		this.year.setSelected(false);
		this.week.setTextColor(-12408577);
		this.month.setTextColor(-12408577);
		this.season.setTextColor(-12408577);
		this.year.setTextColor(-12408577);
		this.week.setClickable(true);
		this.month.setClickable(true);
		this.season.setClickable(true);
		this.year.setClickable(true);
	}
}
