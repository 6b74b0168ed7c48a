/*
 * Shows the app name as the title and a greeting with the current user's name, starts
 * RemindService, and closes when the back button is pressed.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorderix.publicmethod.PublicMethod;
import com.lorderix.services.RemindService;

/**
 * The home screen reached after logging in or registering: it greets the current user and
 * starts the reminders.
 */
public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_text_screen);
		((TextView) findViewById(R.id.textView_titleBar)).setText(R.string.app_name);
		// Picks the name to greet: an empty string if no user is set, else the nickname, falling
		// back to the user name when the nickname is null.
		String name = PublicMethod.CurUser == null ? "" : PublicMethod.CurUser.mUSerNickName != null
				? PublicMethod.CurUser.mUSerNickName : PublicMethod.CurUser.mUserName;
		((TextView) findViewById(R.id.text_content)).setText("欢迎，" + name);
		// Runs on every creation of this screen.
		startService(new Intent(this, RemindService.class));
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
