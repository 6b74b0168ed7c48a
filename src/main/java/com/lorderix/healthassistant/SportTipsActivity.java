/*
 * Shows the "sporttext" string from the launching intent in a text view and closes the screen at
 * the first touch on that text. An exception during setup is caught and ignored, leaving the
 * activity open.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SportTipsActivity extends Activity
{
	private TextView msportTxt;
	private Intent mIntent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
	    {
		setContentView(R.layout.share_dialog_layout);
		mIntent = this.getIntent();
		msportTxt = (TextView )findViewById(R.id.Sport_textview);	
	    String Edittext = mIntent.getStringExtra("sporttext");
	   	msportTxt.setText(Edittext);
	   	
	    msportTxt.setOnTouchListener(TouchStyle);
	    
	    }catch(Exception e)
		{
			 e.getMessage();
		}

	}
	
	private View.OnTouchListener TouchStyle = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent e)
		{
			switch (e.getAction())
			{
			
			}
			// Every touch action, including ACTION_DOWN, finishes the screen, and returning false
			// leaves the event unconsumed.
			finish();
			return false;
		}
	};

}
