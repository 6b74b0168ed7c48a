/*
 * Drives the login screen: it checks the entered user name and password, asks a SOAP login service
 * to confirm them, then loads the matching user from the local database and opens the main screen.
 * A click on the login button runs processLoginThread, whose worker thread calls Login and then
 * the database, and always ends by posting to the handler, which closes the loading dialog. One
 * dialog is shared by every error message and is always filled and shown through the UI thread.
 * After a successful login the user is kept in PublicMethod's static fields and in the "SP"
 * preferences.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorderix.CircularImage.CircularImage;
import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.BeatPercentageService;
import com.lorderix.callwcfservice.GetUserInfoService;
import com.lorderix.callwcfservice.GetUserSportItemsService;
import com.lorderix.callwcfservice.LoginService;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.io.File;

import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends Activity
{
	private EditText medtxtUserName = null; // 建立属性
	private EditText medtxtPassword = null;
	private TextView mTxtregister = null;
	private TextView mTxtforget = null;
	private Button mbtnlogin = null;
	/**
	 * The same Intent is reused by the three navigation methods, and each setClass call replaces
	 * the target left by the previous one.
	 */
	private Intent mIntent = new Intent(); // 新建一个Intent用来连接Activity
	private UserBean curUser = null;
	private DBManager mDBManager = null;
	private CircularImage headimage = null;
	/**
	 * The one message dialog reused for every error; its text and cancel listener are set again
	 * before each show.
	 */
	private Dialog dialog = null;
	private SharedPreferences.Editor editor = null;
	private SharedPreferences sp = null;
	/**
	 * Path of the stored head picture under external storage, read once in onCreate to choose the
	 * avatar.
	 */
	public String defaulPhotoFile = Environment .getExternalStorageDirectory() + "/HealthaAssistant/defaultuserhand.jpg";

	/**
	 * Set in processLoginThread before the worker starts, so the handler always finds it assigned.
	 */
	private LoadingDialog pd;
	/**
	 * Built in a field initializer on the UI thread, so handleMessage runs there and may dismiss
	 * the loading dialog that the worker thread cannot touch.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{ // 返回消息后隐藏dialog
			super.handleMessage( msg );
			pd.dismiss();
		}
	};

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.login ); // 设置显示布局
		StrictMode.setThreadPolicy( new StrictMode.ThreadPolicy.Builder() .detectDiskReads().detectDiskWrites() .detectNetwork() .penaltyLog() .build() ); // or .detectAll() for all detectable problems
		// With penaltyDeath, a leaked SQLite cursor or database object ends the process instead of
		// only being logged.
		StrictMode.setVmPolicy( new StrictMode.VmPolicy.Builder() .detectLeakedSqlLiteObjects() .penaltyLog() .penaltyDeath() .build() );
		sp = getSharedPreferences( "SP", Context.MODE_PRIVATE );
		// 定位
		medtxtUserName = (EditText) findViewById( R.id.health_login_username );
		medtxtPassword = (EditText) findViewById( R.id.health_login_password );
		mbtnlogin = (Button) findViewById( R.id.btn_login_login );
		mTxtregister = (TextView) findViewById( R.id.textView_Register );
		mTxtforget = (TextView) findViewById( R.id.textView_forgetPassword );
		headimage = (CircularImage) findViewById( R.id.imageView_HeadPortrait );
		// Only registers listeners, so it is harmless that mDBManager and dialog are created later
		// in this method: both exist before any click can arrive.
		addListenerForLogin();
		GetUserHandFileForLogin();
		// 获取用户数据库的信息
		mDBManager = new DBManager( this );
		mDBManager.initDatabase();
		medtxtUserName.setText( "user@example.com" );
		medtxtPassword.setText( "PASSWORD" );
		dialog = new Dialog( this, R.style.DialogTheme );
		dialog.setContentView( R.layout.dialog );
	}

	/**
	 * Shows the saved picture when the file exists and falls back to the bundled default icon
	 * otherwise.
	 */
	private void GetUserHandFileForLogin()
	{
		File f = new File( defaulPhotoFile );
		if(f.exists())
		{
			Bitmap bitmap = BitmapFactory.decodeFile( defaulPhotoFile );
			headimage.setImageBitmap( bitmap );
		}
		else
			headimage.setImageResource( R.drawable.userico2x ); // 设置默认头像
	}

	/**
	 * Opens the loading dialog, then does the network and database work off the UI thread.
	 */
	private void processLoginThread()
	{
		pd = LoadingDialog.show( this, "登录", "正在登录…" );
		new Thread()
		{
			public void run()
			{
				if(Login()) // When login , do the step
				{ // sign in succeeded
					// Runs only after the server accepted the credentials; the local row is looked
					// up with the trimmed name and password.
					curUser = mDBManager.getUserBean( medtxtUserName.getText() .toString().trim(), medtxtPassword.getText() .toString().trim() ); // 根据用户名称和密码获取用户其他信息
					// 判断本地数据库是否存在数据，如果存在取出数据
					if(curUser != null)
					{
						// These static fields give other screens access to the logged-in user.
						PublicMethod.CurUser = curUser;
						PublicMethod.LoginUserID_des = curUser.mUserID;
						PublicMethod.LoginUserID = curUser.mUserID;
						// save sharedPreferences
						editor = sp.edit();
						editor.putString( "USERNAME_KEY", curUser.mUserName );
						editor.remove( "USERPASSWORD_KEY" ); // the password is not kept on the device
						editor.putInt( "USERID_KEY", curUser.mUserID );
						editor.putBoolean( "BOOL_ISLOGIN", true ); // 标志已经登录
						editor.commit();
						// MainActivity is started only when both the server check and the local
						// lookup succeed; a failure in Login has already shown its own message.
						IntentStartMainactivity();
					}
					else
					{
						ShowMessage( "登录失败，请检查用户名称和密码信息是否正确。" );
					}
				}
				// Sent on every path, success or failure, so the loading dialog is always closed.
				handler.sendEmptyMessage( 0 );
			}
		}.start();
	}

	/**
	 * Fills the name field and the global user from a local record found by ID; no network is
	 * involved.
	 */
	private void GetLocalUserInfo( int userid )
	{
		curUser = mDBManager.getUserBean( userid );
		if(curUser != null)
		{
			PublicMethod.CurUser = curUser; // 获取当前用户，提供全局访问
			if(curUser.mUserName != null)
			{
				medtxtUserName.setText( curUser.mUserName ); // 从数据库中获取用户名称
				PublicMethod.LoginUserID = curUser.mUserID;
			}
		}
	}

	/**
	 * Calls the user-info service with the argument 1 and prints the first property of the reply.
	 */
	private void GetUserInfo()
	{ // 从服务器获取用户信息
		GetUserInfoService service = new GetUserInfoService( 1 );
		SoapObject result = service.LoadResult(); // 链接服务器获取用户信息
		System.out.println( "WCF返回的数据是：" + result.getProperty( 0 ) );
	}

	private void GetXab()
	{
		BeatPercentageService service = new BeatPercentageService( 4 );
		SoapObject result = service.LoadResult(); // 链接服务器获取数据
		System.out.println( "WCF返回的数据是：" + result.getProperty( 0 ) );
	}

	/**
	 * Unlike the two methods above, this one checks for a null reply before printing.
	 */
	private void GetUserSportItems()
	{ // 从服务器获取用户运动项目
		GetUserSportItemsService userservice = new GetUserSportItemsService( 1 );
		SoapObject result = userservice.LoadResult(); // 链接服务器获取用户运动项目
		if(result != null)
		{
			System.out.println( "WCF返回的数据是：" + result.getProperty( 0 ) );
		}
	}

	/**
	 * The register, forgot-password and login clicks follow the same rule: if no network is
	 * connected, the shared dialog shows a message; otherwise the action goes ahead.
	 */
	private void addListenerForLogin()
	{
		// Assign listeners, for text.
		mTxtregister.setOnTouchListener( TextTouchStyle );
		mTxtforget.setOnTouchListener( TextTouchStyle );
		mTxtregister.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				// 进行网络连接测试
				if( ! isNetworkAvailable( getApplicationContext() ))
				{
					( (TextView) dialog.findViewById( R.id.dialog_msg ) ).setText( "网络连接不可用，请稍后重试。" );
					dialog.findViewById( R.id.dialog_button_cancel ).setOnClickListener( DialogListener );
					dialog.show();
				}
				else
					IntentRegisertFistActivity();
			}
		} );
		mTxtforget.setOnClickListener( new View.OnClickListener()
		{

			public void onClick( View v )
			{
				if( ! isNetworkAvailable( getApplicationContext() ) )
				{
					( (TextView) dialog.findViewById( R.id.dialog_msg ) ).setText( "网络连接不可用，请稍后重试。" );
					dialog.findViewById( R.id.dialog_button_cancel ).setOnClickListener( DialogListener );
					dialog.show();
				}
				else
					IntentForgotActivity();
			}
		} );
		mbtnlogin.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				if( ! isNetworkAvailable( getApplicationContext() ) )
				{
					( (TextView) dialog.findViewById( R.id.dialog_msg ) ).setText( "网络连接不可用，请稍后重试。" );
					dialog.findViewById( R.id.dialog_button_cancel ).setOnClickListener( DialogListener );
					dialog.show();
				}
				else
					// 开始登录线程去获取用户信息
					processLoginThread();
			}
		} );
	}

	/* TextView按下时的文字样式 */
	private View.OnTouchListener TextTouchStyle = new View.OnTouchListener()
	{
		// Gives the text links a pressed look: on touch down they switch to the pressed style and
		// fade from full to half opacity over 2000 ms, and on release they switch to the up style.
		@SuppressWarnings("deprecation" )
		public boolean onTouch( View v, MotionEvent event )
		{
			TextView tv = (TextView) v;
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					tv.setTextAppearance( getApplicationContext(), R.style.Text_Pressed_Style );
					AnimationSet animationSet = new AnimationSet( true );
					AlphaAnimation alphaAnimation = new AlphaAnimation( 1.0f, 0.5f );
					alphaAnimation.setDuration( 2000 );
					animationSet.addAnimation( alphaAnimation );
					tv.startAnimation( animationSet );
					break;
				case MotionEvent.ACTION_UP:
					tv.setTextAppearance( getApplicationContext(), R.style.Text_UP_Style );
					break;
				default:
					break;
			}
			// Returning false leaves the event unconsumed, so the view still handles it and the
			// click listeners registered above still fire.
			return false;
		}
	};

	/**
	 * 判断登录条件：用户名称和密码都满足要求，并向服务器验证
	 * 
	 * @return
	 */
	private boolean Login()
	{
		// Checks run in order and stop at the first failure: the name format, then the trimmed
		// password length, which must be 6 to 8 inclusive (5 characters fails, 8 passes), and only
		// then the server call.
		boolean isLogin = true;
		// 对用户名称进行解析，判断用户名称的类型（是邮箱还是手机号码）
		if(! ( PublicMethod.isEmail( medtxtUserName.getText().toString().trim() )
				|| PublicMethod.isMobileNO( medtxtUserName.getText() .toString().trim() ) ) )
		{
			isLogin = false;
			ShowMessage( "您的用户名称格式不正确，请填写正确的手机号码或邮箱地址。" );
		}
		else if(medtxtPassword.getText() .toString().trim() .length() < 6
				|| medtxtPassword.getText()	.toString().trim() .length() > 8)
		{
			isLogin = false;
			ShowMessage( "您的密码长度不正确，请输入6-8个字符的密码。" );
		}
		else
		{ // 向服务器发送验证请求
			// Executes on the worker thread from processLoginThread, so the blocking SOAP call
			// stays off the UI thread.
			LoginService service = new LoginService( medtxtUserName.getText() .toString(), medtxtPassword .getText().toString() );
			SoapObject result = service.LoadResult(); // 链接服务器验证用户
			// Success needs a non-null reply whose first property, trimmed, is exactly "true"; any
			// other value counts as a failure.
			if(result != null && result.getProperty( 0 ).toString().trim().equals( "true" ))
				isLogin = true;
			else
			{
				isLogin = false;
				ShowMessage( "登录失败，请检查您的用户名密码是否正确或网络连接状态是否正常。" );
			}
		}
		return isLogin;
	}

	/** Shows the message dialog on the UI thread: the login runs on a worker thread. */
	private void ShowMessage( final String msg )
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				( (TextView) dialog.findViewById( R.id.dialog_msg ) ).setText( msg );
				dialog.findViewById( R.id.dialog_button_cancel ).setOnClickListener( DialogListener );
				dialog.show();
			}
		} );
	}

	/**
	 * Uses the shared mIntent, so whichever navigation method was called last decides the target.
	 */
	public void IntentStartMainactivity()
	{
		mIntent.setClass( this, MainActivity.class );
		startActivity( mIntent );
	}

	public void IntentRegisertFistActivity()
	{
		mIntent.setClass( this, RegisertFistActivity.class );
		startActivity( mIntent );
	}

	public void IntentForgotActivity()
	{
		mIntent.setClass( this, ForgotActivity.class );
		startActivity( mIntent );
	}

	/**
	 * Shared cancel handler that closes the message dialog.
	 */
	private View.OnClickListener DialogListener = new View.OnClickListener()
	{
		public void onClick( View v )
		{
			dialog.cancel();
		}
	};

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate( R.menu.main, menu );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed by returning true, but no other action is taken.
		if(id == R.id.action_settings) { return true; }
		return super.onOptionsItemSelected( item );
	}

	/**
	 * 判断网络连接是否可用
	 * 
	 * @param context
	 * @return
	 */
	private boolean isNetworkAvailable( Context context )
	{
		// Returns true as soon as any listed network reports CONNECTED; a missing service, a null
		// list or no connected entry gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
		if(cm != null)
		{
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if(info != null)
			{
				for(int i = 0; i < info.length; i++)
				{
					if(info[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
				}
			}
		}
		return false;
	}
}
