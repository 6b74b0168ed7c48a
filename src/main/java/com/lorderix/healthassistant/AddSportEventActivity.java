/*
 * Logs one session of a known sport for the current user. The SportBean passed in the intent fills
 * the name, unit and calorie fields, and the user types a duration. The save button turns that
 * duration into a SportItemValueBean with calories scaled from the bean and today's date. It
 * stores the record through DBManager and reports the result in a shared dialog.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorderix.baen.SportBean;
import com.lorderix.baen.SportItemValueBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddSportEventActivity extends Activity {
	private Button btnBack;
	private Button btnFrameSave;
	private String type;
	private SportBean bean;
	private EditText sport_textView_name;
	private EditText sport_textView_heatQuantity;
	private EditText sport_textView_sportsTime;
	private TextView sport_textView_sportsUnit;
	private TextView textViewTitle;
	private DBManager mDBManager;
	private Dialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		// The bean must be present, because setData and the save handler both read it without a
		// null check.
		bean = (SportBean) getIntent().getSerializableExtra("bean");
		setContentView(R.layout.activity_add_sport_event);
		// setData runs after initView because it writes into the views found there.
		initView();
		setData();
		dialog = new Dialog(AddSportEventActivity.this, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
	}

	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("添加运动");
		sport_textView_name = (EditText) findViewById(R.id.sport_textView_name);
		sport_textView_heatQuantity = (EditText) findViewById(R.id.sport_textView_heatQuantity);
		sport_textView_sportsTime = (EditText) findViewById(R.id.sport_textView_sportsTime);
		sport_textView_sportsUnit = (TextView) findViewById(R.id.sport_textView_sportsUnit);
		btnFrameSave = (Button) findViewById(R.id.btnFrameSave);
		btnFrameSave.setText("添加运动");
		mDBManager = new DBManager(this);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddSportEventActivity.this.finish();
			}
		});
		btnFrameSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
				dialog.findViewById(R.id.dialog_button_cancel)
						.setOnClickListener(DialogListener);
				String time = sport_textView_sportsTime.getText().toString().trim();
				// Blank is rejected here. Non-numeric text is rejected when parsed below.
				if (time.equals("")) {
					msg.setText("运动信息不能被保存，请检查您的信息是否填写完整。");
					dialog.show();
				} else {
					int mMovementTime;
					try {
						mMovementTime = Integer.valueOf(time);
					} catch (NumberFormatException e) {
						msg.setText("运动信息不能被保存，请检查您的信息是否填写完整。");
						dialog.show();
						return;
					}
					SportItemValueBean valuebean = new SportItemValueBean();
					// The new row ID comes from GetMaxId over the ID column of SportItemValue.
					valuebean.mID = mDBManager.GetMaxId("SportItemValue", "ID");
					// Consumption scales the bean's calories by the entered time over its
					// reference time, multiplying before dividing. For example, 300 calories for
					// time "60" with 30 entered gives 300 * 30 / 60 = 150. bean.time must parse as
					// an integer.
					valuebean.mConsumptionCal = (float) (bean.mCaloriesValue
							* mMovementTime / Integer.parseInt(bean.time));
					valuebean.mMovementTime = mMovementTime;
					valuebean.mSportID = bean.sportID;
					valuebean.mUserID = PublicMethod.CurUser.mUserID;
					valuebean.mTestDate = setDateTime();
					mDBManager.addSportItemValueBean(valuebean);
					msg.setText("运动信息已记录成功，请继续其它操作。");
					dialog.show();
				}		
			}
		});
	}

	/**
	 * Formats the current date as year-month-day in the default locale and time zone, so the
	 * record is keyed by day only.
	 */
	private String setDateTime() {
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	private void setData() {
		sport_textView_name.setText(bean.name);
		sport_textView_sportsUnit.setText(bean.unit);
		sport_textView_heatQuantity.setText(bean.mCaloriesValue + "");
	}
	
	/**
	 * Only dismisses the dialog; the activity stays open after a save so more entries can be
	 * added.
	 */
	private View.OnClickListener DialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};
}
