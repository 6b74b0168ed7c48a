/*
 * Lets the current user view and edit personal goal settings (target weight, weekly loss,
 * food/exercise split, sleep length, step target, reminder time) and pick a user type. onCreate
 * binds the views, loads the stored settings for PublicMethod.CurUser from DBManager and fills the
 * fields. The save button runs IsVerify and then SavePersonalSetInfo, which writes locally and
 * then sends the data to remote services. Tapping the reminder field goes through
 * dateandtimeHandler to a TimePickerDialog, whose callback writes the chosen time back. One shared
 * Dialog reports every validation and save outcome.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.PerfectUserInfo;
import com.lorderix.callwcfservice.addAndUpdatePersonalSetService;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

/**
 * 个人信息设置
 */
public class PersonalSetActivity extends Activity implements View.OnClickListener {

	private DBManager mDBManager = null;
	/**
	 * The US locale keeps '.' as the decimal separator, so the weekly-loss text written by
	 * initData parses back with Double.parseDouble on save. initData caps it at one fraction
	 * digit, so 0.26 shows as 0.3.
	 */
	NumberFormat ddf1 = NumberFormat.getNumberInstance(Locale.US);
	/**
	 * True once settings were loaded by initData or a new record was added. SavePersonalSetInfo
	 * uses it to choose between the add-or-update path and the first-add path.
	 */
	private boolean IsData = false;
	/**
	 * Holds the settings record loaded in onCreate, or null when none is stored.
	 * SavePersonalSetInfo creates it if needed and overwrites its fields from the form before
	 * saving.
	 */
	PersonalSetBean pmodel = null;

	private EditText txtTargetWeight; // 目标体重
	private EditText txtWeedWeight; // 周目标体重
	private EditText txtAlertTime; // 提醒时间
	private EditText txtSleepTime; // 睡眠时长
	private EditText txtMovementWeight; // 运动减重
	private EditText txtFoodWeight; // 饮食减重
	private EditText txtStepCount; // 计步

	private View viewtargetstep = null; // 目标步数的分割线
	private LinearLayout targetStep = null; // 目标步数
	private LinearLayout persetweigth = null; // 体重设定
	private LinearLayout laysleeptime = null; // 睡眠时长

	private double mweigth; // 体重
	/**
	 * Copied into the saved record's step length; nothing in this class assigns it past its
	 * initial 0.
	 */
	private double StepLenght = 0;

	/**
	 * A single message dialog shared by validation and save results; each user rebinds its cancel
	 * button to DialogListener before showing it.
	 */
	private Dialog dialog = null;// 对话框
	private RadioButton radio0 = null;
	private RadioButton radio1 = null;
	private RadioButton radio2 = null;

	private void findViews() {
		txtTargetWeight = (EditText) findViewById(R.id.txtTargetWeight);
		txtWeedWeight = (EditText) findViewById(R.id.txtWeedWeight);
		txtMovementWeight = (EditText) findViewById(R.id.txtMovementWeight);
		txtFoodWeight = (EditText) findViewById(R.id.txtFoodWeight);
		txtSleepTime = (EditText) findViewById(R.id.txtSleepTime);
		txtStepCount = (EditText) findViewById(R.id.txtStepCount);
		txtAlertTime = (EditText) findViewById(R.id.txtAlertTime);
		// TYPE_NULL suppresses the soft keyboard, so the value is entered only through the time
		// picker opened by the click listener below.
		txtAlertTime.setInputType(InputType.TYPE_NULL);
		viewtargetstep = (View) findViewById(R.id.view_targetstep);
		targetStep = (LinearLayout) findViewById(R.id.layout_targetStep);
		persetweigth = (LinearLayout) findViewById(R.id.personal_vibleble);
		laysleeptime = (LinearLayout) findViewById(R.id.layoutsleeptime);
		// User type "1" hides the step-target and sleep rows, and "0" hides the weight-settings
		// block; any other value or null leaves all rows shown.
		if (PublicMethod.userType != null) {
			if (PublicMethod.userType.equals("1")) {
				targetStep.setVisibility(View.GONE);
				viewtargetstep.setVisibility(View.GONE);
				laysleeptime.setVisibility(View.GONE);
			} else if (PublicMethod.userType.equals("0")) {
				persetweigth.setVisibility(View.GONE);
			}
		}

		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		btnSave = (Button) findViewById(R.id.btn_personalset_save);
		btnSave.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnBack);
		textViewTitle.setText("个人设定");
		btnCancel.setOnClickListener(this);

		radio0 = (RadioButton) findViewById(R.id.radio_0);
		radio1 = (RadioButton) findViewById(R.id.radio_1);
		radio2 = (RadioButton) findViewById(R.id.radio_2);

		txtAlertTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				// The field text must be in H:mm form; its hour and minute seed the picker. If v
				// is another view, msg.what stays 0, which the handler ignores.
				if (txtAlertTime.equals((EditText) v)) {
					String[] dataStr = txtAlertTime.getText().toString()
							.split(":");
					mHour = Integer.parseInt(dataStr[0]);
					mMinute = Integer.parseInt(dataStr[1]);
					msg.what = SHOW_TIMEPICK;
				}
				// The picker is opened through the handler, which maps SHOW_TIMEPICK to
				// showDialog(TIME_DIALOG_ID).
				dateandtimeHandler.sendMessage(msg);

			}
		});

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		ddf1.setMaximumFractionDigits(1);
		// Fields are filled only when a stored record exists; otherwise they keep their layout
		// defaults. Target weight is rounded to one decimal: 62.46 becomes 624.6, rounds to 625
		// and shows as 62.5.
		if (pmodel != null) {
			// 提醒时间
			txtAlertTime.setText(pmodel.mRemindTime);
			// 睡眠时间
			txtSleepTime.setText(pmodel.mSleepTime);
			// 目标体重
			txtTargetWeight.setText(""
					+ (Math.round(pmodel.mTargetWeight * 10) / 10f));
			// 饮食减量
			txtFoodWeight.setText("" + pmodel.mFoodWeight);
			// 运动减量
			txtMovementWeight.setText("" + pmodel.mMovementWeight);
			// 目标周周减量
			txtWeedWeight.setText("" + ddf1.format(pmodel.mWeekWeight));
			// 目标步数
			txtStepCount.setText("" + pmodel.mTargetStepCount);
			IsData = true;
		}
		// Checks the radio button that matches the current user type; SavePersonalSetInfo reads
		// these buttons back when saving.
		if (PublicMethod.userType != null) {
			if (PublicMethod.userType.equals("0")) {
				radio0.setChecked(true);
			} else if (PublicMethod.userType.equals("1")) {
				radio1.setChecked(true);
			} else if (PublicMethod.userType.equals("2")) {
				radio2.setChecked(true);
			}
		}
	}

	private Button btnSave;// 保存

	private Button btnCancel;
	// 用户信息
	private TextView textViewTitle;

	/**
	 * Order matters here: views are bound before initData writes into them, pmodel is loaded
	 * before initData reads it, and the dialog must exist before any validation or save shows a
	 * message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_setting);
		findViews();
		mDBManager = new DBManager(PersonalSetActivity.this);
		pmodel = mDBManager.getPersonalSet(PublicMethod.CurUser.mUserID);
		dialog = new Dialog(PersonalSetActivity.this, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
		initData();

	}

	@Override
	public void onClick(View v) {
		if (v == btnCancel) {
			PersonalSetActivity.this.finish();
		} else if (v == btnSave) {
			// Parse errors, DB failures and service errors are printed here and reported to the
			// user in the dialog.
			try {
				SavePersonalSetInfo();
			} catch (Exception e) {
				e.printStackTrace();
				TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
				dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
						DialogListener);
				msg.setText("个人设定保存失败，请检查您所填写的信息是否正确并重试。");
				dialog.show();
			}

		}
	}

	/**
	 * Returns true only when the two date-time strings are more than 7 whole days apart in either
	 * direction. Both strings are flattened and parsed as yyyyMMddHHmmss. The millisecond gap is
	 * divided by one day with truncation, so 7 days 23 hours gives 7 and returns false, while 8
	 * days returns true. Unparseable input throws ParseException. SavePersonalSetInfo uses the
	 * result to choose between adding a record and updating one.
	 */
	public boolean DateCompare(String tmpStr1, String tmpStr2) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String tmpstr1 = ConvtToyyyymmmdddhhhmmmss(tmpStr1);
		String tmpstr2 = ConvtToyyyymmmdddhhhmmmss(tmpStr2);
		Date d1 = (Date) sdf.parseObject(tmpstr1);
		Date d2 = (Date) sdf.parseObject(tmpstr2);
		long diff = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
		if (Math.abs(diff) <= 7) {
			return false;
		}
		return true;
	}

	/**
	 * 计算两个日期的差相差的天数
	 * 
	 * @param tmpStr1
	 * @param tmpStr2
	 * @return
	 * @throws Exception
	 */
	public int CountDateDays(String tmpStr1, String tmpStr2) throws Exception {
		// Parses both strings the same way as DateCompare but returns the absolute truncated day
		// count; for example, 3 days 5 hours apart gives 3.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String tmpstr1 = ConvtToyyyymmmdddhhhmmmss(tmpStr1);
		String tmpstr2 = ConvtToyyyymmmdddhhhmmmss(tmpStr2);
		Date d1 = (Date) sdf.parseObject(tmpstr1);
		Date d2 = (Date) sdf.parseObject(tmpstr2);
		long diff = (d1.getTime() - d2.getTime()) / (1000 * 60 * 60 * 24);
		int result = (int) (Math.abs(diff));

		return result;
	}

	/**
	 * Replaces '-' and ':' with spaces, splits on single spaces and joins the pieces, so a
	 * yyyy-MM-dd HH:mm:ss string becomes yyyyMMddHHmmss.
	 */
	private String ConvtToyyyymmmdddhhhmmmss(String desStr) {
		String[] tmpStr = null;
		String reulstStr = "";
		tmpStr = desStr.replace('-', ' ').replace(':', ' ').split(" ");
		for (int i = 0; i < tmpStr.length; i++) {
			reulstStr += tmpStr[i];
		}
		return reulstStr;
	}

	/**
	 * 保存个人设定的数据：距开始日期超过7天则新增一条记录，否则更新当前记录，并同步到远程服务器
	 * 
	 * @throws Exception
	 */
	private void SavePersonalSetInfo() throws Exception {

		// A first save starts from an empty record, which is then filled from the form.
		if (pmodel == null) {
			pmodel = new PersonalSetBean();
		}
		// Nothing is saved when validation fails; IsVerify has already shown the reason.
		if (IsVerify()) {
			/* 修改用户身份 */

			if (PublicMethod.userType != null) {
				// The radio choice replaces the user type only when a type is already set.
				if (radio0.isChecked()) {
					PublicMethod.userType = "0";
				} else if (radio1.isChecked()) {
					PublicMethod.userType = "1";
				} else if (radio2.isChecked()) {
					PublicMethod.userType = "2";
				}
			}

			// Stores the type in the local user's remarks, then sends the user profile with the
			// new type to the PerfectUserInfo service; the reply is only logged.
			if (PublicMethod.userType != null) {
				UserBean user = mDBManager
						.getUserBean(PublicMethod.CurUser.mUserID);
				if (user != null) {
					user.mRemarks = PublicMethod.userType;
					mDBManager.UpdateUser(user);
					// 往网络添加数据
					PerfectUserInfo service = new PerfectUserInfo(user.mUserID,
							"", user.mUSerNickName, user.mSex, user.mHeight
									+ "", user.mBirthday, user.mRemarks);
					SoapObject upresult = service.LoadResult();
					if (upresult != null) {
						Log.d("psdebug", upresult.getProperty(0).toString());
					}

				}
			}

			// 提示框
			TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);

			dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
					DialogListener);
			/* 开始保存 */
			
			pmodel.mRemindTime = txtAlertTime.getText().toString();

			// Completion date, end date, remarks and reminder way are cleared on every save. The
			// numeric fields below are parsed here, and a malformed value throws to onClick.
			pmodel.mCompletedTargetDate = "";
			// 结束日期

			pmodel.mEndDate = "";
			// 备注

			pmodel.mRemarks = "";
			// 目标体重

			pmodel.mTargetWeight = Double.parseDouble(txtTargetWeight.getText()
					.toString());
			// 提醒方式

			pmodel.mRemindWay = "";
			// 用户ID

			pmodel.mUserID = PublicMethod.CurUser.mUserID;
			// 饮食减量

			pmodel.mFoodWeight = Integer.parseInt(txtFoodWeight.getText()
					.toString());
			// 运动减量

			pmodel.mMovementWeight = Integer.parseInt(txtMovementWeight
					.getText().toString());
			// 睡眠时间

			pmodel.mSleepTime = txtSleepTime.getText().toString();
			// 步长
			
			pmodel.mStepLength = StepLenght;
			// 目标周周重

			pmodel.mWeekWeight = Double.parseDouble(txtWeedWeight.getText()
					.toString());
			// 目标步数

			pmodel.mTargetStepCount = Integer.parseInt(txtStepCount.getText()
					.toString());

			// With existing data, a missing start date adds a fresh record. A start date more than
			// 7 days old also adds a new record, with a start date of now and the next ID.
			// Otherwise the current record is updated in place.
			if (IsData) {// 如果有数据,判断当前时间距离开始日期是否大于7天

				String tmptime1 = PublicMethod.GetCurDateTime();

				if (pmodel.mStartDate == null || pmodel.mStartDate.equals("")) {
					pmodel.mStartDate = PublicMethod.GetCurDateTime();
					// 获取最大ID
					pmodel.mID = mDBManager.GetMaxId("PersonalSet", "ID");

					// Remote sync runs only after the local write reports at least one affected
					// row. Its result is not checked, and the activity finishes right after
					// showing the success message.
					if (mDBManager.AddPersonalSet(pmodel) > 0) {
						addAndUpdatePersonalSet(pmodel);// 更新远程服务器数据
						IsData = true;
						msg.setText("个人设定添加成功，请继续其它操作。");
						dialog.show();
						PersonalSetActivity.this.finish();
					} else {
						msg.setText("个人设定添加失败，请检查您所填写的信息是否正确并重试。");
						dialog.show();
					}
				} else {
					String tmptime2 = pmodel.mStartDate;
					if (DateCompare(tmptime1, tmptime2)) {// 距离开始日期大于7天
						// 正常保存数据
						pmodel.mStartDate = PublicMethod.GetCurDateTime();
						// 获取最大ID
						pmodel.mID = mDBManager.GetMaxId("PersonalSet", "ID");

						if (mDBManager.AddPersonalSet(pmodel) > 0) {
							addAndUpdatePersonalSet(pmodel);
							IsData = true;
							msg.setText("个人设定添加成功，请继续其它操作。");
							dialog.show();
							PersonalSetActivity.this.finish();
						} else {
							msg.setText("个人设定添加失败，请检查您所填写的信息是否正确并重试。");
							dialog.show();
						}
					} else {// 距离开始日期不大于7天

						// The update keeps the existing ID and start date.
						if (mDBManager.UpdatePersonalSet(pmodel) > 0) {
							addAndUpdatePersonalSet(pmodel);
							msg.setText("个人设定更新成功，请继续其它操作。");
							dialog.show();
							PersonalSetActivity.this.finish();
						} else {
							msg.setText("个人设定更新失败，请检查您所填写的信息是否正确并重试。");
							dialog.show();
						}

					}
				}

			} else {
				// 按理前面已经验证了数据的正确性
				pmodel.mID = mDBManager.GetMaxId("PersonalSet", "ID");
				// On the first-ever save, the record gets the next ID from GetMaxId and a start
				// date of now.
				pmodel.mStartDate = PublicMethod.GetCurDateTime();
				if (mDBManager.AddPersonalSet(pmodel) > 0) {
					IsData = true;
					addAndUpdatePersonalSet(pmodel);

					msg.setText("个人设定添加成功，请继续其它操作。");
					dialog.show();
					PersonalSetActivity.this.finish();
				} else {
					msg.setText("个人设定添加失败，请检查您所填写的信息是否正确并重试。");
					dialog.show();
				}
			}
		}

	}

	/**
	 * 向远程服务器传送个人设置数据并更新
	 * 
	 * @param personalset
	 * @return
	 */
	private int addAndUpdatePersonalSet(PersonalSetBean personalset) {
		// Returns 1 when building and loading the service call completes, and 0 when either
		// throws; callers in this class ignore the value. Weights and proportions are sent as
		// strings.
		int result = 1;
		try {
			addAndUpdatePersonalSetService upservice = new addAndUpdatePersonalSetService(
					personalset.mUserID, personalset.mTargetWeight + "",
					personalset.mWeekWeight + "",
					personalset.mMovementWeight + "",
					personalset.mFoodWeight + "", personalset.mSleepTime, 75,
					personalset.mTargetStepCount, personalset.mRemindTime);
			upservice.LoadResult();

		} catch (Exception e) {
			String str = e.getMessage();
			result = 0;
		}
		return result;
	}

	/**
	 * 验证提醒时间、周目标减重、减重配比、睡眠时长、目标步数和目标体重，不正确时弹出提示
	 * 
	 * @return
	 */
	private boolean IsVerify() {
		// Checks run in order and stop at the first failure, which shows its message and leaves
		// the result false. The rules are: reminder time; weekly loss at most 0.3; food at most
		// 100 and food plus movement at most 100; sleep rejected only when it has no '.' and is 24
		// or more; steps at most 100000; target weight from 10 to 150 inclusive. Non-numeric text
		// in a parsed field throws NumberFormatException, which onClick catches.
		boolean result = false;

		// 提示框
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);

		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
				DialogListener);

		// Passes when the text contains ':' or, failing that, parses as an integer below 24; so
		// "8:30" and "8" pass, and "25" fails.
		if (!(txtAlertTime.getText().toString().indexOf(":") > -1 || Integer
				.parseInt(txtAlertTime.getText().toString()) < 24)) {
			/**
			 * 提醒时间格式设置不正确，正确格式为时:分,如8:30。
			 */
			msg.setText("提醒时间格式设置不正确，正确格式为时:分,如8:30。");
			dialog.show();
		} else if (Double.parseDouble(txtWeedWeight.getText().toString()) > 0.3) {
			/**
			 * 周目标减量不能大于0.3KG。
			 */
			msg.setText("周目标减重不能大于0.3KG");
			dialog.show();
		} else if (!((Integer.parseInt(txtFoodWeight.getText().toString()) <= 100) && (Integer
				.parseInt(txtFoodWeight.getText().toString())
				+ Integer.parseInt(txtMovementWeight.getText().toString()) <= 100))) {
			/**
			 * 您的减重配比不正确，正确的设置为运动减重加膳食减重等于100。
			 */
			msg.setText("您的减重配比不正确，正确的设置为运动减重加膳食减重等于100。");
			dialog.show();
		} else if (txtSleepTime.getText().toString().indexOf(".") <= -1
				&& !(Double.parseDouble(txtSleepTime.getText().toString()) < 24)) {
			/**
			 * 睡眠时长格式设置不正确，正确格式为时:小时,如7.5小时
			 */
			msg.setText("睡眠时长格式设置不正确，正确格式为时:小时,如7.5小时");
			dialog.show();
		} else if (!(Integer.parseInt(txtStepCount.getText().toString()) <= 100000)) {
			/**
			 * 您设置的目标步数太大了。
			 */
			msg.setText("您设置的目标步数太大了。");
			dialog.show();
		} else if (Double.parseDouble(txtTargetWeight.getText().toString()) > 150
				|| Double.parseDouble(txtTargetWeight.getText().toString()) < 10) {
			msg.setText("您设置的目标体重不正确，请重新设定。");
			dialog.show();
		} else {
			result = true;
		}

		return result;
	}

	/**
	 * A shared cancel handler, bound to the dialog's cancel button before each message is shown.
	 */
	private View.OnClickListener DialogListener = new View.OnClickListener() {
		public void onClick(View v) {
			dialog.cancel();
		}
	};
	/**
	 * Hour and minute are shared by the field's click listener, picker creation and preparation,
	 * and the time-set callback.
	 */
	private int mHour;
	private int mMinute;
	private String mremidtime;
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;

	private static final int TIME_DIALOG_ID = 3;

	/**
	 * Creates the picker once for TIME_DIALOG_ID with a 24-hour clock; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		switch (id) {
		case TIME_DIALOG_ID:
			mDialog = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true);
			break;
		}
		return mDialog;
	}

	/**
	 * Runs before each showing, so a reused picker is reset to the hour and minute just parsed
	 * from the field.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case TIME_DIALOG_ID:
			((TimePickerDialog) dialog).updateTime(mHour, mMinute);
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the chosen time and writes it back to the reminder field.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			updateTimeDisplay();
		}

	};
	/**
	 * Only SHOW_TIMEPICK triggers an action; other message codes are ignored.
	 */
	Handler dateandtimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case SHOW_TIMEPICK:
				showDialog(TIME_DIALOG_ID);
				break;
			}
		}
	};

	/**
	 * Minutes are zero-padded but hours are not, so 8 and 5 display as 8:05.
	 */
	private void updateTimeDisplay() {
		txtAlertTime.setText(new StringBuilder().append(mHour).append(":")
				.append((mMinute < 10) ? "0" + mMinute : mMinute));
	}

}
