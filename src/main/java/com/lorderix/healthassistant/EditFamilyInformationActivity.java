/*
 * Collects a family member's nickname, sex, age text and height and stores them as a new local
 * user. Save requires a non-empty nickname and a numeric height, showing the shared dialog and
 * returning if either fails. Otherwise it fills a UserBean, taking the login name and password
 * from PublicMethod and marking mRemarks as a family member, and hands it to DBManager. Cancel
 * closes the screen.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorderix.baen.UserBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

public class EditFamilyInformationActivity extends Activity implements View.OnClickListener {

	private TextView textViewTitle;
	private Button btnCancel;
	private Button btnSave;
	private DBManager mDBManager = null;   //数据库
	private EditText mEditName = null;   //昵称
	private RadioButton mbtnmale = null;  //男
	private RadioButton mbtnfemale = null;  //女
	private EditText mEditage = null;  //年龄
	
	private EditText meditheight = null;  //身高
	 private Dialog dialog = null;
	 /**
	  * Closes the message dialog; each message path attaches it to the dialog's cancel button
	  * again before showing.
	  */
	 private View.OnClickListener DialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_family_information);
		findViews();
		mDBManager = new DBManager(this);
		// Built in onCreate, before any click can reach SaveVisitorInfo, which uses it.
		dialog = new Dialog(this, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
	}

	@Override
	public void onClick(View v) {
		// Compared by reference; both checks run, but a view can match only one button.
		if (((Button) v) == btnCancel) {
			finish();
		}
		if(((Button) v) == btnSave){
			SaveVisitorInfo();
		}
	}

	private void findViews() {
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText(getString(R.string.edit_visitor_information));
		
		btnCancel = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		mEditName = (EditText) findViewById(R.id.family_editText_name);
		mbtnmale = (RadioButton) findViewById(R.id.family_btn_male);
		mbtnfemale = (RadioButton) findViewById(R.id.family_btn_female);
		mEditage = (EditText) findViewById(R.id.family_etxt_age);
		meditheight = (EditText) findViewById(R.id.family_etxt_heigth);
		
		
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}
	
	private void SaveVisitorInfo(){
		String nickname = mEditName.getText().toString();
		// getText().toString() yields a non-null string here, so only empty text shows the
		// message; a name of spaces passes.
		if(nickname == null || "".equals(nickname)){
			((TextView) dialog.findViewById(R.id.dialog_msg))
			.setText("请填写用户姓名或昵称。");
	dialog.findViewById(R.id.dialog_button_cancel)
			.setOnClickListener(DialogListener);
	dialog.show();
	return;
	}
		UserBean visuser = new UserBean();
		// Height must be numeric text; an empty or non-numeric field is rejected with a
		// message.
		try {
			visuser.mHeight = Double.parseDouble(meditheight.getText().toString());
		} catch (NumberFormatException e) {
			((TextView) dialog.findViewById(R.id.dialog_msg))
			.setText("请填写正确的身高。");
			dialog.findViewById(R.id.dialog_button_cancel)
			.setOnClickListener(DialogListener);
			dialog.show();
			return;
		}
		visuser.mUserIco ="";
		visuser.mLastLoginTime = "";
		visuser.mLoginKey = "";
		visuser.mMobile = "";
		// The family member gets the logged-in account's user name and password; mUserID is not
		// assigned here.
		visuser.mPassword = PublicMethod.LoginPassWord;
		visuser.mRegisterTime = PublicMethod.GetCurDate();
		visuser.mRemarks ="家庭成员";    //备注
		
		// If neither button is checked, mSex is not assigned by this method.
		if(mbtnmale.isChecked()){
			visuser.mSex = "1";
		}
		if(mbtnfemale.isChecked()){
			visuser.mSex = "2";
		}
		visuser.mUserName = PublicMethod.LoginUserName;
		visuser.mUSerNickName = nickname;
		// The age text is stored as typed in mBirthday, with no range check.
		visuser.mBirthday = mEditage.getText().toString();
		visuser.mWeight = 0.0;
		
		// After AddUser, the screen stays open and no message is shown.
		mDBManager.AddUser(visuser);
		
	}

}
