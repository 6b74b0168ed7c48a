/*
 * Shows the title bar layout, sets the title to the manual string and registers the activity as
 * the back button's listener.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class SportsProject extends Activity implements View.OnClickListener
{
	private Button btnBack;
	private TextView textViewTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_bar_both);
		findViews();
	}
	
	private void findViews()
	{
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		textViewTitle.setText(getString(R.string.manual));
	}
	
	/**
	 * The body is empty, so a tap on the back button runs no code here.
	 */
	@Override
	public void onClick(View v)
	{
	}
}
