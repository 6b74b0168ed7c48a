/*
 * Shows the exercise screen. It reads a daily calorie figure from the launching intent and derives
 * a step figure from it and the user's weight. It also fills a round progress bar from the last
 * seven days of sport records held by DBManager. onCreate loads the latest personal settings into
 * PublicMethod.LastPersonalset before findViews, because findViews divides by that record's target
 * step count and displays it. addListener wires buttons to the sleep and record screens, and wires
 * four metric tiles that recolour their icons through SetBackGroup and rewrite the centre text.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorderix.CircularImage.RoundProgressBar;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.SportItemValueBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class HandringMovementActivity extends Activity{

	/**
	 * One intent is reused by both navigation buttons; each handler calls setClass first, so the
	 * target set just before startActivity is the one launched.
	 */
	private Intent mIntent = new Intent();

	private Spinner spinnerMovetype;
	/**
	 * Spinner entries in display order; the selected position indexes this array and is stored in
	 * SelectType.
	 */
	private String[] movetypes={"行走","羽毛球"};
	private int SelectType;
	private TextView cur_value;
	private Button btn_sleep_mode;
	private LinearLayout lay_step,lay_movetime,lay_km,lay_calorie;
	private TextView textViewTitle;
	private Button btn_back;
	private Button btn_Quan;
	private Button btn_log;
	private TextView txtInfo;
	private RoundProgressBar circularBar=null;
	
	/**
	 * Comes from the "dayCal" extra, 0 when absent; it feeds min and decides whether the step tile
	 * replaces its text.
	 */
	private int DayCal;
	private int min;
	
	private ImageView imgstep=null,imgmovetime=null,imgkm=null,imgcalorie=null;
	private Date startDate = null;
	private Date endDate = null;
	private Date yesteday = null;
	private String TAG = "CORE";
	private DBManager mDBManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports_handring_movement);

		
		DayCal=getIntent().getIntExtra("dayCal", 0);
		
		// Worked example: dayCal 300 and mWeight 60 give 10.15*60/200 = 3.045, and 300/3.045 =
		// 98.5, truncated to 98. With no dayCal extra the result is 0 for any nonzero weight.
		min=(int) (DayCal/(10.15*PublicMethod.CurUser.mWeight/200));
		mDBManager = new DBManager(this);
		// Only the last entry of the list is kept. On an empty list LastPersonalset keeps whatever
		// value it already had, and findViews then reads that value.
		List<PersonalSetBean> personsetList = mDBManager.getPersonalSetList(PublicMethod.CurUser.mUserID);
		if(personsetList.size()>0){
			PublicMethod.LastPersonalset = personsetList.get(personsetList.size() - 1);
		}
		// Must follow the settings load above, since findViews reads
		// LastPersonalset.mTargetStepCount for both the percentage and the bar target.
		findViews();
		addListener();
		
	}

	private void findViews() {
		textViewTitle=(TextView)findViewById(R.id.textView_titleBar);
		textViewTitle.setText("运动模式");
		txtInfo=(TextView) findViewById(R.id.txtInfo_text);
		btn_sleep_mode=(Button) findViewById(R.id.btn_sleep_mode);
		btn_back=(Button) findViewById(R.id.btnBack);
		btn_Quan=(Button) findViewById(R.id.BatterCmd);
		btn_log=(Button) findViewById(R.id.btnSave);
		
		spinnerMovetype=(Spinner) findViewById(R.id.movetype_spinner);
		imgstep=(ImageView) findViewById(R.id.layout_step_img);
		imgmovetime=(ImageView) findViewById(R.id.layout_movetime_img);
		imgkm=(ImageView) findViewById(R.id.layout_km_img);
		imgcalorie=(ImageView) findViewById(R.id.layout_calorie_img);
		
		initSpinner();
		spinnerMovetype.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
		
		lay_step=(LinearLayout) findViewById(R.id.layout_step);
		lay_movetime=(LinearLayout) findViewById(R.id.layout_movetime);
		lay_km=(LinearLayout) findViewById(R.id.layout_km);
		lay_calorie=(LinearLayout) findViewById(R.id.layout_calorie);
		
		circularBar = (RoundProgressBar) findViewById(R.id.roundProgressBar2);

		// Stays 200 unless PersonalStep is positive; otherwise min is scaled by 67/PersonalStep,
		// e.g. min 98 with PersonalStep 67 stays 98, and with PersonalStep 134 becomes 49.
		int curstep=200;
		if(PublicMethod.PersonalStep>0)
			curstep=(int) (min*((double)67/PublicMethod.PersonalStep));
		
		// The query window runs from offset -7 to now via PublicMethod.getDate; yesteday is offset
		// -1 and serves as both bounds of a one-day query.
		Date curDate = new Date(System.currentTimeMillis());
		endDate = curDate;
		startDate = PublicMethod.getDate(endDate, -7);
		yesteday = PublicMethod.getDate(endDate, -1);
		String tmpStartTime = startDate.toString();
		 
		List<SportItemValueBean> sportItemList = new ArrayList<SportItemValueBean>();
		// Queries sport id 1 for yesterday alone; only the first returned row is read below.
		sportItemList = mDBManager.querySportRecodetByTimeAndSportId(PublicMethod.CurUser.mUserID, 1,
				yesteday.toString(), yesteday.toString());
		int yestedayStep = 0;
		if (sportItemList.size() > 0) {
			// Movement time is divided by 60 and scaled by the same 67/PersonalStep ratio as
			// curstep, so the two are comparable; with no rows or zero time it stays 0.
			if(sportItemList.get(0).mMovementTime > 0 )
				yestedayStep = (int) (sportItemList.get(0).mMovementTime/60*((double)67/PublicMethod.PersonalStep));
		}
		

		// The message appears only when yesterday's converted count is below curstep; otherwise
		// the layout's own text stays.
		if(yestedayStep < curstep){
			txtInfo.setText("亲，您昨天未达到计划中的运动量，今天要加油哦！");
		}
		// Same sport id over the whole window; every row's movement time is summed before the
		// single conversion below.
		sportItemList = mDBManager.querySportRecodetByTimeAndSportId(PublicMethod.CurUser.mUserID,1, startDate.toString(), endDate.toString());
		int StepCountBy7Days = 0;
		int tmpeTime = 0;
		for (int i = 0; i < sportItemList.size(); i++) {
			tmpeTime += sportItemList.get(i).mMovementTime;
		}				
		// A zero total skips the conversion and leaves StepCountBy7Days at 0.
		if((tmpeTime)>0)
			StepCountBy7Days = (int) ((tmpeTime/60)*((double)67/PublicMethod.PersonalStep));
		
		// Integer percentage of the target step count, e.g. 500 against a target of 1000 gives 50;
		// a zero seven-day count leaves it 0 without reading the target.
		int percent=0;
		if(StepCountBy7Days>0){
			percent=StepCountBy7Days * 100 / PublicMethod.LastPersonalset.mTargetStepCount;
		}
		
		// The centre text shows curstep while the ring fill shows the seven-day percentage, so the
		// two numbers come from different sources.
		circularBar.setViewText(curstep+"");
		circularBar.setProgress(percent);
		circularBar.setTextColor(Color.WHITE);
		
		
		// cur_value is written only by the tile click handlers in addListener.
		cur_value=(TextView) findViewById(R.id.cur_value);
		circularBar.setCricleProgressColor(Color.RED);
		circularBar.setTargetstep(PublicMethod.LastPersonalset.mTargetStepCount);

	}

	/**
	 * Adds each movetypes entry in order, so adapter positions match array indexes; findViews
	 * attaches the selection listener right after this call.
	 */
	public void initSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item);
		for(int i=0;i<movetypes.length;i++){
			adapter.add(movetypes[i]);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMovetype.setAdapter(adapter);
	}
	
	private void addListener() {
		
		btn_sleep_mode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentStartSleepactivity();
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HandringMovementActivity.this.finish();
			}
		});
		
		btn_log.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIntent.setClass(HandringMovementActivity.this, HandringRecordActivity.class);
				startActivity(mIntent);
			}
		});
		
		// Dims the record button's text while pressed and restores white on release; returning
		// false leaves the event unconsumed so the click listener above still fires.
		btn_log.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                TextView tv = (TextView) v;
                switch (event.getAction()) {
                    // 按下
                    case MotionEvent.ACTION_DOWN:
                        tv.setTextColor(0x66FFFFFF);
                        break;
                    // 松开
                    case MotionEvent.ACTION_UP:
                        tv.setTextColor(Color.WHITE);
                        break;
                }
				return false;
			}
		});
		
		// Each metric tile highlights its own icon through SetBackGroup, then writes a set value
		// into cur_value and, for three of the four, into the ring progress.
		lay_step.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetBackGroup(1);
				// The step text is only written when no positive calorie figure came in; otherwise
				// cur_value keeps its previous text.
				if (DayCal<=0) {
					cur_value.setText("200步");
				}
				circularBar.setProgress(40);
			}
		});
		
		lay_movetime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetBackGroup(4);
				
				cur_value.setText("30分钟");
				circularBar.setProgress(60);
			}
		});
		
		lay_km.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetBackGroup(3);
				cur_value.setText("90km");
				circularBar.setProgress(60);
			}
		});
		
		lay_calorie.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other three tiles, the calorie tile leaves the ring progress
				// unchanged.
				SetBackGroup(2);
				cur_value.setText("300卡");
			}
		});
	}
	
	/**
	 * Index 1 to 4 gives the orange icon to step, calorie, km and movement time respectively and
	 * the white icon to the other three; the tiles pass 1, 2, 3 and 4 in that order. Any other
	 * index changes no backgrounds, though the four refresh calls still run.
	 */
	private void SetBackGroup(int index){
		Resources res=getResources();
		Drawable drawable;
		
		if (index==1) {
			drawable=res.getDrawable(R.drawable.sm_orange_step);	
			imgstep.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_calorie);	
			imgcalorie.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_km);	
			imgkm.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_movetime);	
			imgmovetime.setBackground(drawable);
		}else if (index==2) {
			drawable=res.getDrawable(R.drawable.white_step);	
			imgstep.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.sm_orange_calorie);	
			imgcalorie.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_km);	
			imgkm.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_movetime);	
			imgmovetime.setBackground(drawable);
		}else if (index ==3) {
			drawable=res.getDrawable(R.drawable.white_step);	
			imgstep.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_calorie);	
			imgcalorie.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.sm_orange_km);	
			imgkm.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_movetime);	
			imgmovetime.setBackground(drawable);
		}else if (index ==4) {
			drawable=res.getDrawable(R.drawable.white_step);	
			imgstep.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_calorie);	
			imgcalorie.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.white_km);	
			imgkm.setBackground(drawable);
			
			drawable=res.getDrawable(R.drawable.sm_orange_movetime);	
			imgmovetime.setBackground(drawable);
		}
		imgcalorie.refreshDrawableState();
		imgkm.refreshDrawableState();
		imgstep.refreshDrawableState();
		imgmovetime.refreshDrawableState();
	}
	
	public void IntentStartSleepactivity(){
		mIntent.setClass(HandringMovementActivity.this, HandringSleepActivity.class);
		startActivity(mIntent);
	}
	
	/**
	 * Stores the picked position in SelectType; the nothing-selected callback keeps the previous
	 * value.
	 */
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			SelectType = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	/**
	 * Reacts only to the battery-changed action, reading level and scale with defaults of 0 and
	 * 100.
	 */
	class BatteryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action))
			{
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
			}
		}

	}
}
