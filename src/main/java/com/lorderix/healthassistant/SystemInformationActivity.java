/*
 * Menu screen whose rows open ManualActivity or AboutActivity, with a back button that finishes
 * it. findViews must run before addListener, because the listeners are set on the views it binds.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 系统信息
 * 说明：有说明手册、关于两个子项；
 */
public class SystemInformationActivity extends Activity
{
	private RelativeLayout laout_unitSet = null;
	private RelativeLayout   laout_manual = null;
	private RelativeLayout   laout_about = null;
	private Button btnBack = null;
	private TextView textViewTitle;
	
	private LayoutInflater mInflater;
	
	/**
	 * Shared by both row listeners. Each one calls setClass to point it at its own target before
	 * starting it.
	 */
	private Intent mIntent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.system_information);
		
		findViews();
		addListener();
	}
	
	private void findViews()
	{
		btnBack = (Button) findViewById(R.id.btnBack);
		
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText(getString(R.string.system_information));
		// laout_unitSet is not bound here, so addListener attaches listeners only to the manual
		// row, the about row and the back button.
		laout_manual = (RelativeLayout) findViewById(R.id.relativeLayout_manual);
		laout_about = (RelativeLayout) findViewById(R.id.relativeLayout_about);
	}
	
	private void addListener()
	{
		// 返回
		btnBack.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
		
		// 说明手册
		laout_manual.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mIntent.setClass(SystemInformationActivity.this, ManualActivity.class);
				startActivity(mIntent);
			}
		});
		
		// 关于
		laout_about.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				mIntent.setClass(SystemInformationActivity.this, AboutActivity.class);
				startActivity(mIntent);
			}
		});
	}
}
