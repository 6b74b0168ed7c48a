/*
 * Converts ksoap2 SoapObject service responses into the app's bean objects through static methods
 * that share no state. Single-record methods copy each named property that is present, turning
 * numeric text into int, float or double and reshaping date-time text by swapping its T separator
 * for a space. List methods walk child objects, either the response's direct children or the
 * children of its first child, and hand each one to a single-record method or parse it inline.
 * Number-parse failures reach the caller, except in SoapToComEvaInfo, which catches them.
 */
package com.lorderix.callwcfservice;

import android.text.format.Time;

import com.lorderix.baen.AppItemsBean;
import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.FoodDictionaryBean;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.SportItemBean;
import com.lorderix.baen.UserBean;
import com.lorderix.baen.UserComprehensiveEvaluationInfoBean;
import com.lorderix.baen.UserCoreValues;
import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.baen.UserMessagePushBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * @function 接受服务响应数据，转为Bean对象
 * 
 */
public class SoapObjectToBaen {
	/**
	 * @function 将服务返回对象转为UserBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static UserBean SoapToUserInfo(SoapObject soapobj) {
		// Builds a UserBean by copying each named property that is present. A missing property
		// leaves that bean field at its default. Numeric text that does not parse throws
		// NumberFormatException out of this method, because nothing here catches it.
		UserBean user = new UserBean();
		if (soapobj.getProperty("Birthday") != null)// 生日
			user.mBirthday = soapobj.getProperty("Birthday").toString();
		if (soapobj.getProperty("UserHeight") != null)// 身高
			user.mHeight = Double.parseDouble(soapobj
					.getProperty("UserHeight").toString());
		if (soapobj.getProperty("IsUse") != null)// 用户是否可以正常使用
			user.mIsUse = soapobj.getProperty("IsUse").toString();
		if (soapobj.getProperty("LastLoginTime") != null) {// 最后一次登陆时间
			// Reshapes the date-time text to match "yyyy-MM-dd HH:mm:ss" by replacing the T
			// separator, then parses and reformats it. parse reads only a leading match, so a
			// trailing fraction or zone is dropped: "...T08:15:30.5" comes out as "... 08:15:30".
			// The format is lenient by default, so an out-of-range part such as minute 61 rolls
			// into the next hour instead of failing.
			String date = soapobj.getProperty("LastLoginTime").toString()
					.replace("T", " ");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				// On ParseException the stack trace is printed and d stays null, so the guard
				// below leaves mLastLoginTime unassigned instead of storing unparsed text.
				d = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (d != null)
				user.mLastLoginTime = sdf.format(d);
		}
		if (soapobj.getProperty("LoginKey") != null)// 用户登陆密钥
			user.mLoginKey = soapobj.getProperty("LoginKey").toString();
		if (soapobj.getProperty("LoginType") != null)// 登陆类型
			user.mLoginType = soapobj.getProperty("LoginType").toString();
		if (soapobj.getProperty("Mobile") != null)// 手机号
			user.mMobile = soapobj.getProperty("Mobile").toString();
		if (soapobj.getProperty("NickName") != null)// 用户昵称
			user.mUSerNickName = soapobj.getProperty("NickName").toString();
		if (soapobj.getProperty("Password") != null)// 用户登陆密码
			user.mPassword = soapobj.getProperty("Password").toString();
		if (soapobj.getProperty("RegisterTime") != null) {// 用户注册时间
			// Same handling as LastLoginTime. A new SimpleDateFormat is created for each field on
			// each call, so no formatter is shared between calls.
			String date = soapobj.getProperty("RegisterTime").toString()
					.replace("T", " ");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				d = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (d != null)
				user.mRegisterTime = sdf.format(d);
		}
		// Remarks is the only field here with an explicit fallback: a missing property gives an
		// empty string rather than the bean default.
		if (soapobj.getProperty("Remarks") != null)// 用户备注
			user.mRemarks = soapobj.getProperty("Remarks").toString();
		else
			user.mRemarks = "";
		if (soapobj.getProperty("Sex") != null)// 用户性别
			user.mSex = soapobj.getProperty("Sex").toString();
		// Integer.parseInt accepts only plain integer text, so a value such as "12.0" or an empty
		// string throws.
		if (soapobj.getProperty("UserID") != null)// 用户Id
			user.mUserID = Integer.parseInt(soapobj.getProperty("UserID")
					.toString());
		if (soapobj.getProperty("UserIco") != null)// 用户头像
			user.mUserIco = soapobj.getProperty("UserIco").toString();
		if (soapobj.getProperty("UserName") != null)// 用户姓名
			user.mUserName = soapobj.getProperty("UserName").toString();
		if (soapobj.getProperty("Weight") != null)// 用户体重
			user.mWeight = Double.parseDouble(soapobj.getProperty("Weight")
					.toString());
		return user;
	}

	/**
	 * @function 将服务返回对象转为AppItemsBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static AppItemsBean SoapToAppItemsBean(SoapObject soapobj) {
		AppItemsBean itembean = new AppItemsBean();

		return itembean;
	}

	/**
	 * @function 将服务返回对象转为FoodDictionaryBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static FoodDictionaryBean SoapToFoodDictionaryBean(SoapObject soapobj) {
		// mCaloriesValue and mGramValue are read as floats and the ids as ints. Text that does not
		// parse throws NumberFormatException to the caller.
		FoodDictionaryBean fooddic = new FoodDictionaryBean();
		if (soapobj.getProperty("CaloriesValue") != null)// 热量值
			fooddic.mCaloriesValue = Float.parseFloat(soapobj.getProperty(
					"CaloriesValue").toString());
		if (soapobj.getProperty("ClassId") != null)// 食物种类分类编号
			fooddic.mClassId = Integer.parseInt(soapobj.getProperty("ClassId")
					.toString());
		if (soapobj.getProperty("FoodID") != null)// 食物编号
			fooddic.mFoodID = Integer.parseInt(soapobj.getProperty("FoodID")
					.toString());
		if (soapobj.getProperty("FoodName") != null)// 食物名称
			fooddic.mFoodName = soapobj.getProperty("FoodName").toString();
		if (soapobj.getProperty("GramValue") != null)// 热量等于多少g食物
			fooddic.mGramValue = Float.parseFloat(soapobj
					.getProperty("GramValue").toString());
		if (soapobj.getProperty("ClassId") != null)// 食物分类
			fooddic.mClassId = Integer.parseInt(soapobj.getProperty("ClassId")
					.toString());
		return fooddic;
	}

	/**
	 * @function 将服务返回对象转为SportItemBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static SportItemBean SoapToSportItemBean(SoapObject soapobj) {
		// SportID is kept as text while TimeSpan must be integer text. Uint is copied as-is into
		// mUint.
		SportItemBean sportitem = new SportItemBean();
		if (soapobj.getProperty("CaloriesValue") != null)// 热量值
			sportitem.mCaloriesValue = Double.parseDouble(soapobj.getProperty(
					"CaloriesValue").toString());
		if (soapobj.getProperty("Remarks") != null)// 运动项目备注
			sportitem.mRemarks = soapobj.getProperty("Remarks").toString();
		if (soapobj.getProperty("SportID") != null)// 运动项目ID
			sportitem.mSportID = soapobj.getProperty("SportID").toString();
		if (soapobj.getProperty("SportName") != null)// 运动项目名称
			sportitem.mSportName = soapobj.getProperty("SportName").toString();
		if (soapobj.getProperty("TimeSpan") != null)// 时间
			sportitem.mTimeSpan = Integer.parseInt(soapobj
					.getProperty("TimeSpan").toString());
		if (soapobj.getProperty("Uint") != null)// 时间单位
			sportitem.mUint = soapobj.getProperty("Uint").toString();
		return sportitem;
	}

	/**
	 * @function 将服务返回对象转为Member Bean集合
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static List<UserBean> SoapToMemberUserBeans(SoapObject soapobj) {
		// Treats each direct child of the response as one user record. Every child is cast to
		// SoapObject, so a primitive child raises ClassCastException. List order follows child
		// order, and zero children give an empty list.
		List<UserBean> userList = new ArrayList<UserBean>();
		int count = soapobj.getPropertyCount();
		for (int i = 0; i < count; i++) {
			SoapObject tmpsoap = (SoapObject) soapobj.getProperty(i);
			// Uses the member variant, so mBirthday in these beans holds an age in years, not a
			// birth date.
			userList.add(SoapToMemberUserInfo(tmpsoap));
		}
		return userList;
	}

	/**
	 * @function 将服务返回对象转为Bean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static UserBean SoapToMemberUserInfo(SoapObject soapobj) {
		// Mirrors SoapToUserInfo field for field, except that Birthday is replaced by an age.
		UserBean user = new UserBean();
		if (soapobj.getProperty("Birthday") != null) {// 生日
			user.mBirthday = soapobj.getProperty("Birthday").toString();
			// 根据出生年计算周岁
			if (user.mBirthday.length() > 4) {
				// The age is the current year, read from a Time set to GMT+8, minus the first four
				// characters of Birthday parsed as a number. With birth year Y and current year C
				// the field becomes the text of C minus Y. Only years are compared, so month and
				// day do not affect the result. Values of four characters or fewer are kept
				// unchanged. Longer values whose first four characters are not digits throw
				// NumberFormatException.
				Time time = new Time("GMT+8");
				time.setToNow(); // 取得系统时间。
				int year = time.year;
				@SuppressWarnings("unused")
				int birth = Integer.parseInt(user.mBirthday.substring(0, 4)
						.toString());
				// The age overwrites the birthday text in the same field, so the original value
				// cannot be recovered from this bean.
				user.mBirthday = new StringBuilder(String.valueOf(time.year
						- Integer.parseInt(user.mBirthday.substring(0, 4)
								.toString()))).toString();
			}
		}

		if (soapobj.getProperty("UserHeight") != null)// 身高
			user.mHeight = Double.parseDouble(soapobj
					.getProperty("UserHeight").toString());
		if (soapobj.getProperty("IsUse") != null)// 用户是否可以正常使用
			user.mIsUse = soapobj.getProperty("IsUse").toString();
		// Same date-time handling as in SoapToUserInfo: T is replaced by a space, the text is
		// parsed and reformatted, and the field is left unassigned when parsing fails.
		if (soapobj.getProperty("LastLoginTime") != null) {// 最后一次登陆时间
			String date = soapobj.getProperty("LastLoginTime").toString()
					.replace("T", " ");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				d = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (d != null)
				user.mLastLoginTime = sdf.format(d);
		}
		if (soapobj.getProperty("LoginKey") != null)// 用户登陆密钥
			user.mLoginKey = soapobj.getProperty("LoginKey").toString();
		if (soapobj.getProperty("LoginType") != null)// 登陆类型
			user.mLoginType = soapobj.getProperty("LoginType").toString();
		if (soapobj.getProperty("Mobile") != null)// 手机号
			user.mMobile = soapobj.getProperty("Mobile").toString();
		if (soapobj.getProperty("NickName") != null)// 用户昵称
			user.mUSerNickName = soapobj.getProperty("NickName").toString();
		if (soapobj.getProperty("Password") != null)// 用户登陆密码
			user.mPassword = soapobj.getProperty("Password").toString();
		if (soapobj.getProperty("RegisterTime") != null) {// 用户注册时间
			String date = soapobj.getProperty("RegisterTime").toString()
					.replace("T", " ");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				d = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (d != null)
				user.mRegisterTime = sdf.format(d);
		}
		if (soapobj.getProperty("Remarks") != null)// 用户备注
			user.mRemarks = soapobj.getProperty("Remarks").toString();
		else
			user.mRemarks = "";
		if (soapobj.getProperty("Sex") != null)// 用户性别
			user.mSex = soapobj.getProperty("Sex").toString();
		if (soapobj.getProperty("UserID") != null)// 用户Id
			user.mUserID = Integer.parseInt(soapobj.getProperty("UserID")
					.toString());
		if (soapobj.getProperty("UserIco") != null)// 用户头像
			user.mUserIco = soapobj.getProperty("UserIco").toString();
		if (soapobj.getProperty("UserName") != null)// 用户姓名
			user.mUserName = soapobj.getProperty("UserName").toString();
		if (soapobj.getProperty("Weight") != null)// 用户体重
			user.mWeight = Double.parseDouble(soapobj.getProperty("Weight")
					.toString());
		return user;
	}

	/**
	 * @function 将服务返回对象转为每日饮食集合
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static List<DaliyFoodBean> SoapToDaliyFoodInfos(SoapObject soapobj) {
		// Here the records sit one level down. The first child of the response is the container
		// and its children are the food entries; any further top-level children are ignored. A
		// response with no children returns an empty list.
		List<DaliyFoodBean> itemList = new ArrayList<DaliyFoodBean>();
		if (soapobj.getPropertyCount() > 0) {
			SoapObject tmpSoapobj = (SoapObject) soapobj.getProperty(0);
			int count = tmpSoapobj.getPropertyCount();
			for (int i = 0; i < count; i++) {
				SoapObject tmpsoap = (SoapObject) tmpSoapobj.getProperty(i);
				itemList.add(SoapToDaliyFoodBean(tmpsoap));
			}
			return itemList;
		} else
			return itemList;
	}

	/**
	 * @function 将服务返回对象转为DaliyFoodBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static DaliyFoodBean SoapToDaliyFoodBean(SoapObject soapobj) {
		// Copies each present property. Numeric fields go through parseFloat or parseInt and throw
		// on non-numeric text.
		DaliyFoodBean daliyfood = new DaliyFoodBean();
		if (soapobj.getProperty("CalorieValue") != null)// 热量
			daliyfood.mCalorieValue = Float.parseFloat(soapobj.getProperty(
					"CalorieValue").toString());
		if (soapobj.getProperty("FoodID") != null)// 食物ID
			daliyfood.mFoodID = Integer.parseInt(soapobj.getProperty("FoodID")
					.toString());
		if (soapobj.getProperty("ID") != null)// 编号
			daliyfood.mID = Integer.parseInt(soapobj.getProperty("ID")
					.toString());
		if (soapobj.getProperty("FoodName") != null)// 食物名称
			daliyfood.mFoodName = soapobj.getProperty("FoodName").toString();
		if (soapobj.getProperty("IntakeDate") != null) {// 摄入日期
			String date = soapobj.getProperty("IntakeDate").toString();
			// Keeps only the part before the first T, so "yyyy-MM-ddT00:00:00" gives "yyyy-MM-dd",
			// and text without a T is kept whole. The text "T" alone splits to an empty array, so
			// the else branch stores "T" unchanged.
			String[] tmp = date.split("T");
			if (tmp.length > 0)
				daliyfood.mIntakeDate = tmp[0];
			else
				daliyfood.mIntakeDate = soapobj.getProperty("IntakeDate")
						.toString();
		}
		if (soapobj.getProperty("IntakeValue") != null)// 摄入量
			daliyfood.mIntakeValue = Float.parseFloat(soapobj.getProperty(
					"IntakeValue").toString());
		// The response property is Remark (singular), while the bean field it fills is mRemarks.
		if (soapobj.getProperty("Remark") != null)// 备注
			daliyfood.mRemarks = soapobj.getProperty("Remark").toString();
		if (soapobj.getProperty("Type") != null)// 用餐类型
			daliyfood.mType = soapobj.getProperty("Type").toString();
		if (soapobj.getProperty("UserID") != null)// 用户ID
			daliyfood.mUserID = Integer.parseInt(soapobj.getProperty("UserID")
					.toString());
		return daliyfood;
	}

	/**
	 * @function 将服务返回对象转为UserMessagePushBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static UserMessagePushBean SoapToUserMessagePushBean(
			SoapObject soapobj) {
		// Content, CreateTime, MessageType and PushStatus are copied as raw text. CreateTime keeps
		// its T separator here, unlike the user date fields.
		UserMessagePushBean msg = new UserMessagePushBean();
		if (soapobj.getProperty("Content") != null)// 消息内容
			msg.mContent = soapobj.getProperty("Content").toString();
		if (soapobj.getProperty("CreateTime") != null)// 消息创建时间
			msg.mCreateTime = soapobj.getProperty("CreateTime").toString();
		if (soapobj.getProperty("MessageID") != null)// 消息ID
			msg.mMessageID = Integer.parseInt(soapobj.getProperty("MessageID")
					.toString());
		if (soapobj.getProperty("MessageType") != null)// 消息类型
			msg.mMessageType = soapobj.getProperty("MessageType").toString();
		if (soapobj.getProperty("PushStatus") != null)// 推送状态
			msg.mPushStatus = soapobj.getProperty("PushStatus").toString();
		if (soapobj.getProperty("UserID") != null)// 用户ID
			msg.mUserID = Integer.parseInt(soapobj.getProperty("UserID")
					.toString());
		return msg;
	}

	/**
	 * @function 将服务返回对象转为Bean集合
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static List<UserBean> SoapToUserBeans(SoapObject soapobj) {
		// Walks the direct children the same way as SoapToMemberUserBeans, but through
		// SoapToUserInfo, so birthdays stay as sent.
		List<UserBean> userList = new ArrayList<UserBean>();
		int count = soapobj.getPropertyCount();
		for (int i = 0; i < count; i++) {
			SoapObject tmpsoap = (SoapObject) soapobj.getProperty(i);
			userList.add(SoapToUserInfo(tmpsoap));
		}
		return userList;
	}

	/**
	 * @function 将服务返回对象转为UserComprehensiveEvaluationInfoBean集合
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static List<UserComprehensiveEvaluationInfoBean> SoapToComEvaInfos(
			SoapObject soapobj) {
		// Records live under the first child of the response. count is reused: first it holds the
		// top-level child count, then the count of that first child's children.
		List<UserComprehensiveEvaluationInfoBean> comevaList = new ArrayList<UserComprehensiveEvaluationInfoBean>();
		int count = soapobj.getPropertyCount();
		if (count > 0) {
			SoapObject tempobjece = (SoapObject) soapobj.getProperty(0);
			count = tempobjece.getPropertyCount();
			for (int i = 0; i < count; i++) {
				SoapObject tmpsoap = (SoapObject) tempobjece.getProperty(i);
				comevaList.add(SoapToComEvaInfo(tmpsoap));
			}
			return comevaList;
		} else
			return comevaList;
	}

	/**
	 * @function 将服务返回对象转为UserComprehensiveEvaluationInfoBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static UserComprehensiveEvaluationInfoBean SoapToComEvaInfo(
			SoapObject soapobj) {
		// The whole read sits in one try block. The first property that fails to parse, or any
		// other exception, stops the copying. The bean is still returned with only the fields set
		// before that point, and no exception reaches the caller.
		UserComprehensiveEvaluationInfoBean comevainfo = new UserComprehensiveEvaluationInfoBean();
		try {
			if (soapobj.getProperty("CID") != null)// CID
				comevainfo.mCID = Integer.parseInt(soapobj.getProperty("CID")
						.toString());
			if (soapobj.getProperty("Remarks") != null)// 备注
				comevainfo.mRemarks = soapobj.getProperty("Remarks").toString();
			if (soapobj.getProperty("Summary") != null)// 综合评测结果汇总
				comevainfo.mSummary = soapobj.getProperty("Summary").toString();
			if (soapobj.getProperty("SynchronizedStatus") != null)// 同步状态
				comevainfo.mSynchronizedStatus = soapobj.getProperty(
						"SynchronizedStatus").toString();
			// TestDate is kept as raw text, with its T separator included.
			if (soapobj.getProperty("TestDate") != null)// 综合评测时间
				comevainfo.mTestDate = soapobj.getProperty("TestDate")
						.toString();
			if (soapobj.getProperty("TestScore") != null)// 综合评测分数
				comevainfo.mTestScore = Double.parseDouble(soapobj.getProperty(
						"TestScore").toString());
			if (soapobj.getProperty("UserID") != null)// 用户ID
				comevainfo.mUserID = Integer.parseInt(soapobj
						.getProperty("UserID").toString());
		} catch (Exception e) {
			e.getMessage();
		}
		return comevainfo;
	}

	/**
	 * @function 将服务返回对象转为List<PersonalSetBean>
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static List<PersonalSetBean> SoapToPersonalSetInfos(
			SoapObject soapobj) {
		// Entries are children of the first child, as in the other nested lists, but each entry is
		// parsed inline here rather than through a per-item method. A null first child yields an
		// empty list.
		List<PersonalSetBean> itemList = new ArrayList<PersonalSetBean>();
		if (soapobj.getPropertyCount() > 0) {
			SoapObject tmpSoapobj = (SoapObject) soapobj.getProperty(0);
			if (tmpSoapobj != null)// 再获取当前值
			{
				int count = tmpSoapobj.getPropertyCount();
				for (int i = 0; i < count; i++) {
					SoapObject tmpsoap = (SoapObject) tmpSoapobj
							.getProperty(i);
					PersonalSetBean personalSet = new PersonalSetBean();
					if (tmpsoap.getProperty("UserID") != null)// 用户ID
						personalSet.mUserID = Integer.parseInt(tmpsoap
								.getProperty("UserID").toString());
					if (tmpsoap.getProperty("TargetWeight") != null)// 目标体重
						personalSet.mTargetWeight = Double
								.parseDouble(tmpsoap.getProperty(
										"TargetWeight").toString());
					if (tmpsoap.getProperty("ID") != null)// 编号
						personalSet.mID = Integer.parseInt(tmpsoap
								.getProperty("ID").toString());
					if (tmpsoap.getProperty("RemindTime") != null)// 提醒时间
						personalSet.mRemindTime = tmpsoap.getProperty(
								"RemindTime").toString();
					// The three date fields only swap T for a space. They are not parsed or
					// checked, so any fractional seconds stay in the text.
					if (tmpsoap.getProperty("StartDate") != null)// 开始日期
						personalSet.mStartDate = tmpsoap.getProperty(
								"StartDate").toString().replace("T", " ");
					if (tmpsoap.getProperty("EndDate") != null)// 结束日期
						personalSet.mEndDate = tmpsoap.getProperty("EndDate")
								.toString().replace("T", " ");
					if (tmpsoap.getProperty("CompletedTargetDate") != null)// 完成目标时间
						personalSet.mCompletedTargetDate = tmpsoap.getProperty(
								"CompletedTargetDate").toString()
								.replace("T", " ");
					// Property and field names differ here: WeekTarget fills mWeekWeight,
					// SportSubTarget fills mMovementWeight, FoodSubTarget fills mFoodWeight,
					// SleepTimeLength fills mSleepTime and StepCount fills mTargetStepCount.
					if (tmpsoap.getProperty("WeekTarget") != null)
						personalSet.mWeekWeight = Double.parseDouble(tmpsoap
								.getProperty("WeekTarget").toString());
					// SportSubTarget and FoodSubTarget are parsed as integers, so a decimal value
					// such as "1.5" throws NumberFormatException.
					if (tmpsoap.getProperty("SportSubTarget") != null)
						personalSet.mMovementWeight = Integer.parseInt(tmpsoap
								.getProperty("SportSubTarget").toString());
					if (tmpsoap.getProperty("FoodSubTarget") != null)
						personalSet.mFoodWeight = Integer.parseInt(tmpsoap
								.getProperty("FoodSubTarget").toString());
					if (tmpsoap.getProperty("SleepTimeLength") != null)
						personalSet.mSleepTime = tmpsoap.getProperty(
								"SleepTimeLength").toString();
					if (tmpsoap.getProperty("StepLength") != null)
						personalSet.mStepLength = Double.parseDouble(tmpsoap
								.getProperty("StepLength").toString());
					if (tmpsoap.getProperty("StepCount") != null)
						personalSet.mTargetStepCount = Integer.parseInt(tmpsoap
								.getProperty("StepCount").toString());
					itemList.add(personalSet);
				}
			}
			return itemList;
		} else
			return itemList;
	}

	public static PersonalSetBean SoapToPersonalSetinfo(SoapObject soapobj) {
		PersonalSetBean personalSet = new PersonalSetBean();

		return personalSet;
	}

	/**
	 * @function 将服务返回对象转为UserCoreValues集合
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static List<UserCoreValues> SoapToUserCoreValueInfos(
			SoapObject soapobj) {
		// Reads the children of the first child and converts each one with SoapToUserCore. An
		// empty response gives an empty list.
		List<UserCoreValues> itemList = new ArrayList<UserCoreValues>();
		if (soapobj.getPropertyCount() > 0) {
			SoapObject tmpSoapobj = (SoapObject) soapobj.getProperty(0);
			int count = tmpSoapobj.getPropertyCount();
			for (int i = 0; i < count; i++) {
				SoapObject tmpsoap = (SoapObject) tmpSoapobj.getProperty(i);
				itemList.add(SoapToUserCore(tmpsoap));
			}
			return itemList;
		} else
			return itemList;
	}

	/**
	 * @function 将服务返回对象转为UserItemInfoBean集合
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static List<UserItemInfoBean> SoapToUserItemInfos(SoapObject soapobj) {
		// Same nested walk as the other list methods. Each entry goes through SoapToUserItemInfo,
		// so every returned bean carries mIsUpload "1".
		List<UserItemInfoBean> itemList = new ArrayList<UserItemInfoBean>();
		if (soapobj.getPropertyCount() > 0) {
			SoapObject tmpSoapobj = (SoapObject) soapobj.getProperty(0);
			int count = tmpSoapobj.getPropertyCount();
			for (int i = 0; i < count; i++) {
				SoapObject tmpsoap = (SoapObject) tmpSoapobj.getProperty(i);
				itemList.add(SoapToUserItemInfo(tmpsoap));
			}
			return itemList;
		} else
			return itemList;
	}

	/**
	 * @function 将服务返回对象转为UserItemInfoBean
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static UserItemInfoBean SoapToUserItemInfo(SoapObject soapobj) {
		// Ids and TestValue are parsed as numbers, while TestDate is kept as raw text with its T
		// separator.
		UserItemInfoBean iteminfo = new UserItemInfoBean();

		if (soapobj.getProperty("CID") != null)// 综合评测ID
			iteminfo.mCID = Integer
					.parseInt(soapobj.getProperty("CID").toString());
		if (soapobj.getProperty("ID") != null)// 编号
			iteminfo.mID = Integer.parseInt(soapobj.getProperty("ID")
					.toString());
		if (soapobj.getProperty("ItemID") != null)// 测评项目编号
			iteminfo.mItemID = Integer.parseInt(soapobj.getProperty("ItemID")
					.toString());
		if (soapobj.getProperty("MacModel") != null) {// 手机型号
			// ksoap2 renders an element with no content as the text anyType{}. For MacModel,
			// Remarks and Summary that text is mapped to an empty string; the other fields are
			// copied or parsed as they arrive.
			if (soapobj.getProperty("MacModel").toString().equals("anyType{}"))
				iteminfo.mMacModel = "";
			else
				iteminfo.mMacModel = soapobj.getProperty("MacModel").toString();
		}

		if (soapobj.getProperty("Remarks") != null) {// 备注

			if (soapobj.getProperty("Remarks").toString().equals("anyType{}"))
				iteminfo.mRemarks = "";
			else
				iteminfo.mRemarks = soapobj.getProperty("Remarks").toString();
		}

		if (soapobj.getProperty("Summary") != null) {
			if (soapobj.getProperty("Summary").toString().equals("anyType{}"))
				iteminfo.mSummary = "";
			else
				iteminfo.mSummary = soapobj.getProperty("Summary").toString();
		}
		if (soapobj.getProperty("TestDate") != null)// 测试日期
			iteminfo.mTestDate = soapobj.getProperty("TestDate").toString();
		if (soapobj.getProperty("TestValue") != null)// 测试值
			iteminfo.mTestValue = Double.parseDouble(soapobj
					.getProperty("TestValue").toString());
		if (soapobj.getProperty("UserID") != null)// 用户ID
			iteminfo.mUserID = Integer.parseInt(soapobj.getProperty("UserID")
					.toString());
		// Every bean built here is flagged with mIsUpload "1", whatever the response holds.
		iteminfo.mIsUpload = "1";
		return iteminfo;
	}

	/**
	 * @function 将服务返回对象转为UserCoreValues
	 * @param soapobj
	 *            服务返回对象
	 * @return
	 */
	public static UserCoreValues SoapToUserCore(SoapObject soapobj) {
		// Property names here use Id casing (CoreId, ItemId, UserId) rather than the ID casing
		// used elsewhere. CalorieValue and the last-core values are parsed as integers, so a
		// decimal value throws NumberFormatException.
		UserCoreValues iteminfo = new UserCoreValues();
		if (soapobj.getProperty("CoreId") != null)
			iteminfo._coreId = Integer
					.parseInt(soapobj.getProperty("CoreId").toString());
		if (soapobj.getProperty("ItemId") != null)
			iteminfo._itemId = Integer
					.parseInt(soapobj.getProperty("ItemId").toString());
		if (soapobj.getProperty("CalorieValue") != null)
			iteminfo._calorieValue = Integer.parseInt(soapobj.getProperty(
					"CalorieValue").toString());
		if (soapobj.getProperty("KmCount") != null) {
			// An empty KmCount element becomes 0 instead of reaching parseFloat, which would throw
			// on the anyType{} text.
			if (soapobj.getProperty("KmCount").toString().equals("anyType{}"))
				iteminfo._kmCount = 0;
			else
				iteminfo._kmCount = Float.parseFloat(soapobj.getProperty(
						"KmCount").toString());
		}

		if (soapobj.getProperty("ItemName") != null) {// 项目名称
			if (soapobj.getProperty("ItemName").toString().equals("anyType{}"))
				iteminfo._itemName = "";
			else
				iteminfo._itemName = soapobj.getProperty("ItemName").toString();
		}

		if (soapobj.getProperty("CreateTime") != null)// 测试时间
		{
			if (soapobj.getProperty("CreateTime").toString().equals("anyType{}"))
				iteminfo._createTime = "";
			else {
				// A value such as "dateTtime" becomes the date and time joined by a space. Text
				// with no T splits into one part and leaves _createTime unassigned. Any text after
				// a second T is dropped, because only parts 0 and 1 are joined.
				String[] subStr = soapobj.getProperty("CreateTime").toString()
						.split("T");
				if (subStr.length > 1)
					iteminfo._createTime = new StringBuilder(subStr[0])
							.append(" ").append(subStr[1]).toString();
			}
		}
		if (soapobj.getProperty("LastCoreCalorieValue") != null)
			iteminfo._lastCalorieValue = Integer.parseInt(soapobj.getProperty(
					"LastCoreCalorieValue").toString());
		if (soapobj.getProperty("LastCoreStep") != null)
			iteminfo._lastCoreStep = Integer
					.parseInt(soapobj.getProperty("LastCoreStep").toString());
		if (soapobj.getProperty("SleepTimeCount") != null)
			iteminfo._sleepTimeCount = Integer.parseInt(soapobj.getProperty(
					"SleepTimeCount").toString());
		if (soapobj.getProperty("TimeLenght") != null)
			iteminfo._timeLenght = Integer.parseInt(soapobj.getProperty(
					"TimeLenght").toString());
		if (soapobj.getProperty("UserId") != null)
			iteminfo._userId = Integer.parseInt(soapobj.getProperty("UserId")
					.toString());
		if (soapobj.getProperty("StepCount") != null)
			iteminfo._stepCount = Integer.parseInt(soapobj.getProperty(
					"StepCount").toString());
		return iteminfo;
	}
}
