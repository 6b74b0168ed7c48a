/*
 * Shows a static About screen: the title bar reads 关于, a help text is built from string pieces and
 * placed in the suggestion view, and the back button closes the activity. All view lookup and
 * wiring happens once, from onCreate through findViews.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity implements View.OnClickListener {
	private TextView textViewTitle, mhelptxtviewsugg = null;
	private Button btnBack ;
	private boolean isSports;

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViews();
	}
	
	/**
	 * Must run after setContentView, because every findViewById here reads the about layout. The
	 * back button gets its own anonymous listener that calls finish.
	 */
	private void findViews() {
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("关于");
		btnBack = (Button)findViewById(R.id.btnBack);
		mhelptxtviewsugg = (TextView)findViewById(R.id.help_textView_suggestion);
		String txtHelp = "一．使用说明：\n";
		txtHelp = txtHelp + "全面监测人体21项健康数据\n";
		txtHelp = txtHelp + "提供运动监测和睡眠监测";
		txtHelp = txtHelp + "智能健康云为您提供专业的运动建议和营养膳食建议\n";
		txtHelp = txtHelp + "使用流程：";
		txtHelp ="A．	下载并安装App\n";
		txtHelp = txtHelp + "B．注册并登陆App\n";
		txtHelp ="C．	摇一摇，上称测试，测试完毕后下称\n";
		txtHelp = txtHelp + "E ．查看21项健康数据，查看运动和膳食建议\n";
		txtHelp = txtHelp + "E. 使用手环进行运动和睡眠监测\n";
		txtHelp = txtHelp + "二．注册登陆：";
		txtHelp = txtHelp + "A．下载并安装App";
		mhelptxtviewsugg.setText(txtHelp);
		
		btnBack.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	}
