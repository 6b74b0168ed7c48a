/*
 * Hosts two tabs, "sport" showing TabSportEvent and "customer" showing TabSportCustomer, and
 * switches between them from a radio group. onCreate builds both tab intents before setupTab,
 * because buildTabSpec uses them as tab content. Returning from "customer" to "sport" puts a
 * "type" = "update" extra on the sport tab's intent. The back button starts SportPartner with the
 * same extra and then finishes this screen.
 */
package com.lorderix.healthassistant;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

public class SportsActivity extends TabActivity implements View.OnClickListener 
{
	private ScrollView scrollView;
	private EditText editText_name;
	private Button btnBack;
	private TextView textViewTitle;
	private TabHost mHost;
	private RadioGroup radioGroup;
	private Intent mSportEventIntent;
	private Intent mSportCustomerIntent;
	private RadioButton radioButton_sportsEvent;
	private RadioButton radioButton_sportsCustomer;
	private View view_sportsEvent;
	private View view_sportsCustomer;

	@Override
	public void onClick(View v) 
	{
	}

	private void setupTab() 
	{
		mHost = getTabHost();
		mHost.addTab(buildTabSpec("sport", R.string.sports,
				R.drawable.ic_launcher, mSportEventIntent));

		mHost.addTab(buildTabSpec("customer", R.string.customer,
				R.drawable.ic_launcher, mSportCustomerIntent));
	}

	/**
	 * Builds a tab spec whose indicator is the given label string and icon, and whose content is
	 * the given intent.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) 
	{
		return mHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon)).setContent(content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_frame_tab_n);

		mSportCustomerIntent = new Intent(this, TabSportCustomer.class);
		mSportEventIntent = new Intent(this, TabSportEvent.class);

		findViews();
		setupTab();
		addListener();
	}

	private void addListener() 
	{
		btnBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// SportPartner.onNewIntent checks this "update" extra and reloads its list when it
				// arrives.
				Intent intent = new Intent(SportsActivity.this,SportPartner.class);
				intent.putExtra("type", "update");
				startActivity(intent);
				finish();
			}
		});
	}

	private void findViews() 
	{
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_frame);
		radioButton_sportsEvent = (RadioButton) findViewById(R.id.radiobutton_left);
		radioButton_sportsCustomer = (RadioButton) findViewById(R.id.radiobutton_right);
		radioButton_sportsEvent.setText(getString(R.string.sports));
		radioButton_sportsCustomer.setText(getString(R.string.customer));
		btnBack = (Button) findViewById(R.id.btnBack);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("运动项目");

		// Inflated with no parent, so this view is not attached to the screen.
		view_sportsCustomer = getLayoutInflater().inflate(R.layout.add_sports,null);

		scrollView = (ScrollView) findViewById(R.id.scrollView_main);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				if (checkedId == radioButton_sportsEvent.getId()) 
				{
					// The extra is set only when the switch comes from "customer". Choosing
					// "sport" while it is already showing leaves the intent unchanged.
					if (mHost.getCurrentTabTag().equals("customer")) 
					{
						mSportEventIntent.putExtra("type", "update");
					}
					mHost.setCurrentTabByTag("sport");
				} 
				else if (checkedId == radioButton_sportsCustomer.getId()) 
				{
					mHost.setCurrentTabByTag("customer");
				}
			}
		});
	}
}
