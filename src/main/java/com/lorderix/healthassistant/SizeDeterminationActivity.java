/*
 * Highlights one of nine rows, numbered 0 to 8, chosen by the int extra "body" of the launching
 * intent, and stretches the window to the full screen width. onCreate opens the database, binds
 * the nine text views and nine layouts, then marks the chosen row by giving it yellow text and the
 * round_button_style background. A missing extra gives -1, and any value outside 0 to 8 leaves
 * every row as the layout defines it. A click delivered to this activity closes the screen.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorderix.database.DBManager;

import java.text.NumberFormat;

public class SizeDeterminationActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Replaced in onCreate by the intent that started this activity, which getIntentData reads.
	 */
	private Intent mIntent = new Intent();
	/**
	 * Row containers indexed 0 to 8, matching txtView0 to txtView8 and the values getIntentData
	 * accepts.
	 */
	private RelativeLayout mrlout0, mrlout1, mrlout2, mrlout3, mrlout4,
			mrlout5, mrlout6, mrlout7, mrlout8;
	private TextView txtView0, txtView1, txtView2, txtView3, txtView4, txtView5,
			txtView6, txtView7, txtView8;

	private DBManager mDBManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sizedetermination);

		// initDatabase must follow the constructor, so the helper is ready before anything else on
		// this screen runs.
		mDBManager = new DBManager(this);
		mDBManager.initDatabase();
		ddf1.setMaximumFractionDigits(2);
		// 解析上一个Intent
		mIntent = this.getIntent();
		// findViews must come before getIntentData, because the switch there dereferences the
		// views it binds.
		findViews();
		getIntentData();
		{
			//对话框宽度撑满整个屏幕；		
			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();
			// Setting the window width to the display width makes a dialog-style window span the
			// whole screen width instead of wrapping its content.
			int width = display.getWidth();			
			WindowManager.LayoutParams lp =this.getWindow().getAttributes(); 
			lp.width = width;
			this.getWindow().setAttributes(lp); 	    
		}
	}

	private void findViews() {

		txtView0 = (TextView) findViewById(R.id.txtview0);
		txtView1 = (TextView) findViewById(R.id.txtview1);
		txtView2 = (TextView) findViewById(R.id.txtview2);
		txtView3 = (TextView) findViewById(R.id.txtview3);
		txtView4 = (TextView) findViewById(R.id.txtview4);
		txtView5 = (TextView) findViewById(R.id.txtview5);
		txtView6 = (TextView) findViewById(R.id.txtview6);
		txtView7 = (TextView) findViewById(R.id.txtview7);
		txtView8 = (TextView) findViewById(R.id.txtview8);

		mrlout0 = (RelativeLayout) findViewById(R.id.relaout0);
		mrlout1 = (RelativeLayout) findViewById(R.id.relaout1);
		mrlout2 = (RelativeLayout) findViewById(R.id.relaout2);
		mrlout3 = (RelativeLayout) findViewById(R.id.relaout3);
		mrlout4 = (RelativeLayout) findViewById(R.id.relaout4);
		mrlout5 = (RelativeLayout) findViewById(R.id.relaout5);
		mrlout6 = (RelativeLayout) findViewById(R.id.relaout6);
		mrlout7 = (RelativeLayout) findViewById(R.id.relaout7);
		mrlout8 = (RelativeLayout) findViewById(R.id.relaout8);

	}

	/**
	 * Puts the same lay_bodystyle drawable behind all nine rows, giving them one shared look.
	 */
	private void setDrable() {
		Resources res = getResources();
		Drawable mdrable1 = res.getDrawable(R.drawable.lay_bodystyle);
		mrlout0.setBackgroundDrawable(mdrable1);
		mrlout1.setBackgroundDrawable(mdrable1);
		mrlout2.setBackgroundDrawable(mdrable1);
		mrlout3.setBackgroundDrawable(mdrable1);
		mrlout4.setBackgroundDrawable(mdrable1);
		mrlout5.setBackgroundDrawable(mdrable1);
		mrlout6.setBackgroundDrawable(mdrable1);
		mrlout7.setBackgroundDrawable(mdrable1);
		mrlout8.setBackgroundDrawable(mdrable1);

	}
	
	/**
	 * Created when the activity object is constructed, so it already exists when onCreate sets its
	 * fraction digits.
	 */
	NumberFormat ddf1=NumberFormat.getNumberInstance(); //保留2位小数点 
	private void getIntentData() {				 
	// A -1 default means a missing extra falls through to the default branch.
	int tempsize = mIntent.getIntExtra("body", -1);

	Resources res = getResources();
	 Drawable mdrable=null;
	// For example, body = 3 colours txtView3 yellow and sets round_button_style behind mrlout3. In
	// each case only the round_button_style drawable reaches the layout, because it replaces the
	// sizeN drawable loaded just before it.
	switch (tempsize) {
	case 0:
		txtView0.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size0);
		 mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout0.setBackgroundDrawable(mdrable);
		break;
	case 1:
		txtView1.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size1);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout1.setBackgroundDrawable(mdrable);
		break;
	case 2:
		txtView2.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size2);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout2.setBackgroundDrawable(mdrable);
		break;
	case 3:
		txtView3.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size3);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout3.setBackgroundDrawable(mdrable);
		break;
	case 4:
		txtView4.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size4);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout4.setBackgroundDrawable(mdrable);
		break;
	case 5:
		txtView5.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size5);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout5.setBackgroundDrawable(mdrable);
		break;
	case 6:
		txtView6.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size6);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout6.setBackgroundDrawable(mdrable);
		break;
	case 7:
		txtView7.setTextColor(Color.YELLOW);
		mdrable = res.getDrawable(R.drawable.size7);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout7.setBackgroundDrawable(mdrable);
		break;
	case 8:
		txtView8.setTextColor(Color.YELLOW);
		
		mdrable = res.getDrawable(R.drawable.size8);
		mdrable = res.getDrawable(R.drawable.round_button_style);
		mrlout8.setBackgroundDrawable(mdrable);
		break;
	// Out-of-range values, including the -1 default, leave every row unchanged.
	default:
		break;
	}
}
	

	/**
	 * Any view that delivers a click here closes the screen, whichever view it is.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}
}
