/*
 * Fills the shared text-screen layout, setting only the title bar text. The back button closes the
 * activity, and the content text stays as the layout defines it.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The forgotten-password screen: its title and a way back.
 */
public class ForgotActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_text_screen);
		((TextView) findViewById(R.id.textView_titleBar)).setText("忘记密码");
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
