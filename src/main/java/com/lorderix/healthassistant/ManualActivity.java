/*
 * Shows the manual screen: onCreate inflates the manual layout, and findViews sets the title bar
 * to the manual string and wires the back button to onClick, which finishes the activity.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 用户说明操作界面
 */
public class ManualActivity extends Activity implements View.OnClickListener
{
	private TextView textViewTitle = null; // 定义控件属性
	private Button btnBack = null;

	@Override
	public void onClick(View v)
	{
		// A reference comparison is enough because btnBack is the only view given this listener.
		if(v == btnBack) finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manual);
		findViews();
	}

	/**
	 * 定义控件资源
	 */
	private void findViews()
	{
		textViewTitle = (TextView) this.findViewById(R.id.textView_titleBar);
		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		textViewTitle.setText(this.getString(R.string.manual)); // 设置View名称
	}
}
