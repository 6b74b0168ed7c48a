/*
 * Menu screen that opens one of three other screens: tapping a row of the recommand layout starts
 * PersonNearByActivity, AcitivtyUserActivity or FamiliarwithMeActivity. onCreate inflates the
 * layout, findView stores two of the rows in fields, and addListener attaches click handlers that
 * call the three public launch methods, which all share one Intent.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class RecommandActivity extends Activity{

	private RelativeLayout relativeLayoutactiveUser = null;
	private RelativeLayout relativeLayoutfamiliarWithMe;
	/**
	 * Reused by every launch method; setClass replaces the target class each time, so each tap
	 * starts only the class set just before startActivity.
	 */
	private Intent mIntent = new Intent();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommand);
		// findView must run before addListener, because addListener dereferences the two fields it
		// fills; in the other order those calls would throw a NullPointerException.
		findView();
		addListener();
	}
	
	private void findView(){
		relativeLayoutactiveUser = (RelativeLayout) findViewById(R.id.relativeLayout_activeUser);
		relativeLayoutfamiliarWithMe = (RelativeLayout) findViewById(R.id.relativeLayout_familiarWithMe);
		
	}
	
	private void addListener(){
		findViewById(R.id.relativeLayout_personNearby).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentPersonNearByActivityActivity();
			}
		});
		
		relativeLayoutactiveUser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentAcitivtyUserActivity();
			}
		});
		
		relativeLayoutfamiliarWithMe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentFamiliarwithMeActivity();
			}
		});
	}
	
	
	/**
	 * 【1】跳转到“周围的人”Activity界面
	 */
	public void IntentPersonNearByActivityActivity() {
		mIntent.setClass(this, PersonNearByActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 【2】跳转到“活跃用户”Activity界面
	 */
	public void IntentAcitivtyUserActivity() {
		mIntent.setClass(this, AcitivtyUserActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 【3】跳转到“熟悉的人”Activity界面
	 */
	public void IntentFamiliarwithMeActivity() {
		mIntent.setClass(this, FamiliarwithMeActivity.class);
		startActivity(mIntent);
	}
}
