/*
 * Reuses the shared text-screen layout and sets only its title bar text. The back button finishes
 * the activity, and the content text is left as the layout defines it.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The wristband's sleep screen: its title and a way back.
 */
public class HandringSleepActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_text_screen);
		((TextView) findViewById(R.id.textView_titleBar)).setText("睡眠");
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
