/*
 * Builds one staged report for each of the current user's weight-goal records that has usable
 * weight and fat measurements, and shows the reports in a ListView. onCreate attaches MyAdapter,
 * which holds the same list object that getData fills. For each record, getData reads from
 * DBManager the food calories, the sport count and calories, and the weight and fat measurements
 * for the record's date range. It keeps one measurement per day, then fills a chart of at most
 * seven points. getDataTimeOfDay and ConvtToyyyymmmdddhhhmmmss turn a measurement timestamp into a
 * month-day label.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.ReportModel;
import com.lorderix.baen.ReportUserItem;
import com.lorderix.chart.widget.EXchart;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class InterimReportActivity extends Activity
{
	private Button btnBack;
	
	private Activity activity;
	private List<ReportModel> reports = null;
	
	private ListView listView;
	private TextView textViewTitle;
	
	private DBManager mDBManager=null;
	private List<PersonalSetBean> personsetList=null;
	
	
	/**
	 * Shared formatter for weights and calorie figures; onCreate caps it at two fraction digits
	 * before getData uses it.
	 */
	NumberFormat $FORMAT = NumberFormat.getNumberInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		reports = new ArrayList<ReportModel>();
		activity = this;
		setContentView(R.layout.time_axis);
		
		listView = (ListView)findViewById(R.id.listView_timerAxis);
		listView.setAdapter(new MyAdapter());
		
		textViewTitle = (TextView)findViewById(R.id.textView_titleBar);
		textViewTitle.setText("阶段报告");
		
		btnBack = (Button)findViewById(R.id.btnBack);
		this.AddListener();
		
		mDBManager=new DBManager(this);
		
		ReportModel m = new ReportModel();
		m.report_desc =("您在2014年7月设定了体重目标，目标为76kg");
		m.food_desc=("在7月7日到7月15日之间，您共吸收了6500卡路里热量，平均每天的吸入量为1000卡路里，人体健康吸入量为600-800卡路里。");
		m.sport_desc=("在7月7日到7月15日之间，您共进行了15次运动，共消耗500卡路里热量，在本阶段吸收的卡路里为6500，为了健康，请您多参加体育运动。");
		m.chart_lables = new String[]{"星期-","星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};	
        m.chart_bar_values = new int[]{71,73,72,76,72,74,75};
        m.chart_line_values = new int[]{26,28,25,27,29,25,26};
        // Set before getData so every number in the descriptions shows at most two decimals, e.g.
        // 76.456 becomes 76.46.
        $FORMAT.setMaximumFractionDigits(2);
		this.getData();
	}
	/**
	 * Walks the records from last to first, so reports end up in reverse of the DBManager order; a
	 * record whose measurements are missing or mismatched adds no report.
	 */
	private void getData(){
		personsetList=mDBManager.getPersonalSetList(PublicMethod.CurUser.mUserID);
		String[] tmpshowreport_date={"","","","","","",""};
		//处理一下数据，看参照记录
		for(  int i=personsetList.size()-1; i>=0; i--){
			 String tmpstartdate=personsetList.get(i).mStartDate;
			 String tmpendDate=personsetList.get(i).mEndDate;
			 tmpendDate=(tmpendDate==null?PublicMethod.GetCurDateTime():tmpendDate);
			 String tmpdate=tmpstartdate.length()<=10?tmpstartdate:tmpstartdate.substring(0,10);
			    ReportModel m = new ReportModel();
				m.report_desc =("您在"+tmpdate+"设定了体重目标，目标为"+$FORMAT.format(personsetList.get(i).mTargetWeight)+"kg");
				tmpendDate=(tmpendDate.trim().length()<1)?PublicMethod.GetCurDateTime():tmpendDate;
				double foodcal=mDBManager.getDaliyFoodCalValueByDate(PublicMethod.CurUser.mUserID,tmpstartdate,tmpendDate);
				double AverageCal=0;
				if(foodcal>0){
					try{
						// Only computed when some calories exist; if CountDateDays throws, the
						// average stays 0 and the report still builds.
						AverageCal=foodcal/PublicMethod.CountDateDays(tmpstartdate,tmpendDate);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				double[] sportValues=mDBManager.getSportItemCalValueBeanByDate(PublicMethod.CurUser.mUserID,tmpstartdate,tmpendDate);
			    
				// Both totals are divided by 1000 for display, e.g. a foodcal of 1234567 prints as
				// 1,234.57 in an English locale.
				m.food_desc=("在"+tmpstartdate.substring(0, 10)+"到"+tmpendDate.substring(0, 10)+"日之间，"+"您共吸收了"+$FORMAT.format(foodcal/1000)+"卡路里热量，平均每天的吸入量为"+$FORMAT.format(AverageCal/1000)+"卡路里，人体健康吸入量为600-800卡路里。");
				// sportValues[0] holds the exercise count and sportValues[1] the calories burned;
				// both are cut to int, and the calories are divided by 1000 as well.
				String tmpsport="在"+tmpstartdate.substring(0, 10)+"到"+tmpendDate.substring(0, 10)+"您共进行了"+(int)(sportValues[0])+"次运动，"+"共消耗"+(int)(sportValues[1]/1000)+"卡路里热量，";
				// Compares raw food intake with raw sport burn: more intake gives the exercise
				// advice, otherwise the nutrition advice.
				tmpsport+=(foodcal>sportValues[1]?"为了健康，请您多参加体育运动。":"为了健康，请您多增加营养食品。");
				m.sport_desc=tmpsport;
				// Start and end dates must be at least 10 characters, or substring throws before
				// any query runs.
				ReportUserItem reportweek=mDBManager.getReportWeekWeightAndFat(tmpstartdate.substring(0, 10),tmpendDate.substring(0, 10),PublicMethod.CurUser.mUserID);
				//去掉每天不必要的测量数据，变为一天一个
				ReportUserItem tmpreportweek=new ReportUserItem();
				// Keeps the first measurement of each day. Each item's date part, before the first
				// space, is compared only with the last kept date, so only repeats next to each
				// other are dropped and the list must be in time order. Weight and fat items at
				// the same index are kept together.
				if(reportweek!=null&&reportweek.WeightItems.size()>0){
					String tmpDate=reportweek.WeightItems.get(0).mTestDate.split(" ")[0];
					tmpreportweek.WeightItems.add(reportweek.WeightItems.get(0));
					tmpreportweek.FatItems.add(reportweek.FatItems.get(0));
					for( int m1=1;m1<reportweek.WeightItems.size();m1++){
						String[] subdate=reportweek.WeightItems.get(m1).mTestDate.split(" ");
						if(tmpDate.equals(subdate[0])){
							continue;							
						}else{
							//处理当前数据
							tmpreportweek.WeightItems.add(reportweek.WeightItems.get(m1));
							tmpreportweek.FatItems.add(reportweek.FatItems.get(m1));
							tmpDate=subdate[0];
						}
					}
					
				}else{tmpreportweek=reportweek;}
				
				int[] chartbarvalues=new int[7]; 
			    int[] chartlinevalues=new int[7];
				String[] chartlables={"","","","","","",""};
				// Weight and fat lists must be the same length, since each chart point reads both
				// at the same index.
				if(tmpreportweek!=null&&tmpreportweek.WeightItems.size()==tmpreportweek.FatItems.size()&&tmpreportweek.WeightItems.size()>0 ){
				
					if(tmpreportweek.WeightItems.size()<=7){
						for( int j=0;j<tmpreportweek.WeightItems.size();j++ ){
							  chartbarvalues[j]=(int)tmpreportweek.WeightItems.get(j).mTestValue;
							  // Body-fat percentage is the fat value over the user's weight times
							  // 100, truncated; e.g. fat 18.5 and weight 74 give 25.
							  double tzl=tmpreportweek.FatItems.get(j).mTestValue/PublicMethod.CurUser.mWeight*100f;
							  chartlinevalues[j]=(int) tzl;
							  chartlables[j]=this.getDataTimeOfDay(tmpreportweek.WeightItems.get(j).mTestDate);
						}
						m.chart_bar_values=chartbarvalues;
						m.chart_lables=chartlables;
						m.chart_line_values=chartlinevalues;
						reports.add(m);
					}else{
						//跳点画图
						int datalen=tmpreportweek.WeightItems.size();
						// Step is datalen divided by 7, rounded up, so no more than seven points
						// are taken and arrayindex stays inside the arrays. For 20 points the step
						// is 3, taking indices 0 to 18, seven points. For 8 points the step is 2,
						// taking four points and leaving three slots at 0 with empty labels.
						int step=(int)(datalen/7);
						step=(datalen%7>0?step+1:step);//尽量不要漏测量值
						int arrayindex=0;
						for(int l=0;l<datalen&&l<=(datalen-1);l+=step){
							  chartbarvalues[arrayindex]=(int)tmpreportweek.WeightItems.get(l).mTestValue;
							  double tzl=tmpreportweek.FatItems.get(l).mTestValue/PublicMethod.CurUser.mWeight*100f;
							  chartlinevalues[arrayindex]=(int) tzl;
							  chartlables[arrayindex]=this.getDataTimeOfDay(tmpreportweek.WeightItems.get(l).mTestDate);
							  arrayindex++;
						}							
							m.chart_bar_values=chartbarvalues;
							m.chart_lables=chartlables;
							m.chart_line_values=chartlinevalues;
							reports.add(m);
					}	
				}else{
					continue;
				}
		}
        
	}
	//返回查询数据的时间格式
	private String getDataTimeOfDay(String sourceDataTime){
		//yyyyMMddHHmmss
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		String ParseFDateTime=ConvtToyyyymmmdddhhhmmmss(sourceDataTime);
		// Month and day are read from fixed positions of the compacted timestamp, e.g. 2014-07-07
		// 08:30:00 becomes 20140707083000 and then 7月7日.
		int month=Integer.parseInt(ParseFDateTime.substring(4, 6));
		int day=Integer.parseInt(ParseFDateTime.substring(6,8));
		return month+"月"+day+"日";
		
	}
	//返回yyyyMMddHHmmss的时间格式
		private String ConvtToyyyymmmdddhhhmmmss(String desStr){
			String reulstStr="";
			// Turning '-' and ':' into spaces and joining the split pieces drops every separator;
			// empty pieces from repeated spaces add nothing.
			String[] tmpStr=desStr.replace('-',' ').replace(':', ' ').split(" ");
			for( int i=0;i<tmpStr.length;i++){
				reulstStr+=tmpStr[i];
			}
			return reulstStr;
		}
	
	private class MyAdapter extends BaseAdapter {

		/**
		 * Same list object as reports, so records added by getData are what the list shows.
		 */
		private List<ReportModel> content = reports;

		@Override
		public int getCount()
		{
			return content.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			// A new row is inflated on every call and convertView is not used, so every field is
			// set again from the model at that position.
			View view = LayoutInflater.from(activity).inflate(R.layout.report_item, null);
			
			TextView report_desc = (TextView)view.findViewById(R.id.report_desc);
			report_desc.setText(content.get(position).report_desc);
			
			EXchart exchart = (EXchart) view.findViewById(R.id.exchart);
			exchart.setLableX(content.get(position).chart_lables);	
			exchart.setLineValue(content.get(position).chart_line_values);
			exchart.setBarValue(content.get(position).chart_bar_values);
			
			TextView food_desc = (TextView)view.findViewById(R.id.food_desc);
			food_desc.setText(content.get(position).food_desc);
			
			TextView sport_desc = (TextView)view.findViewById(R.id.sport_desc);
			sport_desc.setText(content.get(position).sport_desc);
			
			LinearLayout sport_title = (LinearLayout)view.findViewById(R.id.sport_title);
			// A userType of "1" hides both the sport heading and the sport text.
			if(PublicMethod.userType!=null&&PublicMethod.userType.equals("1")){
				sport_title.setVisibility(View.GONE);
				sport_desc.setVisibility(View.GONE);
			}
		 
			return view;
		}

	}
	
	private void AddListener(){
		btnBack.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0)
			{
				// Closing the activity returns to the previous screen.
				InterimReportActivity.this.finish();
				
			}});
	}
	
}
