/*
 * Creates a visitor user from the form and makes it the current user. Save runs IsVerify, which
 * checks the fields in order and shows the first failing message in the shared dialog. Only if
 * every check passes does SaveVisitorInfo build a UserBean with a fresh ID from getRadom and add
 * it through DBManager. On success the visitor becomes PublicMethod.CurUser and LoginUserID and
 * the screen finishes; on failure a retry message is shown and the screen stays.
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

/**
 * 编辑访客信息。
 */
public class EditVisitorInformationActivity extends Activity implements
		View.OnClickListener {

	private TextView textViewTitle;
	private Button btnCancel;
	private Button btnSave;
	private EditText mEditName = null;   //昵称
	private RadioButton mbtnmale = null;  //男
	private RadioButton mbtnfemale = null;  //女
	private EditText mEditage = null;  //年龄
	
	private EditText meditheight = null;  //身高
	private Dialog dialog = null;
	private DBManager mDBManager = null;   //数据库
	private View.OnClickListener DialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_visitor_information);
		findViews();
		mDBManager = new DBManager(this);
		dialog = new Dialog(this,R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog);
	}

	private void findViews() {
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText(getString(R.string.edit_visitor_information));
		
		btnCancel = (Button) findViewById(R.id.btnBack);
		btnSave = (Button) findViewById(R.id.btn_visitor_save);
		
		mEditName = (EditText) findViewById(R.id.editText_name);
		mbtnmale = (RadioButton) findViewById(R.id.btn_male);
		mbtnfemale = (RadioButton) findViewById(R.id.btn_female);
		mEditage = (EditText) findViewById(R.id.visi_edit_aeg);
		meditheight = (EditText) findViewById(R.id.visi_edit_height);
		
		
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (((Button) v) == btnCancel) {
			finish();
		}
		// IsVerify must pass first, because SaveVisitorInfo parses the height with no check of its
		// own.
		if(((Button) v) == btnSave){  //保存用户信息，并自动登录
			if(IsVerify()){ //页面验证信息
				SaveVisitorInfo();
			}
		}
	}

	private void SaveVisitorInfo(){
		UserBean visuser = new UserBean();
		// Any state other than male checked, including neither button checked, is saved as "2".
		if(mbtnmale.isChecked()){
			visuser.mSex = "1";} 
		else {visuser.mSex = "2"; }
		
		// IsVerify has already confirmed a number from 30 to 250, so this parse succeeds.
		visuser.mHeight = Double.parseDouble(meditheight.getText().toString());
		visuser.mUserIco ="";
		visuser.mLastLoginTime = "";
		visuser.mLoginKey = "";
		visuser.mMobile = "";
		visuser.mPassword = "";
		// The age text goes into mBirthday as typed; IsVerify has already checked that it is 1 to
		// 120.
		visuser.mBirthday = mEditage.getText().toString();
		visuser.mRegisterTime = PublicMethod.GetCurDate();
		visuser.mRemarks ="访客";
		// The ID is drawn before the insert, and AddUser returning a value above 0 counts as
		// success.
		visuser.mUserID = getRadom();  //生成编号
		
		visuser.mUserName = mEditName.getText().toString();
		visuser.mUSerNickName = "";
		visuser.mWeight = 0.0;
		
		if(mDBManager.AddUser(visuser)>0){
			((TextView) dialog.findViewById(R.id.dialog_msg))
			.setText("保存访客信息成功。");
	dialog.findViewById(R.id.dialog_button_cancel)
			.setOnClickListener(DialogListener);
	dialog.show();
	// The new visitor becomes the shared current user and login ID before the screen closes.
	PublicMethod.CurUser = visuser;
	PublicMethod.LoginUserID = visuser.mUserID; //编号
	
	finish();   //关闭
		}else{
		((TextView) dialog.findViewById(R.id.dialog_msg))
				.setText("保存访客信息失败，请重试。");
		dialog.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(DialogListener);
		dialog.show();
		}
	}
	
/**
 * Draws a random ID and queries DBManager until no user has it. The first try lies in
 * 1000000..1004999 and later tries in 100000..104999; e.g. Math.random() of 0.25 gives 1001250 on
 * the first try. The loop has no limit and runs until a free ID turns up.
 */
public int getRadom(){
	int n = 1000000 + (int)(Math.random()*5000);
	UserBean user= new  UserBean();
	user = mDBManager.getUserBean(n);  //查询是否存在
	while(user != null){
		n = 100000 + (int)(Math.random()*5000);
		user = mDBManager.getUserBean(n);
	}
	
	return n;
}

private boolean IsVerify(){   //对信息进行验证。
	boolean res = true;
	// A trimmed length under 2 fails, so "A" or " A " is rejected and "Al" passes.
	if(mEditName.getText().toString().trim().length()<2){   //昵称
		((TextView) dialog.findViewById(R.id.dialog_msg))
				.setText("您的昵称设置不正确，昵称长度不能少于2个字符。");
		dialog.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(DialogListener);
		dialog.show();
		res = false;
		return res;
	}
	
	// Empty age text is caught here, before the parse below, which would throw on it.
	if(mEditage.getText().toString().trim().length()<1 ){  //年龄
		((TextView) dialog.findViewById(R.id.dialog_msg))
				.setText("请输入您的年龄。");
		dialog.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(DialogListener);
		dialog.show();
		res = false;
		return res;
	}
	
	// Range 1 to 120 inclusive; the trimmed text is parsed, so text that is not an integer
	// throws NumberFormatException.
	if(Integer.parseInt(mEditage.getText().toString().trim())<1 || Integer.parseInt(mEditage.getText().toString().trim())>120){
		((TextView) dialog.findViewById(R.id.dialog_msg))
				.setText("您的年龄超出范围，请重新设置。");
		dialog.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(DialogListener);
		dialog.show();
		res = false;
		return res;
	}
	
	// Empty height text is caught here, before the parse below, which would throw on it.
	if(meditheight.getText().toString().trim().length()<1){ //身高
		((TextView) dialog.findViewById(R.id.dialog_msg))
				.setText("请输入您的身高。");
		dialog.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(DialogListener);
		dialog.show();
		res = false;
		return res;
	}
	
	// Range 30 to 250 inclusive; parsed as double, so a decimal such as "170.5" is accepted.
	if(Double.parseDouble(meditheight.getText().toString().trim())<30 || Double.parseDouble(meditheight.getText().toString().trim())>250){
		((TextView) dialog.findViewById(R.id.dialog_msg))
				.setText("您的身高超出范围，请重新设置。");
		dialog.findViewById(R.id.dialog_button_cancel)
				.setOnClickListener(DialogListener);
		dialog.show();
		res = false;
		return res;
	}
	
	// Reaching here means every check passed; each failure returns early, so only the first
	// failing field's message is shown.
	return res;
}
}
