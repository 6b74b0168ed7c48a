/*
 * Charts the current user's calorie intake over a week, month, season or year window that ends on
 * a chosen day. startDate, endDate and oDay are shared state: InitCalendar sets a 7-day window
 * ending today, and chooseTime or the arrow buttons change it. Each change is followed by
 * BindChart, which rebuilds the chart. BindChart splits the window into seven ticks and asks
 * getReportDateByOnDay for one average calorie value per tick. Tapping the chart calls touch,
 * which pops up a text bubble near the touched point.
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

import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.chart.widget.EXchart;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;
import java.util.List;

public class FoodRecordActivity extends Activity implements EXchart.EXTouchListener {
	private Button btnBack;
	private TextView textViewTitle;

	// 按钮
	private ImageView btnDateSubtract = null;// 向前减1个周期
	private ImageView btnDateAdd = null;// 向后加1个周期
	private TextView txtDateSection = null;// 时间段

	private DBManager dbManager;
	// 时间段
	private Date startDate = null;
	private Date endDate = null;
	/**
	 * Window length in days; chooseTime only sets 7, 30, 90 or 365, which are the values
	 * BindChart's switch handles, and the arrow buttons move the window by this many days.
	 */
	private int oDay = 7;// 默认时间间隔为一星期
	Button week;
	Button month;
	Button year;
	Button season;
	LinearLayout exLayout = null;
	TextView item1;
	RelativeLayout relativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.food_record_layout);

		exLayout = (LinearLayout) this.findViewById(R.id.exlayout);
		relativeLayout = (RelativeLayout) this.findViewById(R.id.relativeLayout);

		// This first chart is thrown away when BindChart clears exLayout and adds a new one.
		EXchart chart = new EXchart(this);
		chart.setExTouchListener(this);
		exLayout.addView(chart);

		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("膳食日历");
		btnBack = (Button) findViewById(R.id.btnBack);

		dbManager = new DBManager(this);
		AddListener();
		// InitCalendar has to run before BindChart, because the tick dates and the database query
		// read startDate and endDate.
		InitCalendar();
		BindChart();
	}

	/**
	 * 设置返回按钮点击事件
	 */
	private void AddListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FoodRecordActivity.this.finish();
			}
		});
	}

	/**
	 * 绑定显示Chart
	 */
	private void BindChart() {
		this.exLayout.removeAllViews();
		EXchart chart = new EXchart(this);
		chart.setExTouchListener(this);
		// All four cases run the same steps; any other value adds a chart with no labels or
		// values.
		switch (oDay) {
		case 7:
			String labels[] = getLablex(oDay);
			Date dateAry[] = getDateAry(oDay);
			chart.setLableX(labels);
			int[] valuAry = getReportDateByOnDay(dateAry);
			chart.setLineValue(valuAry);
			// The same averages feed both the line and the bars.
			chart.setBarValue(valuAry);
			break;
		case 30:
			labels = getLablex(oDay);
			dateAry = getDateAry(oDay);
			chart.setLableX(labels);
			valuAry = getReportDateByOnDay(dateAry);
			chart.setLineValue(valuAry);
			chart.setBarValue(valuAry);
			break;
		case 90:
			labels = getLablex(oDay);
			dateAry = getDateAry(oDay);
			chart.setLableX(labels);
			valuAry = getReportDateByOnDay(dateAry);
			chart.setLineValue(valuAry);
			chart.setBarValue(valuAry);
			break;
		case 365:
			labels = getLablex(oDay);
			dateAry = getDateAry(oDay);
			chart.setLableX(labels);
			valuAry = getReportDateByOnDay(dateAry);
			chart.setLineValue(valuAry);
			chart.setBarValue(valuAry);
			break;
		}

		exLayout.addView(chart);
	}

	/**
	 * @return 获取X轴的刻度
	 */
	private String[] getLablex(int Day) {
		// Tick spacing is Day/7 rounded up, for example 7 gives 1, 30 gives 5, 90 gives 13 and 365
		// gives 53. Because i starts at 1, the ticks fall at startDate plus 1×, 2× … 7× the
		// spacing, so for 30 days they are at +5, +10 … +35.
		int scaleNumber = Day / 7;
		if (Day % 7 > 0) {
			scaleNumber++;
		}
		String lables[] = new String[7];// 本例只显示7个刻度
		for (int i = 1; i <= 7; i++) {
			Date ss = PublicMethod.getDate(startDate, i * scaleNumber);
			// A week window labels ticks with weekday names; longer windows use a date string
			// formatted according to the day count.
			if (Day != 7) {
				lables[i - 1] = PublicMethod.getDateStringEn(ss, Day);
			} else {
				lables[i - 1] = PublicMethod.getWeekOfDate(ss);
			}

		}
		return lables;

	}

	/**
	 * @param Day
	 *            天数
	 * @return 返回X轴刻度对应的日期
	 */
	private Date[] getDateAry(int Day) {

		// Uses the same spacing as getLablex, so dates and labels match index by index.
		int scaleNumber = Day / 7;
		if (Day % 7 > 0) {
			scaleNumber++;
		}
		Date dateAry[] = new Date[7];// 本例只显示7个刻度
		for (int i = 1; i <= 7; i++) {
			Date ss = PublicMethod.getDate(startDate, i * scaleNumber);
			dateAry[i - 1] = ss;

		}
		return dateAry;

	}

	@Override
	public void touch(int position, int x, int y) {
		// Removes the previous bubble so that only one is shown at a time.
		if (item1 != null) {
			relativeLayout.removeView(item1);
		}
		item1 = new TextView(this);
		item1.setBackgroundResource(R.drawable.pop);
		// The bubble shows the same text whatever position was touched.
		item1.setText("3月5日\n"+"早餐 包子 牛奶\n"+"午餐\n"+"晚餐");
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ll.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.linearlayout);
		ll.bottomMargin = y;
		// The bubble is placed relative to the bottom of R.id.linearlayout, raised by y and
		// shifted 30dp left of x.
		ll.leftMargin = x - dip2px(this, 30);
		item1.setId(1);
		item1.setLayoutParams(ll);
		relativeLayout.addView(item1);
	}
	
	public static int dip2px(Context context, float dpValue)  
    {  
         final float scale = context.getResources().getDisplayMetrics().density;  
         // Adding 0.5 before the cast rounds to the nearest pixel; for example, 30dp at density
         // 2.0 gives 60.5, which becomes 60.
         return (int)(dpValue * scale + 0.5f);  
    }  

	/**
	 * 初始化日历
	 * */
	private void InitCalendar() {
		week = (Button) this.findViewById(R.id.networkfriend_week);
		month = (Button) this.findViewById(R.id.networkfriend_month);
		season = (Button) this.findViewById(R.id.networkfriend_season);
		year = (Button) this.findViewById(R.id.networkfriend_year);
		btnDateSubtract = (ImageView) this.findViewById(R.id.btn_date_subtract);
		btnDateAdd = (ImageView) this.findViewById(R.id.btn_date_add);
		txtDateSection = (TextView) this.findViewById(R.id.txt_date_section);

		setButton();
		week.setSelected(true);
		week.setTextColor(Color.WHITE);
		week.setClickable(false);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		endDate = curDate;
		// The first window is the 7 days ending today, matching the preselected week button.
		startDate = PublicMethod.getDate(endDate, -7);
		txtDateSection.setText(PublicMethod.getDateString(startDate, 0) + "-"
				+ PublicMethod.getDateString(endDate, 0));
		btnDateSubtract.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one period, so the old start becomes the new end; with oDay 7, days
				// −7..0 become −14..−7.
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
			public void onClick(View v) {
				// Steps forward one period in the same way, so the old end becomes the new start.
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
	 * 选取时间段
	 * **/
	public void chooseTime(View v) {
		// Resets all four buttons, then marks the tapped one selected, with white text and no
		// click, so it can't be chosen again until another is picked. The window is rebuilt to end
		// today.
		setButton();
		((Button) v).setSelected(true);
		((Button) v).setTextColor(Color.WHITE);
		((Button) v).setClickable(false);
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		endDate = curDate;// 时间段的结束日期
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
			// Any other view id keeps the previous oDay.
			break;
		}

		startDate = PublicMethod.getDate(endDate, -oDay);// 时间段的开始日期
		txtDateSection.setText(PublicMethod.getDateString(startDate, oDay)
				+ "-" + PublicMethod.getDateString(endDate, oDay));
		BindChart();
	}

	/**
	 * Returns all four period buttons to unselected, blue text and clickable.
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

	/**
	 * @param dateAry
	 * @return 按刻度日期统计的热量值
	 */
	public int[] getReportDateByOnDay(Date[] dateAry) {
		// Each slot covers dateAry[i] to dateAry[i+1], and the last slot runs to the end of the
		// period.
		int dateLeng=dateAry.length;
		int[] dateList =new int[dateLeng];
		// Runs one query for the whole window, and each slot then scans this same list.
		List<DaliyFoodBean> list = dbManager.queryDaliyFoodReportByTime(PublicMethod.CurUser.mUserID,
				PublicMethod.GetDateString(startDate),
				PublicMethod.GetDateString(endDate));
		for(int i=0;i<dateLeng;i++)
		{
			if(i<dateLeng-1)
			{
				dateList[i]=getCalValBewteenTime(list,PublicMethod.GetDateString(dateAry[i]),PublicMethod.GetDateString(dateAry[i+1]));
			}
			else
			{
				// Ends at the day after endDate, so records dated endDate fall in the last slot.
				dateList[i]=getCalValBewteenTime(list,PublicMethod.GetDateString(dateAry[i]),PublicMethod.GetDateString(PublicMethod.getDate(endDate, 1)));
			}
		}
		 
		return dateList;

	}

	

	/**
	 * @param list
	 * @param startTimem
	 * @param endTime
	 * @return 获取开始日期与结束日期之间的热量平均值
	 */
	public int getCalValBewteenTime(List<DaliyFoodBean> list,
			String startTimem, String endTime) {
		int listSize=list.size();
		float sumVal=0f;
		boolean isFrist=true;
		int sumDays=0;
		// Summing starts at the first record whose date exactly equals startTimem and stops at the
		// first record dated endTime, so the scan relies on list being in ascending date order. If
		// no record is dated startTimem, nothing is summed.
		for(int i=0;i<listSize;i++)
		{
			DaliyFoodBean  item=list.get(i);//获取饮食记录实体
			String intDate=item.getmIntakeDate();
			if(intDate.equals(endTime))
			{
				break;
			}
			if(intDate.equals(startTimem)||isFrist==false)
			{
				isFrist=false;
			 sumVal+=item.getmCalorieValue();
			 sumDays++;
			}
		}
		
		// Averages per record, not per calendar day, since sumDays counts records: 300 and 500
		// give 400. With no records, 0f/0 is NaN, which the int cast turns into 0.
		return (int)(sumVal/sumDays);
	}	
	
	
}
