/*
 * Hosts three tabs, a food library, a custom-entry tab and "my food", each shown through its own
 * activity Intent. A radio group switches between the tabs. onCreate builds the intents first,
 * because each tab's content is fixed when setupTab builds its spec; it then finds the views, adds
 * the tabs and sets the listeners. The food-library intent's "type" extra is rewritten as the
 * radio selection changes.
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

public class FoodsActivity extends TabActivity implements View.OnClickListener  {
	private TabHost mHost;
	private Intent mFoodCustomerIntent;
	private Intent mFoodEventIntent;
	private Intent mMyFoodIntent;
	private Button btnBack;
	private TextView textViewTitle;
	private View view_sportsCustomer;
	private RadioGroup radioGroup;
	private RadioButton radioButton_sportsEvent;
	private RadioButton radioButton_sportsCustomer;
	private RadioButton radioButton_myfood;
	private ScrollView scrollView;
	private EditText editText_name;

	/**
	 * Left empty; the back button is pointed here in findViews, but AddListener replaces that
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		
	}
		
	/**
	 * 设置Tab
	 */
	private void setupTab() {
		
		mHost = getTabHost();
		// The tags "food", "customer" and "myfood" are the names onCheckedChanged uses to switch
		// tabs.
		mHost.addTab(buildTabSpec("food", R.string.foodlib, R.drawable.ic_launcher, mFoodEventIntent));		
		mHost.addTab(buildTabSpec("customer", R.string.customer, R.drawable.ic_launcher,mFoodCustomerIntent));
		mHost.addTab(buildTabSpec("myfood", R.string.myfood, R.drawable.ic_launcher,mMyFoodIntent));
	
	}
	
	/**
	 * 创建TabSpec
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,int resIcon, final Intent content) {
		 // Uses the label from a string resource, the icon from a drawable resource, and the given
		 // intent as the tab's content.
		 return mHost.newTabSpec(tag).setIndicator(getString(resLabel),getResources().getDrawable(resIcon)).setContent(content);	
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_frame_tab_n);
		 
		//初始化Tab对应的Intent
		mFoodCustomerIntent = new Intent(this,TabFoodCustomer.class);
		mFoodEventIntent = new Intent(this, TabFoodEvent.class);
		mMyFoodIntent=new Intent(this,MyFoodTabActivity.class);
		findViews();
		setupTab();	
		AddListener();
	    mFoodEventIntent.putExtra("type", "update");
		mHost.setCurrentTabByTag("update");
		}
		
	/**
	 * 找到控件
	 */
	private void findViews() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup_frame);
		radioButton_sportsEvent = (RadioButton) findViewById(R.id.radiobutton_left);
		radioButton_myfood = (RadioButton) findViewById(R.id.radiobutton_center);
		radioButton_sportsCustomer = (RadioButton) findViewById(R.id.radiobutton_right);
		radioButton_sportsEvent.setText("食品营养库");
		radioButton_myfood.setText("我的项目");
		radioButton_sportsCustomer.setText(getString(R.string.customer));
		btnBack = (Button)findViewById(R.id.btnBack);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("添加膳食");
		// Inflated with no parent and not added to the screen here; editText_name is looked up
		// inside this view.
		view_sportsCustomer = getLayoutInflater().inflate(R.layout.add_sports, null);
		// Superseded by AddListener, which sets a finishing listener; a view keeps only the last
		// click listener set on it.
		btnBack.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scrollView_main);
		editText_name = (EditText) view_sportsCustomer.findViewById(R.id.textView_name);
	}
	/**
	 * 添加监听器
	 */	
	private void AddListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FoodsActivity.this.finish();
			}
		});	
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Builds the tabs if the host was never set up, so the tag lookups below have a
				// host to work on.
				if (mHost == null) setupTab();
				if (checkedId == radioButton_sportsEvent.getId()) {
					 // "type" is reset to "update" only when the user switches to the library from
					 // the custom or my-food tab.
					 if( mHost.getCurrentTabTag().equals("customer") || 
							mHost.getCurrentTabTag().equals("myfood") ) 
					    {mFoodEventIntent.putExtra("type", "update");}
					 mHost.setCurrentTabByTag("food");
					radioGroup.setSelected(false);
				} else if (checkedId == radioButton_sportsCustomer.getId()) {	
					// Sets "type" to match the selected tab before switching to it.
					mFoodEventIntent.putExtra("type", "food");
					mHost.setCurrentTabByTag("customer");
					radioGroup.setSelected(false);			
			    }
				   else if(checkedId == radioButton_myfood.getId()){
						mFoodEventIntent.putExtra("type", "myfood");
						mHost.setCurrentTabByTag("myfood");
						// Only the my-food choice marks the group selected; the other two clear
						// it.
						radioGroup.setSelected(true);	
			}
		}
		});	
		
	}
		
}
