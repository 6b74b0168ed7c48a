/*
 * Collects a profile (nickname, sex, age, height and an optional head photo) and saves it in one
 * of two modes, chosen by the title passed in the "titelName" extra. When the title is "完善资料", the
 * logged-in user's local record is filled from the form, sent through PerfectUserInfo, updated in
 * DBManager, and the app moves on to ChooesMySportItemActivity. With any other title, the form
 * becomes a new family member: it is posted through AddMembersService, stored locally with a
 * UserTypeBean link, and made the current user. The photo comes from the camera (followed by a
 * crop) or from a gallery crop, arrives in onActivityResult, and is held in the shared photo field
 * until it is written as a JPEG to handPhotoFile. That path is reassigned before each save, and
 * all errors go through one reusable Dialog.
 */
package com.lorderix.healthassistant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorderix.CircularImage.CircularImage;
import com.lorderix.baen.UserBean;
import com.lorderix.baen.UserTypeBean;
import com.lorderix.callwcfservice.AddMembersService;
import com.lorderix.callwcfservice.PerfectUserInfo;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/**
 * The Activity is registered as a click listener only for headImg, and its onClick is empty.
 */
public class RegisterActivity extends Activity implements OnClickListener {
	// Intent
	private Intent mIntent = new Intent();
	// 界面控件
	private Button btnBack;// 返回按钮
	private Button btnContinue;// 下一步按钮
	private TextView textViewTitle;// 标题文本
	private RelativeLayout layout_Upload = null;// 布局中的“上传头像”文本
	private EditText edit_Name = null;// 昵称编辑
	private RadioButton rbtnMale = null;// 性别选择按钮
	private RadioButton rbtnFemale = null;// 性别选择按钮
	private EditText edit_Age = null;// 年龄编辑
	private EditText edit_Height = null;// 身高编辑
	private ImageView headImg = null;// 头像图片
	/**
	 * Created in onCreate after the listeners are attached, which is safe because the click
	 * handlers only run after onCreate returns.
	 */
	private DBManager mDBManager = null;// 数据库类实例
	/**
	 * Set only by a gallery or crop result; it stays null until the user picks a picture, and each
	 * branch checks this before encoding or saving.
	 */
	private Bitmap photo = null;// 头像图片的Bitmap格式
	private CircularImage headimage = null;// 自定义显示头像控件
	private Dialog dialog = null;// 自定义弹出提示框
	private UserBean curUser = null;// 当前用户
	private Intent getDataintent = null;// 其他activity传过来的信息处理
	/**
	 * Filled only by UpdataUserInfo when a photo exists, so ChooesMySportItemActivity receives an
	 * empty string otherwise.
	 */
	private String photoImgStr = "";// 图片的base64格式

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// 获取头像文件路径
		if (PublicMethod.CurUser == null) {
			// The initial photo path matters because getUserInfo and SaveVisitorInfo record
			// mUserIco only when a file already exists at handPhotoFile.
			handPhotoFile = Environment.getExternalStorageDirectory()
					+ "/HealthaAssistant/" + "defaultuserhand.jpg";
		} else {
			handPhotoFile = Environment.getExternalStorageDirectory()
					+ "/HealthaAssistant/" + PublicMethod.CurUser.mUserID
					+ "userhand.jpg";
		}

		// Must be read before findViews, which takes the title extra from it.
		getDataintent = getIntent();

		// Must run first, because PerfectUserInfo and addOnClickListener attach listeners to the
		// views it looks up.
		findViews();// 初始化控件
		PerfectUserInfo();// 按钮下一步点击事件实现
		addOnClickListener();// 头像点击事件实现

		mDBManager = new DBManager(RegisterActivity.this);
		// 创建SDCard中保存头像的文件夹
		CreateFileDir();
		dialog = new Dialog(RegisterActivity.this, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
	}

	/**
	 * mkdirs also creates missing parents, and a failure here is ignored, so later writes to
	 * handPhotoFile simply fail and only print a stack trace.
	 */
	private void CreateFileDir() {
		File destDir = new File(Environment.getExternalStorageDirectory()
				+ "/HealthaAssistant");
		if (!destDir.exists())
			destDir.mkdirs();
	}

	// 初始化控件
	private void findViews() {
		// 下一步按钮
		btnContinue = (Button) findViewById(R.id.btnContinue);
		// 获取上一步发来的标题信息
		String titel = getDataintent.getStringExtra("titelName");
		layout_Upload = (RelativeLayout) findViewById(R.id.layout_uploadPicture);
		edit_Name = (EditText) findViewById(R.id.editText_name);
		edit_Age = (EditText) findViewById(R.id.register_edit_age);
		edit_Height = (EditText) findViewById(R.id.register_edit_height);
		rbtnMale = (RadioButton) findViewById(R.id.btn_male);
		rbtnFemale = (RadioButton) findViewById(R.id.btn_female);
		headImg = (ImageView) findViewById(R.id.register_image_head);
		headImg.setOnClickListener(this);
		headimage = (CircularImage) findViewById(R.id.register_user_photo);
		// 修改头部信息标题
		String titel1 = getDataintent.getStringExtra("titelName");
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		// This title is what the continue button later compares with "完善资料"; any other text,
		// including an absent extra, selects the family-member path.
		textViewTitle.setText(titel1);
		btnBack = (Button) findViewById(R.id.btnBack);
	}

	// 下一步按钮点击事件
	private void PerfectUserInfo() {
		btnContinue.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// IsVerify shows its own message, so a false result needs no further handling
				// here.
				if (IsVerify()) {
					// 如果标题内容为“完善资料”，则说明该页面为完善当前用户资料页面
					if (textViewTitle.getText().equals("完善资料")) {
						// The path is rebuilt from LoginUserID so that the saved image and the
						// mUserIco stored for this account share the same name.
						handPhotoFile = Environment.getExternalStorageDirectory()
								+ "/HealthaAssistant/" + PublicMethod.LoginUserID
								+ "userhand.jpg";
						if (photo != null) {
							// The image is written before SaveVisitorInfo so that its exists()
							// check finds the file and stores the path in mUserIco.
							SaveUserhandBitmap();
						}
						if (SaveVisitorInfo()) {
							// The record is re-read from the database, not reused from
							// SaveVisitorInfo, so CurUser holds what was actually stored.
							curUser = mDBManager
									.getUserBean(PublicMethod.LoginUserID);
							if (curUser != null) {
								PublicMethod.CurUser = curUser;
								IntentStartChooesSportItemActivity();
								finish();// 跳转页面，开始编辑运动项目行程，关闭当前Activity
							} else {
								((TextView) dialog.findViewById(R.id.dialog_msg))
										.setText("请重新系统自动登录失败，请返回并重新登录。");
								dialog.findViewById(R.id.dialog_button_cancel)
										.setOnClickListener(DialogListener);
								dialog.show();
							}

						}
					} else {
						// 需要联网版本，添加家人信息
						// 上传家人信息到服务器
						if (!isNetworkAvailable(getApplicationContext())) {
							// 当网络连接不可用时直接返回
							((TextView) dialog.findViewById(R.id.dialog_msg))
									.setText("网络连接不可用，请稍后重试。");
							dialog.findViewById(R.id.dialog_button_cancel)
									.setOnClickListener(DialogListener);
							dialog.show();
						} else {
							// 通过界面信息的初步设置获得UserBean
							UserBean user = getUserInfo();
							// 将家人信息同步到服务器
							int tmpuserid = AddMembers(user);
							// AddMembers returns 0 when the service gives no result, so a failed
							// call also lands in this branch.
							if (tmpuserid < 8) {// 视为添加失败
								((TextView) dialog.findViewById(R.id.dialog_msg))
										.setText("上传家人信息失败，请检查您的网络状态并重试。");
								dialog.findViewById(R.id.dialog_button_cancel)
										.setOnClickListener(DialogListener);
								dialog.show();
							} else {
								// 如果返回ID不小于8，则说明添加成功并修改UserBean，然后把信息添加到本地
								// 设置家人头像名称为返回服务器UserID+文件名称
								handPhotoFile = Environment
										.getExternalStorageDirectory()
										+ "/HealthaAssistant/"
										+ tmpuserid
										+ "userhand.jpg";
								user.mUserID = tmpuserid;
								// mUserIco is taken from photo, not from a file check, because the
								// image is only written to handPhotoFile further down.
								user.mUserIco = photo != null ? handPhotoFile : "";
								// 本地保存家人信息
								if (!SaveFalmly(user)) {
									// SaveFalmly has already shown its failure dialog, so the
									// handler just stops and the Activity stays open.
									return;
								}
								// 添加家人类型
								UserTypeBean utype = new UserTypeBean();
								utype.mID = tmpuserid;
								utype.mUserID = PublicMethod.LoginUserID_des;
								// 1代表家人
								utype.mUserType = "1";
								if (SaveUserTypeInfo(utype)) {
									if (photo != null) {
										SaveUserhandBitmap();
									}
									PublicMethod.CurUser = user;
									// From here on, the new member's ID is the login ID, so the
									// next screens act for that member.
									PublicMethod.LoginUserID = user.mUserID;
									finish();// 关闭当前Activity
								} else {
									((TextView) dialog.findViewById(R.id.dialog_msg))
											.setText("家人信息添加失败，请同步服务端数据。");
									dialog.findViewById(R.id.dialog_button_cancel)
											.setOnClickListener(DialogListener);
									dialog.show();
								}

							}
						}
					}
				}
			}
		});
	}

	/**
	 * Returns true as soon as any network reports CONNECTED. A missing service, a null array or no
	 * connected network gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 头像和返回按钮点击事件实现
	private void addOnClickListener() {
		headimage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doPickPhotoAction();
			}
		});
		btnBack.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Sends the member to the server and returns the first result property as an int, or 0 when
	 * the call failed (shown as a failed add). With no photo, picStr stays empty. The height is
	 * cut to an int, so 175.6 is sent as "175". The date is today's date as yyyy-MM-dd.
	 */
	private int AddMembers(UserBean userinfo) {
		String picStr = "";
		if (photo != null) {
			byte[] filePic = PublicMethod.Bitmap2Bytes(photo);
			picStr = Base64.encodeToString(filePic, 0, filePic.length,
					Base64.DEFAULT);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new java.util.Date());
		// This weight is written into the caller's bean, which SaveFalmly then stores locally.
		userinfo.mWeight = 60;
		AddMembersService service = new AddMembersService(
				PublicMethod.LoginUserID_des, picStr, userinfo.mUSerNickName,
				(int) userinfo.mHeight + "", "50", userinfo.mSex,
				userinfo.mBirthday, "0", "家人", date);
		SoapObject result = service.LoadResult();
		if (result == null) {
			return 0;
		}
		// A reply that is not an integer throws NumberFormatException instead of returning 0.
		return Integer.parseInt(result.getProperty(0).toString());
	}

	/**
	 * Pushes the completed profile to the server. The reply is only printed, so a failed call does
	 * not stop SaveVisitorInfo from updating the local record.
	 */
	private void UpdataUserInfo(UserBean userinfo) {
		String picStr = "";
		if (photo != null) {
			byte[] filePic = PublicMethod.Bitmap2Bytes(photo);
			picStr = Base64.encodeToString(filePic, 0, filePic.length,
					Base64.DEFAULT);
			// Kept so that IntentStartChooesSportItemActivity can pass the same Base64 image to
			// the next screen.
			photoImgStr = picStr;
		}
		PerfectUserInfo service = new PerfectUserInfo(userinfo.mUserID,
				picStr, userinfo.mUSerNickName, userinfo.mSex,
				userinfo.mHeight + "", userinfo.mBirthday, userinfo.mRemarks);
		SoapObject result = service.LoadResult();
		if (result != null) {
			System.out.println("WCF返回的数据是：" + result.getProperty(0));
		}
	}

	// 下一步点击事件需要跳转的的方法
	public void IntentStartChooesSportItemActivity() {
		// mIntent is a field and is reused on each call, so extras from an earlier call remain
		// unless overwritten.
		mIntent.setClass(RegisterActivity.this, ChooesMySportItemActivity.class);
		mIntent.putExtra("bytePhoto", photoImgStr);
		startActivity(mIntent);
	}

	// 从界面获取输入的数据
	public UserBean getUserInfo() {
		// Builds the bean for the family-member path from the form; IsVerify has already checked
		// age and height before this runs.
		UserBean userinfo = new UserBean();
		userinfo.mHeight = Double.parseDouble(edit_Height.getText().toString());
		File previewTempFile = new File(handPhotoFile);
		if (previewTempFile.exists()) {
			userinfo.mUserIco = handPhotoFile;
		} else {
			userinfo.mUserIco = "";
		}
		userinfo.mUserName = "";
		userinfo.mRemarks = "0";
		//性别选择
		if (rbtnMale.isChecked()) {
			// If neither radio button is checked, mSex keeps the bean's default.
			userinfo.mSex = "1";
		}
		if (rbtnFemale.isChecked()) {
			userinfo.mSex = "2";
		}
		userinfo.mPassword = "";
		// In "完善资料" mode this reads PublicMethod.CurUser, which must be non-null then.
		if (textViewTitle.getText().equals("完善资料")) {
			userinfo.mUserID = PublicMethod.CurUser.mUserID;
		}
		userinfo.mUserName = "";
		userinfo.mUSerNickName = edit_Name.getText().toString();
		userinfo.mWeight = 0;
		userinfo.mIsUse = "";
		// The birthday field holds the typed age text, so an age of 30 is stored as "30".
		userinfo.mBirthday = edit_Age.getText().toString();
		userinfo.mLoginKey = "";
		userinfo.mLoginType = "";
		return userinfo;
	}

	// 保存UserBean到本地数据库
	private boolean SaveFalmly(UserBean userinfo) {
		// A result below 1 from AddUser counts as failure; the dialog is shown here so that
		// callers only need to stop.
		if (mDBManager.AddUser(userinfo) < 1) {
			((TextView) dialog.findViewById(R.id.dialog_msg))
					.setText("信息保存失败，请重试。");
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			dialog.show();
			return false;
		}
		return true;
	}

	// 保存游客资料到远程和本地数据库
	private boolean SaveVisitorInfo() {
		// 判断用户ID
		if (PublicMethod.LoginUserID <= 0) {
			// With no logged-in ID there is no record to complete, so the method returns false
			// without any message.
			return false;
		}
		// 本地数据库中获取游客信息
		UserBean visuser = mDBManager.getUserBean(PublicMethod.LoginUserID);
		// Only an existing local record is updated; nothing is created here.
		if (visuser == null) {
			return false;
		}
		/* 从界面获取资料填入UserBean */
		visuser.mHeight = Double.parseDouble(edit_Height.getText().toString());
		// The stored icon path depends on the file written just before by SaveUserhandBitmap;
		// without a photo it becomes "" unless an older file remains at that path.
		File previewTempFile = new File(handPhotoFile);
		if (previewTempFile.exists()) {
			visuser.mUserIco = handPhotoFile;
		} else {
			visuser.mUserIco = "";
		}
		visuser.mLastLoginTime = "";
		visuser.mLoginKey = "";
		visuser.mMobile = "";
		visuser.mPassword = PublicMethod.LoginPassWord;
		// The registration time becomes the moment this form is saved.
		visuser.mRegisterTime = PublicMethod.GetCurDateTime();
		visuser.mRemarks = "0";

		if (rbtnMale.isChecked()) {
			visuser.mSex = "1";
		}
		if (rbtnFemale.isChecked()) {
			visuser.mSex = "2";
		}
		// The ID and user name are forced back to the login values so that UpdateUser targets the
		// logged-in account.
		visuser.mUserID = PublicMethod.LoginUserID;
		visuser.mUserName = PublicMethod.LoginUserName;
		visuser.mUSerNickName = edit_Name.getText().toString();
		visuser.mWeight = 0;
		visuser.mIsUse = "";
		visuser.mBirthday = edit_Age.getText().toString();
		visuser.mLoginKey = "";
		visuser.mLoginType = "";
		// 保存到远程数据库
		UpdataUserInfo(visuser);

		// 保存到本地数据库
		if (mDBManager.UpdateUser(visuser) < 1) {
			((TextView) dialog.findViewById(R.id.dialog_msg))
					.setText("信息保存失败，请重试。");
			// Reached when UpdateUser reports fewer than 1 changed row; the server update above
			// has already been sent by then.
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			dialog.show();
			return false;
		}
		// 保存成功赋值当前登录用户
		PublicMethod.CurUser = visuser;
		// CurUser is replaced only after the local save succeeds; the caller then overwrites it
		// with a fresh read.
		return true;
	}

	private boolean SaveUserTypeInfo(UserTypeBean usertype) {
		// A count below 1 from AddUserType counts as failure.
		if (mDBManager.AddUserType(usertype) < 1) {
			return false;
		}
		return true;
	}

	/**
	 * Checks the fields in order and shows only the first failing message. The trimmed nickname
	 * must be at least 2 characters, so " A " is rejected. The age must be an integer from 1 to
	 * 120, so "0" fails, and the height must be from 30 to 250, so "25.5" fails.
	 */
	private boolean IsVerify() {
		boolean res = true;
		if (edit_Name.getText().toString().trim().length() < 2) {
			((TextView) dialog.findViewById(R.id.dialog_msg))
					.setText("您的昵称设置不正确，昵称长度不能少于2个字符。");
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			dialog.show();
			res = false;
		} else if (edit_Age.getText().toString().trim().length() < 1) {
			((TextView) dialog.findViewById(R.id.dialog_msg)).setText("请输入您的年龄。");
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			dialog.show();
			res = false;
		} else if (Integer.parseInt(edit_Age.getText().toString().trim()) < 1
				|| Integer.parseInt(edit_Age.getText().toString().trim()) > 120) {
			((TextView) dialog.findViewById(R.id.dialog_msg))
					.setText("您的年龄超出范围，请重新设置。");
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			dialog.show();
			res = false;
		} else if (edit_Height.getText().toString().trim().length() < 1) {
			((TextView) dialog.findViewById(R.id.dialog_msg)).setText("请输入您的身高。");
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			dialog.show();
			res = false;
		} else if (Double.parseDouble(edit_Height.getText().toString()) < 30
				|| Double.parseDouble(edit_Height.getText().toString()) > 250) {
			((TextView) dialog.findViewById(R.id.dialog_msg))
					.setText("您的身高超出范围，请重新设置。");
			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			dialog.show();
			res = false;
		}
		return res;
	}

	// 处理点击头像事件
	private void doPickPhotoAction() {

		// The themed context makes the picker list and the dialog use Theme_Light, whatever the
		// Activity's own theme is.
		Context dialogContext = new ContextThemeWrapper(
				RegisterActivity.this, android.R.style.Theme_Light);
		String cancel = "返回";
		String[] choices;
		choices = new String[2];
		choices[0] = getString(R.string.take_photo); // 拍照
		choices[1] = getString(R.string.pick_photo); // 从相册中选择添加新头像
		final ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
				android.R.layout.simple_list_item_1, choices);
		final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				dialogContext);
		builder.setTitle(R.string.attachToContact);
		// -1 means no item is preselected, so the first tap picks the action and closes the
		// dialog.
		builder.setSingleChoiceItems(adapter, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0: // 选照相
						{
							String status = Environment
									.getExternalStorageState();
							// The camera is offered only when external storage is mounted, because
							// its image goes to PHOTO_DIR; otherwise the dialog just closes.
							if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
								doTakePhoto();// 用户点击了从照相机获取
							}
							break;
						}

						case 1:
							doPickPhotoFromGallery();// 从相册中去获取
							break;
						}
					}
				});
		builder.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Request codes matched in onActivityResult; they only need to differ from each other.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	/**
	 * Built when the class loads, from the external storage root at that time.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Keeps the camera target between doTakePhoto and the camera result, where it is passed on to
	 * the crop step.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Shared target of SaveUserhandBitmap and of the mUserIco checks; onCreate and the save paths
	 * reassign it.
	 */
	private String handPhotoFile;

	protected void doTakePhoto() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			// The name comes from getPhotoFileName, so two shots taken in the same second get the
			// same file.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(RegisterActivity.this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT the camera writes the image to the file, which is why the result is
		// sent on to a crop step to get a bitmap.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		// The quoted 'IMG' is a literal, so the name is "IMG_" followed by yyyyMMdd_HHmmss and
		// ".jpg".
		return dateFormat.format(date) + ".jpg";
	}

	protected void doPickPhotoFromGallery() {
		try {
			final Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(RegisterActivity.this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// These crop extras ask for a 1:1 crop of 108 by 108 pixels, returned as a bitmap in the
		// result's "data" extra.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 108);
		intent.putExtra("outputY", 108);
		intent.putExtra("return-data", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves the previous photo and image in place.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Both gallery picks and camera crops come back with this code, so one branch reads the
		// bitmap for both sources.
		case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的

			photo = data.getParcelableExtra("data");
			System.out.println(photo);
			headimage.setImageBitmap(photo);
			System.out.println("set new photo");
			break;
		case CAMERA_WITH_DATA:// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
			// The camera result holds no bitmap, so the saved file is sent to the crop activity,
			// whose result returns as PHOTO_PICKED_WITH_DATA.
			doCropPhoto(mCurrentPhotoFile);
			break;

		}
	}

	/**
	 * 拍照后裁剪
	 * 
	 * @param f
	 *            原始照片的存储路径
	 */
	protected void doCropPhoto(File f) {
		try {
			// 启动gallery去剪辑这个照片
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			// This catches any Exception, not only ActivityNotFoundException, and shows the same
			// picker message.
			Toast.makeText(RegisterActivity.this, R.string.photoPickerNotFoundText,
					Toast.LENGTH_LONG).show();
		}
	}

	/***
	 * Constructs an intent for image cropping.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Uses the same crop extras as getPhotoPickIntent, so camera and gallery photos both end
		// up as 108 by 108 bitmaps.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 108);
		intent.putExtra("outputY", 108);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Because it is empty, taps on headImg do nothing; picking is started from headimage instead.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Shared by every message on the one Dialog, each of which reattaches it to the cancel button
	 * before showing.
	 */
	private OnClickListener DialogListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};

	/**
	 * Writes photo as a JPEG at quality 100 to handPhotoFile, replacing any existing file. Callers
	 * must check that photo is non-null first. I/O errors are only printed, so the save flows
	 * continue as if the image had been written.
	 */
	private void SaveUserhandBitmap() {
		// 保存图片到SD卡
		File previewTempFile = new File(handPhotoFile);
		if (previewTempFile.exists()) {
			// The old file is removed first, so an earlier, larger image leaves no trailing bytes.
			previewTempFile.delete();
		}
		try {
			previewTempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(previewTempFile);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
