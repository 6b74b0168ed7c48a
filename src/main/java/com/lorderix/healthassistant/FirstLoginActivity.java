/*
 * Shows the first-login layout when created and sets up no listeners or other state.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class FirstLoginActivity extends Activity
{
	private Button mbtnback;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
	}
}
