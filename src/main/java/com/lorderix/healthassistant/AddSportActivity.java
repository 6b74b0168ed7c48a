/*
 * Lets the user define a new sport item by name, calorie value and duration, and stores it through
 * DBManager when the record button is pressed. findViews wires the back and record buttons to this
 * activity's onClick. The save step builds a SportItemBean from the three fields, with empty unit
 * and remarks.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorderix.baen.SportItemBean;
import com.lorderix.database.DBManager;

public class AddSportActivity extends Activity implements View.OnClickListener {
	private Button btnBack, btnFrameSave, btnSave;
	private TextView textViewTitle;
  private EditText mEditSoprtname=null,mheatQuantity=null,msportsTime=null;
  private DBManager mDBManager=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_sports);
		findViews();
		// Created after findViews; the database is only used on a click, and by then this field is
		// set.
		mDBManager=new DBManager(this);
	}
	private void findViews() {
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText(getString(R.string.add_sport));

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnFrameSave = (Button) findViewById(R.id.btnFrameSave);
		btnFrameSave.setOnClickListener(this);
		

		btnSave = (Button) findViewById(R.id.btnSave);
		// The record button is made visible and relabelled here because it is the one that
		// triggers saving.
		btnSave.setVisibility(View.VISIBLE);
		btnSave.setText(getString(R.string.record));
		btnSave.setOnClickListener(this);
		
		mEditSoprtname=(EditText)findViewById(R.id.sport_textView_name);
		mheatQuantity=(EditText)findViewById(R.id.sport_textView_heatQuantity);
	    msportsTime=(EditText)findViewById(R.id.sport_textView_sportsTime);
	
	}

	@Override
	public void onClick(View v) {
		if ((Button) v == btnBack)
			this.finish();
		if ((Button) v == btnSave){
			SaveSoprtItemInfo();
		}
	}
	private void SaveSoprtItemInfo(){
		// No confirmation or error is shown, and a successful save leaves the form as it was.
		SportItemBean sportitem=new SportItemBean();
		sportitem.mSportName = mEditSoprtname.getText().toString();
		// Both fields are parsed here. A blank or non-numeric entry leaves the item unsaved.
		try {
			sportitem.mCaloriesValue = Double.parseDouble(mheatQuantity.getText().toString());
			sportitem.mTimeSpan = Integer.parseInt(msportsTime.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		sportitem.mUint="";
		// The ID comes from GetMaxId over SportID in SportItemInfo and is stored as a string.
		sportitem.mSportID=( mDBManager.GetMaxId("SportItemInfo", "SportID") )+"";
		sportitem.mRemarks="";
		mDBManager.AddSportItem(sportitem);
	}
    
}
