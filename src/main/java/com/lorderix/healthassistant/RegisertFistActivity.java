/*
 * Registration step one: checks a user name (an e-mail address or mobile number) and a password,
 * sends them to a SOAP registration service, and on success stores the new user locally and opens
 * RegisterActivity. onCreate builds the views, the listeners, a shared error Dialog and the
 * DBManager. The Continue handler then runs its checks in order, calls RegisterUser and branches
 * on the integer it returns. Every error path writes a message into the same Dialog and shows it.
 * The login name, password and ID are published through static fields on PublicMethod.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.RegisterService;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import org.ksoap2.serialization.SoapObject;

/**
 * @文件名：RegisertFistActivity.java
 * @功能：输入邮箱号或者手机号码进入注册页面进入注册流程 <br>
 *
 */
public class RegisertFistActivity extends Activity {

	private Button btnBack;
	private Button btnContinue;
	private TextView textViewTitle;
	private EditText mUserName = null;
	private EditText mPassWord = null;
	private EditText mConfirmPassword = null;
	
	/**
	 * A single dialog serves every error; its text is overwritten before each show, and
	 * DialogListener only cancels it.
	 */
	private Dialog dialog = null;
	private DBManager mDBManager = null;// 数据库管理器

	/**
	 * Carries the titelName extra to RegisterActivity.
	 */
	private Intent mIntent = new Intent();
	
	/*******************************************************************************
	 * @方法名：onCreate <br> 
	 * @功能：Activity界面创建函数 <br>
	 * @param Savedinstancestate：无 <br>
	 * @返回：无 <br>
	 *
	 ******************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_fist);
		findViews();
		addListener();
		
		// The dialog and the database are set up after the listeners are attached but still inside
		// onCreate, so both exist before any click can reach the handler.
		dialog = new Dialog(this,R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
		
        // 允许在主线程中访问网络
        if (android.os.Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy); 
        }  
		
		mDBManager = new DBManager(this);
		
		mDBManager.initDatabase();
	}
	
	/*******************************************************************************
	 * @方法名：findViews <br> 
	 * @功能：界面控件初始化 <br>
	 * @param ：无 <br>
	 * @返回：无 <br>
	 *
	 ******************************************************************************/
	private void findViews() {
		
		mConfirmPassword = (EditText) findViewById(R.id.reg_confirm_password);
		
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setBackgroundResource(R.drawable.btn_back_style);
		
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("注册新用户");
		btnContinue = (Button) findViewById(R.id.btn_reg_next);
		mUserName = (EditText) findViewById(R.id.reg_fist_username);
		mPassWord = (EditText) findViewById(R.id.reg_fist_password);

	}

	/*******************************************************************************
	 * @方法名：addListener <br> 
	 * @功能：添加界面触发事件 <br>
	 * @param ：无 <br>
	 * @返回：无 <br>
	 *
	 ******************************************************************************/
	private void addListener() {
		
		
		btnContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Checks run in order and stop at the first failure: network, user name format,
				// password length, then the confirmation match.
				if(!isNetworkAvailable(getApplicationContext()))
				{
					Toast.makeText(getApplicationContext(), "网络连接不可用，请稍后重试", 4000).show();
					return;
				}
				
				// The trimmed name passes if either PublicMethod.isEmail or
				// PublicMethod.isMobileNO accepts it.
				if(!PublicMethod.isEmail(mUserName.getText().toString().trim()) && !PublicMethod.isMobileNO(mUserName.getText().toString().trim()))
				{
					((TextView) dialog.findViewById(R.id.dialog_msg)).setText("您的用户名称格式不正确，请填写正确的手机号码或邮箱地址。");
					dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
			        dialog.show();
					return;
				}
				
				// Length is measured after trimming, so 6 to 20 characters inclusive pass; a
				// 5-character or a 21-character password is rejected.
				if(mPassWord.getText().toString().trim().length() < 6 || mPassWord.getText().toString().trim().length() > 20)
				{
					((TextView) dialog.findViewById(R.id.dialog_msg)).setText("您的密码长度不正确，请输入6-20个字符的密码。");
					dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
			        dialog.show();
					return;
				}
				
				if(!mPassWord.getText().toString().trim().equals(mConfirmPassword.getText().toString().trim()))
				{
					((TextView) dialog.findViewById(R.id.dialog_msg)).setText("您的两次密码不一样，请重新输入。");
					dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
			        dialog.show();
					return;
				}
				
				// These are stored before the call because RegisterUser reads the credentials from
				// these static fields rather than from parameters.
				PublicMethod.LoginUserName = mUserName.getText().toString().trim();
				PublicMethod.LoginPassWord = mPassWord.getText().toString().trim();
				
				// 返回值：1 表示用户名已存在，小于 10 表示注册失败，其余为新用户的ID
				int res = RegisterUser();
				// For example, res 0, which is returned when the service gives no SoapObject,
				// lands in the res < 10 branch; res 57 is treated as the new user's ID.
				if(res == 1)
				{
					((TextView) dialog.findViewById(R.id.dialog_msg)).setText("您注册的用户名称已经存在，请更换为其它用户名称。");
					dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
			        dialog.show();
				}
				else if(res < 10)
				{
					((TextView) dialog.findViewById(R.id.dialog_msg)).setText("注册失败，请检查您的用户注册信息是否正确。");
					dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
			        dialog.show();
				}
				else
				{
					// SaveVisitorInfo reports a failed local insert through the shared dialog
					// itself; this branch goes on to set the ID and open RegisterActivity whatever
					// it returns.
					SaveVisitorInfo(res,mPassWord.getText().toString(),mUserName.getText().toString());
					
					PublicMethod.LoginUserID = res;
					
					IntentStartRegisteractivity();
					// finish removes this screen, so going back from RegisterActivity does not
					// return to step one.
					finish();
				}

			}
		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * Builds a UserBean with the server-issued ID and blank or default profile fields, then
	 * inserts it through DBManager.AddUser. It returns false without inserting when userid is 0 or
	 * negative, and false after showing the dialog when AddUser returns a row ID below 1.
	 */
	private boolean SaveVisitorInfo(int userid,String pwd,String username)
	{
		if(userid <= 0)
		{
			return false;
		}
		
		UserBean visuser = new UserBean();
		visuser.mHeight = 0;
		visuser.mUserIco = "";
		visuser.mLastLoginTime = "";
		visuser.mLoginKey = "";
		visuser.mMobile = "";
		visuser.mPassword = pwd;
		visuser.mRegisterTime = PublicMethod.GetCurDateTime();
		visuser.mRemarks = "用户";
		visuser.mSex = "1";
		visuser.mUserID = userid;
		visuser.mUserName = username;
		visuser.mUSerNickName = null;
		visuser.mWeight = 0;
		visuser.mIsUse = "";
		visuser.mBirthday = "0";
		
		visuser.mLoginKey = "";
		visuser.mLoginType = "";
		
		long rowId = mDBManager.AddUser(visuser);
		if(rowId < 1)
		{
			((TextView) dialog.findViewById(R.id.dialog_msg)).setText("信息保存失败，请重试。");
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
	        dialog.show();
			return false;
		}
		
		return true;
		
	}
	/*******************************************************************************
	 * @方法名：RegisterUser <br> 
	 * @功能：提交服务器进行注册任务 <br>
	 * @param ：无 <br>
	 * @返回：服务器返回的注册结果 <br>
	 *
	 ******************************************************************************/
	private int RegisterUser() {
		RegisterService regService = new RegisterService(PublicMethod.LoginUserName,PublicMethod.LoginPassWord);
		
		SoapObject soapobj = regService.LoadResult();
		// A missing response maps to 0, which the click handler reports as a failed registration;
		// otherwise the text of the RegisterResult property is parsed as the result code.
		if (soapobj == null) {
			return 0;
		}
		String tmp = soapobj.getProperty("RegisterResult").toString();
		System.out.println("WCF返回的数据是："+ soapobj.getProperty(0));
		
		return Integer.parseInt(tmp);

	}
	
	/*******************************************************************************
	 * @方法名：IntentStartRegisteractivity <br> 
	 * @功能：跳转至register界面 <br>
	 * @param ：无 <br>
	 * @返回：无 <br>
	 *
	 ******************************************************************************/
	public void IntentStartRegisteractivity() {
		// RegisterActivity receives the title text under the key titelName.
		mIntent.putExtra("titelName", "完善资料");
		mIntent.setClass(this, RegisterActivity.class);
		startActivity(mIntent);
	}
	
	private View.OnClickListener DialogListener = new View.OnClickListener(){    
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}           
	};
	
	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED state;
	 * a missing ConnectivityManager, a null array or no connected network all fall through to
	 * false.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE); 
		if (cm == null) { 
 		} else {
 		NetworkInfo[] info = cm.getAllNetworkInfo();
 		if (info != null) { 
 		for (int i = 0; i < info.length; i++) {
 		if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
 		return true;
 		} }
 		} }
		return false;
		}
	}
