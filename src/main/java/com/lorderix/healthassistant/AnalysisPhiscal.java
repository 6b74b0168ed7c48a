/*
 * Shows a body analysis screen for the user in PublicMethod.CurUser. It reads the latest
 * evaluation and item test values from DBManager, computes BMI from weight and height, and fills
 * the views with a BMI category, a fat-percentage verdict, the score, body age and test month and
 * day. onCreate must open the database before findViews runs, and findViews must run before
 * SizeDetermination, because that method sets a background on the body image that findViews looks
 * up. SizeDetermination picks a size index from BMI and from a percentage derived from item 5.
 * Tapping the body image sends that index, the weight, the BMI and the item-11 value as extras on
 * one shared Intent, and the two suggestion panels reuse the same Intent.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserComprehensiveEvaluationInfoBean;
import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.text.NumberFormat;
import java.util.List;

public class AnalysisPhiscal extends Activity implements OnClickListener 
{
	private TextView textViewTitle;
	private Button btnBack;
	/**
	 * Body mass index, written by findViews and again by SizeDetermination with the same formula;
	 * the later value is the one the body image click sends.
	 */
	private double BMI=0;
	private double StandardWeight=0;//标准体重
	private double Weight=0;
	/**
	 * Percentage computed in SizeDetermination as the item-5 value divided by weight times 100; it
	 * is 0 when that item is missing or not positive.
	 */
	private double PBF=0;
	/**
	 * Test value of item 11 as read in findViews; it stays 0 when that item is absent and is sent
	 * as the BPF extra.
	 */
	private double intentPBF=0;
	/**
	 * Size index from 0 to 8 returned by SizeDetermination, or -1 when no branch matched; the
	 * initial 7 is replaced in onCreate.
	 */
	private int sizeBody=7;
	private TextView mtvFigture = null;          //体型测试结果描述
	private TextView  mtvBodyage = null;         //身体年龄值
	private TextView  mtvScore = null;           //测试综合评分
	private TextView  mtvMBR = null;             //基础代谢
	private TextView  mtvTesttime = null;        //测试时间，文本
	private TextView  mtvComprehensiveEvalution = null;  //综合评价，文本
	private TextView  mtvLeftCircleTop = null;           //体型，图片
	private TextView  mtvLeftCircleCenter = null;        //体型，文本(BMI值)
	private TextView  mtvLeftCircleBottom = null;        //体型，描述
	private TextView  mtvEightCircleTop = null;          //体脂百分比，图片
	private TextView  mtvRightCircleCenter = null;       //体脂百分比，体脂值
	private TextView  mtvRigthCircleBottom =null;        //体脂百分比，文本描述
	private ImageView mimgMotionSugg = null;             //链接运动建议
	private ImageView mimgNuritionSugg =null;            //链接营养建议
	private ImageView mimgbody=null;                     //跳转(尺寸判定)
	private LinearLayout linearLayoutsportSuggest =null;
	private LinearLayout linearLayoutnutritionsuggest=null;
	/**
	 * One Intent is reused by every navigation method, so extras put by an earlier tap stay on it
	 * for later launches unless they are overwritten.
	 */
	private Intent mIntent = new Intent();
	private DBManager mDBManager=null;
	/**
	 * Default-locale number format, limited to two fraction digits in onCreate and used for the
	 * BMI and percentage text.
	 */
	NumberFormat ddf1=NumberFormat.getNumberInstance();
	String tmp="";
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis_physical);
        // The database is opened before findViews, which queries it.
        mDBManager=new DBManager(this);
		mDBManager.initDatabase();
		ddf1.setMaximumFractionDigits(2);
		findViews();
		addClickLisner();
		// Must follow findViews because SizeDetermination draws into mimgbody.
		sizeBody=SizeDetermination();
	}

	private void findViews() {
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("身体分析" + "(" + PublicMethod.CurUser.mUSerNickName + ")");
		btnBack=(Button)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		linearLayoutsportSuggest =(LinearLayout)findViewById(R.id.linearLayout_sportSuggest);
		linearLayoutnutritionsuggest=(LinearLayout)findViewById(R.id.linearLayout_nutritionsuggest);
		mtvFigture = (TextView) findViewById(R.id.textView_figure);
		mtvBodyage = (TextView) findViewById(R.id.textView_bodyage);
		mtvScore = (TextView) findViewById(R.id.textView_score);
		mtvMBR=  (TextView) findViewById(R.id.textView_BMR);
		mtvTesttime= (TextView) findViewById(R.id.analysis_text_testtime);
		mtvLeftCircleTop = (TextView) findViewById(R.id.textView_leftCircleTop);
		mtvLeftCircleCenter = (TextView) findViewById(R.id.textView_leftCircleCenter);
		mtvLeftCircleBottom = (TextView) findViewById(R.id.leftCircleBottom);
		mtvEightCircleTop = (TextView) findViewById(R.id.textView_rightCircleTop);
		mtvRightCircleCenter = (TextView) findViewById(R.id.textView_rightCircleCenter);
		mtvRigthCircleBottom = (TextView) findViewById(R.id.textView_rightCircleBottom);
		mtvComprehensiveEvalution=(TextView) findViewById(R.id.textView_comprehensiveEvalution);
		mimgbody = (ImageView) findViewById(R.id.img_analysis_body);
		// Latest evaluation for the user; when it is null, the summary, date, score and body age
		// views keep their layout defaults.
		UserComprehensiveEvaluationInfoBean userComValue=mDBManager.GetUserComprehensiveEvaluationLast(PublicMethod.CurUser.mUserID);
		if(userComValue!=null)//判断数据是否存在，避免出现程序崩溃
		{
			mtvComprehensiveEvalution.setText(userComValue.mSummary);
			// The date is split on dashes. The second field is parsed as the month, which drops a
			// leading zero ("03" becomes 3), and the first two characters of the third field give
			// the day.
			String[] tmpstr=userComValue.mTestDate.split("-");
			if(tmpstr.length>1)
			{
				String tmpDate=String.valueOf(Integer.parseInt(tmpstr[1]))+"月"+Integer.parseInt((tmpstr[2].toString().substring(0, 2)))+"日";
				mtvTesttime.setText(tmpDate);
			}
			else
			{
				// A date string with no dash shows the "none" text instead of a month and day.
				mtvTesttime.setText("无");
			}
			mtvScore.setText(userComValue.mTestScore+"");
		    mtvBodyage.setText(PublicMethod.BodyAge+"");
		}
		Weight = PublicMethod.CurUser.mWeight;
		// Height is in centimetres, so it is divided by 100 before squaring; for 70 kg and 175 cm
		// this gives 70 / 3.0625 = 22.857, shown as 22.86 and labelled normal.
		BMI = (PublicMethod.CurUser.mWeight) / ((PublicMethod.CurUser.mHeight / 100.0) * (PublicMethod.CurUser.mHeight / 100.0));
		mtvLeftCircleCenter.setText(ddf1.format(BMI));
		StandardWeight = PublicMethod.GetStandardWeigth(PublicMethod.CurUser.mHeight);
		PublicMethod.GetMaxMinValue(1, StandardWeight);
		// Standard BMI bands: under 18.5 is underweight, 18.5 to under 25 is normal, then
		// overweight and three obesity grades starting at 30, 35 and 40; a NaN BMI matches no
		// branch and leaves the text unchanged.
		if (BMI < 18.5) {
			mtvFigture.setText("偏瘦");
		} else if (18.5 <= BMI && BMI < 25) {
			mtvFigture.setText("正常");
		}

		else if (25 <= BMI && BMI < 30) {
			mtvFigture.setText("超重 ");
		}

		else if (30 <= BMI && BMI < 35) {
			mtvFigture.setText("肥胖一级");
		}

		else if (35 <= BMI && BMI < 40) {
			mtvFigture.setText("肥胖二级  ");
		}

		else if (BMI >= 40) {
			mtvFigture.setText("肥胖三级");
		}
		// The item-11 value is shown as the fat percentage; without it, the right circle keeps its
		// layout text and intentPBF stays 0.
		UserItemInfoBean useritem=mDBManager.GetUserIteminfoByID(PublicMethod.CurUser.mUserID,11);
		if(useritem!=null)
		{
			double testValue=useritem.mTestValue;
			intentPBF=testValue;
			mtvRightCircleCenter.setText(ddf1.format(testValue));
			double[] minmaxValue=PublicMethod.GetMaxMinValueBySex(5, PublicMethod.CurUser.mWeight, Integer.parseInt(PublicMethod.CurUser.mSex));
			// The returned pair is used as lower and upper bounds. A value below the first element
			// shows that bound, a value above the second shows the second bound, and anything in
			// between shows normal.
			if(useritem.mTestValue<minmaxValue[0])
				mtvEightCircleTop.setText(ddf1.format(minmaxValue[0]));
			else if(useritem.mTestValue>minmaxValue[1])
				mtvEightCircleTop.setText(ddf1.format(minmaxValue[1]));
			else
				mtvEightCircleTop.setText("正常");
		}
		// The list's last element is stored in PublicMethod.LastPersonalset; an empty list leaves
		// the earlier value in place.
		List<PersonalSetBean> personsetList=mDBManager.getPersonalSetList(PublicMethod.CurUser.mUserID);
		if(personsetList.size()>0)
			PublicMethod.LastPersonalset=personsetList.get(personsetList.size()-1);
	
		
		
	}
/**
 * Picks one of nine male or female silhouettes and returns its index, computed as the BMI band (0
 * under 18.5, 1 under 25, 2 at 25 or more) plus three times the fat band. For sex "1" the fat
 * bands split above 10 and above 20; for any other sex value they split above 20 and above 30.
 * Example: a male at 70 kg with an item value of 14 gets PBF 20, which is not above 20 but is
 * above 10, so band 1; with BMI 22.86 the index is 1 + 3 = 4 and sizemale4 is shown.
 */
private int SizeDetermination() {
		
		Resources res = getResources();
		// Same BMI as in findViews, with the height squared and divided by 10000 instead of
		// divided by 100 first.
		BMI = PublicMethod.CurUser.mWeight / ((PublicMethod.CurUser.mHeight * PublicMethod.CurUser.mHeight) / 10000.0);
		PBF=0;
		
		UserItemInfoBean useritem=mDBManager.getUserItemInfosForByItemId(PublicMethod.CurUser.mUserID, 5);
		if(useritem!=null)
		{
			// Only a positive item-5 value is used, turned into a percent of body weight.
			if(useritem.mTestValue>0)
				PBF=(useritem.mTestValue/PublicMethod.CurUser.mWeight)*100;
		}
		Drawable drawable =null;
		// Stays -1 when BMI is NaN, since none of the three comparisons then holds, and no
		// drawable is set.
		int sizeIndex=-1;
		if (BMI < 18.5) {
            if ("1".equals(PublicMethod.CurUser.mSex)) {
                if (PBF > 20) {
                    drawable = res.getDrawable(R.drawable.sizemale6);                 
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=6;
                } else if (PBF > 10) {
                    drawable = res.getDrawable(R.drawable.sizemale3);                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=3;
                } else {
                    drawable = res.getDrawable(R.drawable.sizemale0);                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=0;
                }
            } else {
                if (PBF > 30) {
                    drawable = res.getDrawable(R.drawable.sizefemale6);                 
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=6;
                } else if (PBF > 20) {
                    drawable = res.getDrawable(R.drawable.sizefemale3);                   
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=3;
                } else {
                    drawable = res.getDrawable(R.drawable.sizefemale0);                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=0;
                }
            }
        } else if (BMI < 25) {
            if ("1".equals(PublicMethod.CurUser.mSex)) {
                if (PBF > 20) {
                    drawable = res.getDrawable(R.drawable.sizemale7);                   
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=7;
                } else if (PBF > 10) {
                    drawable = res.getDrawable(R.drawable.sizemale4);                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=4;
                } else {
                    drawable = res.getDrawable(R.drawable.sizemale1);
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=1;
                }
            } else {
                if (PBF > 30) {
                    drawable = res.getDrawable(R.drawable.sizefemale7);
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=7;
                } else if (PBF > 20) {
                    drawable = res.getDrawable(R.drawable.sizefemale4);                  
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=4;
                } else {
                    drawable = res.getDrawable(R.drawable.sizefemale1);                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=1;
                }
            }
        } else if (BMI >= 25) {
            if ("1".equals(PublicMethod.CurUser.mSex)) {
                if (PBF > 20) {
                    drawable = res.getDrawable(R.drawable.sizemale8); 
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=8;
                } else if (PBF > 10) {
                    drawable = res.getDrawable(R.drawable.sizemale5);                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=5;
                } else {
                    drawable = res.getDrawable(R.drawable.sizemale2);                   
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=2;
                }
            } else {
                if (PBF > 30) {
                    drawable = res.getDrawable(R.drawable.sizefemale8);
                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=8;
                } else if (PBF > 20) {
                	drawable = res.getDrawable(R.drawable.sizefemale5);
                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=5;
                } else {
                	drawable = res.getDrawable(R.drawable.sizefemale2);
                    
                    mimgbody.setBackgroundDrawable(drawable);
                    sizeIndex=2;
                }
            }
        } 
		return sizeIndex;
		
	}

	/**
	 * Wires the two suggestion panels and the body image; the back button is bound to the activity
	 * itself in findViews.
	 */
	private void addClickLisner()
	{
		linearLayoutsportSuggest.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				IntentMotionSuggActivity();			
			}
		});
		
		linearLayoutnutritionsuggest.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				IntentNuritionSuggActivity();			
			}
		});
		
		mimgbody.setOnClickListener(new OnClickListener() 
		{		
			@Override
			public void onClick(View v) 
			{
				// The keys are spelled weigth and BPF, and a receiver must read those exact
				// strings; the BMI sent is the value left by SizeDetermination.
				mIntent.putExtra("weigth",Weight);//传递当前体重
				mIntent.putExtra("BMI",BMI);      //传递当前BMI
				mIntent.putExtra("BPF",intentPBF);//传递当前体脂百分比
				mIntent.putExtra("body", sizeBody);
				IntentBodyanalysisActivity();
			}
		});
	}

	@Override
	public void onClick(View v) 
	{
		// Only the back button is routed here; the other clickable views have their own listeners.
		if(v==btnBack)
		{
			finish();
		}
		
	}
	/**
	 * Sets ISSPORT to true on the shared intent before opening SuggestionsActivity; the nutrition
	 * variant below differs only by setting it to false.
	 */
	public void IntentMotionSuggActivity()
	{
		mIntent.putExtra("ISSPORT", true);
		mIntent.setClass(this, SuggestionsActivity.class);
		startActivity(mIntent);
	}
	public void IntentNuritionSuggActivity()
	{
		mIntent.putExtra("ISSPORT", false);
		mIntent.setClass(this, SuggestionsActivity.class);
		startActivity(mIntent);
	}
	/**
	 * Opens SizeDeterminationActivity with the shared intent, carrying whatever extras earlier
	 * taps left on it.
	 */
	public void IntentSizeDeterminationActivity()
	{
		mIntent.putExtra("ISSPORT", false);
		mIntent.setClass(this,SizeDeterminationActivity.class);
		startActivity(mIntent);
	}
	/**
	 * Starts BodyAnalysisActivity with the extras the body image click just added, plus ISSPORT
	 * set to false.
	 */
	public void IntentBodyanalysisActivity()
	{
		mIntent.putExtra("ISSPORT", false);
		mIntent.setClass(this,BodyAnalysisActivity.class);
		startActivity(mIntent);
	}
}
