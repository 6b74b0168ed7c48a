/*
 * Keeps the app's health data in one SQLite file at Config.CR_URL_DBTABLE and maps its rows to and
 * from the bean classes. initDatabase copies a database bundled as a raw resource to that path
 * when Config.path is missing, so it has to run before any query finds its tables. Every other
 * method opens the file itself, runs one query, insert, update or batch of deletes, builds beans
 * by reading cursor columns by position, and closes the cursor and the database before it returns.
 * All methods share the single mSQLiteDatabase field and reassign it on entry, so two calls
 * running at once on one instance share that field. Date filters compare "yyyy-MM-dd HH:mm:ss"
 * text, bounding a day by " 00:00:00" and " 23:59:00".
 */
package com.lorderix.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorderix.baen.AppItemsBean;
import com.lorderix.baen.AppUserMembersBean;
import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.FoodClassBean;
import com.lorderix.baen.FoodDictionaryBean;
import com.lorderix.baen.ItemStandardBean;
import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.ReportUserItem;
import com.lorderix.baen.SportItemBean;
import com.lorderix.baen.SportItemValueBean;
import com.lorderix.baen.SyncProcessBaen;
import com.lorderix.baen.UserBean;
import com.lorderix.baen.UserComprehensiveEvaluationInfoBean;
import com.lorderix.baen.UserCoreValues;
import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.baen.UserTypeBean;
import com.lorderix.healthassistant.R;
import com.lorderix.publicmethod.PublicMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** ******数据层方法 *************** */
@SuppressLint("NewApi")
public class DBManager {
	private static final String TAG = DBManager.class.getName();
	/**
	 * Handle to the database, reopened at the start of each method and closed before that method
	 * returns on its normal path; no handle is kept between calls.
	 */
	private SQLiteDatabase mSQLiteDatabase = null;
	private Context context = null;
	private String sql = null;
	private String whereSql = null;

	/**
	 * DBManager构造函数 *
	 * 
	 * @param context
	 */
	public DBManager(Context context) {
		// The context is read only by copyDataBase, which uses it to open the bundled raw database
		// resource.
		this.context = context;
	}

	/**
	 * 初始化数据库方法
	 */
	public void initDatabase() {
		// 判断用户数据库是否存在
		if (!Config.path.exists()) {
			// The copy runs only when the file is absent, so a database that already holds user
			// data is left as it is. An IOException from the copy is printed and swallowed, so the
			// caller gets no signal and later queries run against whatever file exists.
			try {
				// Logs the result of exists(), which is false on this branch.
				Log.v("com.lorderix.database.DBManager",
						"Config.path.exists()------------------>"
								+ Config.path.exists());
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据应用默认数据库生成用户数据库方法 *
	 * 
	 * @exception IOException
	 */
	public void copyDataBase() throws IOException {
		// Destination file of the copy: the same path that every query method opens.
		String operationhealthDatabase = Config.CR_URL_DBTABLE;
		// Creates the parent directory chain; a false result from mkdirs is ignored and the copy
		// is still attempted.
		final File dirO = new File(Config.CR_PATH);
		if (!dirO.exists()) {
			if (!dirO.mkdirs()) {
			}
		}
		File dirP = new File(Config.CR_PATH);
		if (!dirP.exists()) {
			dirP.mkdirs();
		}
		FileOutputStream osO = null;
		try {
			osO = new FileOutputStream(operationhealthDatabase);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 拷贝数据库
		InputStream isO = this.context.getResources().openRawResource(
				R.raw.healthdata);// 将文件放入raw文件夹中
		// The resource is copied in 8192-byte chunks. read returns -1 at end of stream, so the
		// loop condition > 0 ends it.
		byte bufferO[] = new byte[8192];
		int countO;
		try {
			// An IOException part way through the loop is swallowed, leaving only the bytes
			// written up to that point in the destination file.
			while ((countO = isO.read(bufferO)) > 0) {
				osO.write(bufferO, 0, countO);
				// Flushes after every chunk, so each written chunk reaches the file before the
				// next read.
				osO.flush();
			}
		} catch (IOException e) {
		}
		// Both streams are closed together; if closing the input throws, the output close in the
		// same try is skipped.
		try {
			isO.close();
			osO.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empties the nine listed tables one statement at a time, with no transaction, so an error
	 * part way leaves the earlier tables already empty. Tables not listed here, such as
	 * FoodDictionaryInfo, FoodClassInfo, SportItemInfo, AppItem, ItemStandard and SyncProcessInfo,
	 * keep their rows.
	 */
	public void deleteTables() {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		mSQLiteDatabase.execSQL("delete from ComEvaluationInfo");
		mSQLiteDatabase.execSQL("delete from DaliyFoodInfo");
		mSQLiteDatabase.execSQL("delete from PersonalSet");
		mSQLiteDatabase.execSQL("delete from SportItemValue");
		mSQLiteDatabase.execSQL("delete from UserCoreValues");
		mSQLiteDatabase.execSQL("delete from UserInfo");
		mSQLiteDatabase.execSQL("delete from UserItemInfo");
		mSQLiteDatabase.execSQL("delete from UserMembers");
		mSQLiteDatabase.execSQL("delete from UserType");
		mSQLiteDatabase.close();
	}

	/**
	 * Deletes the UserCoreValues row with this coreId; the int is concatenated into the statement,
	 * and an id with no row deletes nothing.
	 */
	public void deleteUserCoreValuesByID(int id) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "DELETE FROM UserCoreValues where coreId=" + id;
		mSQLiteDatabase.execSQL(sql);
		mSQLiteDatabase.close();
	}

	/**
	 * Deletes one DaliyFoodInfo record by its ID column; a missing id deletes nothing.
	 */
	public void deleteDaliyFoodInfoByID(int id) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "DELETE FROM DaliyFoodInfo where ID=" + id;
		mSQLiteDatabase.execSQL(sql);
		mSQLiteDatabase.close();

	}

	/**
	 * Returns the raw MAX of a column, unlike GetMaxId, which adds one. Table and column names are
	 * concatenated into the SQL, so they must be valid identifiers chosen by the calling code.
	 */
	public int getTableMaxID(String TableName, String FieldName) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select Max(" + FieldName + ") from " + TableName;
		// An aggregate query always yields exactly one row; on an empty table its value is NULL,
		// and the result then comes from getInt reading that NULL.
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		int result = 0;
		while (!cur.isAfterLast()) {
			result = cur.getInt(0);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return result;

	}

	/**
	 * Inserts one row with a coreId supplied by the caller; nothing here generates the key.
	 * GetMaxId can supply the next free value. insert returns the new row id, or -1 when the
	 * insert fails.
	 */
	public long AddUserCoreValue(UserCoreValues user) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues userValue = new ContentValues();
		userValue.put("coreId", user._coreId);
		userValue.put("userId", user._userId);
		userValue.put("itemId", user._itemId);
		userValue.put("itemName", user._itemName);
		userValue.put("calorieValue", user._calorieValue);
		userValue.put("kmCount", user._kmCount);
		userValue.put("sleepTimeCount", user._sleepTimeCount);
		userValue.put("stepCount", user._stepCount);
		userValue.put("timeLenght", user._timeLenght);
		userValue.put("lastCalorieValue", user._lastCalorieValue);
		// The column key here is "lastCorestep", spelled differently from the bean field
		// _lastCoreStep; the key must match the table column.
		userValue.put("lastCorestep", user._lastCoreStep);
		// createTime is stored as the text from toString, so date-range reads in this class only
		// match when that text follows yyyy-MM-dd HH:mm:ss.
		userValue.put("createTime", user._createTime.toString());
		userValue.put("lightSleepTime", user._lightSleepTime);
		userValue.put("lastlightSleepTime", user._lastlightSleepTime);
		long ret = mSQLiteDatabase.insert("UserCoreValues", null, userValue);
		mSQLiteDatabase.close();
		return ret;

	}

	/**
	 * Overwrites every column of the row whose coreId matches the bean's, including coreId itself
	 * with the same value. The return is the number of rows changed: 0 when no row has that
	 * coreId, since nothing is inserted.
	 */
	public long UpdateUserCoreValue(UserCoreValues user) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues userValue = new ContentValues();
		userValue.put("coreId", user._coreId);
		userValue.put("userId", user._userId);
		userValue.put("itemId", user._itemId);
		userValue.put("itemName", user._itemName);
		userValue.put("calorieValue", user._calorieValue);
		userValue.put("kmCount", user._kmCount);
		userValue.put("sleepTimeCount", user._sleepTimeCount);
		userValue.put("stepCount", user._stepCount);
		userValue.put("timeLenght", user._timeLenght);
		userValue.put("lastCalorieValue", user._lastCalorieValue);
		userValue.put("lastCorestep", user._lastCoreStep);
		userValue.put("createTime", user._createTime.toString());
		userValue.put("lightSleepTime", user._lightSleepTime);
		userValue.put("lastlightSleepTime", user._lastlightSleepTime);
		String[] args = { "" + user._coreId };
		long ret = mSQLiteDatabase.update("UserCoreValues", userValue,
				"coreId=?", args);
		mSQLiteDatabase.close();
		return ret;

	}

	/**
	 * Returns the first UserCoreValues row for the user whose CreateTime falls on the given day,
	 * or null when there is none. For data "yyyy-MM-dd" the bounds become "yyyy-MM-dd 00:00:00"
	 * and "yyyy-MM-dd 23:59:00". Because the comparison is textual, a time between 23:59:01 and
	 * 23:59:59 on that day sorts above the upper bound and is missed.
	 */
	public UserCoreValues getUserCoreValueBydate(int userid, String data) {
		String sql = " CreateTime between '" + data + " 00:00:00'   and  '"
				+ data + " 23:59:00'  and userId=  " + userid;
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		UserCoreValues appuser = null;
		Cursor cur = mSQLiteDatabase.query("UserCoreValues", null, sql, null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// With null columns the query returns every column in table order, so positions 0 to
			// 13 must follow the table layout; position 5 is read as float and 3 and 11 as
			// strings.
			appuser = new UserCoreValues(cur.getInt(0), cur.getInt(1),
					cur.getInt(2), cur.getString(3), cur.getInt(4),
					cur.getFloat(5), cur.getInt(6), cur.getInt(7),
					cur.getInt(8), cur.getInt(9), cur.getInt(10),
					cur.getString(11), cur.getInt(12), cur.getInt(13));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return appuser;
	}

	/**
	 * Collects every row of the user between the start of StartDate and 23:59:00 on EndDate,
	 * oldest first by CreateTime. Returns an empty list when nothing matches.
	 */
	public List<UserCoreValues> getUserCoreValueByBetweenDate(String StartDate,
			String EndDate, int Userid) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = " CreateTime between '" + StartDate
				+ " 00:00:00'   and  '" + EndDate + " 23:59:00'  and userId= "
				+ Userid + " order by CreateTime";
		List<UserCoreValues> Useritems = new ArrayList<UserCoreValues>();
		Cursor cur = mSQLiteDatabase.query("UserCoreValues", null, sql, null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			UserCoreValues useritem = new UserCoreValues(cur.getInt(0),
					cur.getInt(1), cur.getInt(2), cur.getString(3),
					cur.getInt(4), cur.getFloat(5), cur.getInt(6),
					cur.getInt(7), cur.getInt(8), cur.getInt(9),
					cur.getInt(10), cur.getString(11), cur.getInt(12),
					cur.getInt(13));
			// The bean is already built from the current row, so moving the cursor before adding
			// it is harmless.
			cur.moveToNext();
			Useritems.add(useritem);
		}
		cur.close();
		mSQLiteDatabase.close();
		return Useritems;
	}

	/**
	 * Inserts a UserInfo row with the caller's UserID. Unlike UpdateUser, it stores RegisterTime
	 * and LastLoginTime exactly as given, without normalizing the "T" separator.
	 */
	public long AddUser(UserBean user) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues userValue = new ContentValues();
		userValue.put("UserID", user.mUserID);
		userValue.put("UserIco", user.mUserIco);
		userValue.put("UserName", user.mUserName);
		userValue.put("NickName", user.mUSerNickName);
		userValue.put("Password", user.mPassword);
		userValue.put("Heigth", user.mHeight);
		userValue.put("Weight", user.mWeight);
		userValue.put("Sex", user.mSex);
		userValue.put("Birthday", user.mBirthday);
		userValue.put("Mobile", user.mMobile);
		userValue.put("IsUse", user.mIsUse);
		userValue.put("RegisterTime", user.mRegisterTime);
		userValue.put("LoginType", user.mLoginType);
		userValue.put("LoginKey", user.mLoginKey);
		userValue.put("LastLoginTime", user.mLastLoginTime);
		userValue.put("Remarks", user.mRemarks);
		long ret = mSQLiteDatabase.insert("UserInfo", null, userValue);
		mSQLiteDatabase.close();
		return ret;
	}

	/**
	 * Reads only column 0 of the first SyncProcessInfo row into a bean and returns null when the
	 * table has no rows.
	 */
	public SyncProcessBaen getSyncState() {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		SyncProcessBaen baen = null;
		Cursor cur = mSQLiteDatabase.query("SyncProcessInfo", null, "", null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			baen = new SyncProcessBaen();
			baen.setSyncState(cur.getInt(0));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return baen;
	}

	/**
	 * Looks up one user by numeric UserID. It returns the first matching row, or null when no row
	 * matches.
	 */
	public UserBean getUserBean(int userId) {

		String sql = " UserID=" + userId + " ";
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		UserBean appuser = null;
		Cursor cur = mSQLiteDatabase.query("UserInfo", null, sql, null, null,
				null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// Columns 5 and 6 are read as double and the rest as int or string, following the
			// UserInfo column order that the constructor expects.
			appuser = new UserBean(cur.getInt(0), cur.getString(1),
					cur.getString(2), cur.getString(3), cur.getString(4),
					cur.getDouble(5), cur.getDouble(6), cur.getString(7),
					cur.getString(8), cur.getString(9), cur.getString(10),
					cur.getString(11), cur.getString(12), cur.getString(13),
					cur.getString(14), cur.getString(15));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return appuser;

	}

	/**
	 * Returns the user with the earliest RegisterTime, or null when UserInfo is empty. Ascending
	 * text order equals time order for the yyyy-MM-dd HH:mm:ss values that UpdateUser writes.
	 * SQLite sorts NULLs first, so a row without a RegisterTime would be the one returned.
	 */
	public UserBean getUserBeanByMinDate() {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select *  from UserInfo   order by RegisterTime ";
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		UserBean appuser = null;
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			appuser = new UserBean(cur.getInt(0), cur.getString(1),
					cur.getString(2), cur.getString(3), cur.getString(4),
					cur.getDouble(5), cur.getDouble(6), cur.getString(7),
					cur.getString(8), cur.getString(9), cur.getString(10),
					cur.getString(11), cur.getString(12), cur.getString(13),
					cur.getString(14), cur.getString(15));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return appuser;

	}

	/**
	 * The subquery picks the ID values of UserType rows owned by userId with UserType '1', and
	 * UserInfo rows whose UserID is among those IDs are returned. UserType.ID therefore links to a
	 * member's UserInfo.UserID, while UserType.UserID holds the owner. The type is compared as the
	 * text '1'.
	 */
	public List<UserBean> getFamilyUserBean(int userId) {

		String sql = " UserID in(select ID from UserType where UserID="
				+ userId + "  and UserType='1' )";
		List<UserBean> familyuserList = new ArrayList<UserBean>();
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("UserInfo", null, sql, null, null,
				null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			UserBean appuser = new UserBean(cur.getInt(0), cur.getString(1),
					cur.getString(2), cur.getString(3), cur.getString(4),
					cur.getDouble(5), cur.getDouble(6), cur.getString(7),
					cur.getString(8), cur.getString(9), cur.getString(10),
					cur.getString(11), cur.getString(12), cur.getString(13),
					cur.getString(14), cur.getString(15));
			familyuserList.add(appuser);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return familyuserList;

	}

	/**
	 * Login lookup: username and password are bound as arguments and compared for exact equality
	 * with the stored values. It returns the first match, or null when none matches.
	 */
	public UserBean getUserBean(String username, String password) {

		String sql = " UserName=? And Password=?";
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		UserBean appuser = null;
		try {
			Cursor cur = mSQLiteDatabase.query("UserInfo", null, sql,
					new String[] { username, password }, null, null, null);
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				appuser = new UserBean(cur.getInt(0), cur.getString(1),
						cur.getString(2), cur.getString(3), cur.getString(4),
						cur.getDouble(5), cur.getDouble(6), cur.getString(7),
						cur.getString(8), cur.getString(9), cur.getString(10),
						cur.getString(11), cur.getString(12), cur.getString(13),
						cur.getString(14), cur.getString(15));
				break;
			}
			cur.close();
			mSQLiteDatabase.close();
		} catch (Exception e) {
			e.getMessage();
		}
		return appuser;

	}

	/**
	 * Rewrites the whole UserInfo row for mUserID and returns the number of rows changed; no row
	 * is created when the user is absent. Both time fields are normalized to yyyy-MM-dd HH:mm:ss
	 * before they are stored.
	 */
	public long UpdateUser(UserBean user) {
		Date regdate = null;
		String registerTime = "";
		if (user.mRegisterTime != null) {
			// Swaps the ISO "T" separator for a space so SimpleDateFormat can parse it: a value
			// ending "T08:05:00" becomes one ending " 08:05:00".
			registerTime = user.mRegisterTime.replace("T", " ");
		} else {
			registerTime = PublicMethod.GetCurDateTime();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// parse reads from the start of the text and ignores any trailing part, so a value
			// ending " 08:05:00.123" is later written back as " 08:05:00". On a parse failure
			// regdate stays null and the current time is stored instead.
			regdate = sdf.parse(registerTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String LastLoginTime = "";
		if (user.mLastLoginTime != null) {
			LastLoginTime = user.mLastLoginTime.replace("T", " ");
		} else {
			LastLoginTime = PublicMethod.GetCurDateTime();
		}
		// An empty last-login string falls back to the registration time, which was itself
		// normalized above.
		if (LastLoginTime.length() == 0) {
			LastLoginTime = registerTime;
		}
		Date lastdate = null;
		try {
			lastdate = sdf.parse(LastLoginTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues userValue = new ContentValues();
		userValue.put("UserID", user.mUserID);
		userValue.put("UserIco", user.mUserIco);
		userValue.put("UserName", user.mUserName);
		userValue.put("NickName", user.mUSerNickName);
		userValue.put("Password", user.mPassword);
		userValue.put("Heigth", user.mHeight);
		userValue.put("Weight", user.mWeight);
		userValue.put("Sex", user.mSex);
		userValue.put("Birthday", user.mBirthday);
		userValue.put("Mobile", user.mMobile);
		userValue.put("IsUse", user.mIsUse);
		// A RegisterTime that failed to parse is replaced with the current time rather than kept
		// as given.
		if (regdate != null) {

			userValue.put("RegisterTime", sdf.format(regdate));
		} else {
			userValue.put("RegisterTime", PublicMethod.GetCurDateTime());
		}
		userValue.put("LoginType", user.mLoginType);
		userValue.put("LoginKey", user.mLoginKey);
		if (lastdate != null) {
			userValue.put("LastLoginTime", sdf.format(lastdate));
		} else {
			userValue.put("LastLoginTime", PublicMethod.GetCurDateTime());
		}

		userValue.put("Remarks", user.mRemarks);
		// The key is bound as text; SQLite compares it to the UserID column under that column's
		// type affinity.
		String[] args = { "" + user.mUserID };
		long ret = mSQLiteDatabase.update("UserInfo", userValue, "UserID=?",
				args);
		mSQLiteDatabase.close();

		return ret;
	}

	/*
	 * 点滴数据表方法
	 */
	/***
	 * 添加运动记录
	 * 
	 * @param Sitem
	 * @return
	 */
	public long AddSportItem(SportItemBean Sitem) {
		// Writes to a table named SportItems. addSportItemBean and every sport query in this class
		// use SportItemInfo instead, so those methods do not read rows added here.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues userValue = new ContentValues();
		userValue.put("SportID", Sitem.mSportID);
		userValue.put("SportName", Sitem.mSportName);
		userValue.put("Uint", Sitem.mUint);
		userValue.put("CaloriesValue", Sitem.mCaloriesValue);
		userValue.put("TimeSpan", Sitem.mTimeSpan);
		userValue.put("Remarks", Sitem.mRemarks);
		long ret = mSQLiteDatabase.insert("SportItems", null, userValue);
		mSQLiteDatabase.close();
		return ret;
	}

	/* 用户项目详细信息表方法 */
	public long AddUserItemInfo(UserItemInfoBean item) {

		// Normalizes TestDate to yyyy-MM-dd HH:mm:ss, the form that the BETWEEN filters of
		// getWeekWeightAndFat and getReportWeekWeightAndFat compare against. mTestDate must be
		// non-null for replace to run.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String TestDate = item.mTestDate.replace("T", " ");
		Date d = null;
		try {
			d = sdf.parse(TestDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);

		ContentValues SitemValue = new ContentValues();

		// ID, and the CID that links the record to a ComEvaluationInfo row, come from the caller;
		// nothing here generates keys.
		SitemValue.put("ID", item.mID);
		SitemValue.put("UserID", item.mUserID);
		SitemValue.put("ItemID", item.mItemID);
		SitemValue.put("CID", item.mCID);
		SitemValue.put("TestValue", item.mTestValue);
		SitemValue.put("Summary", item.mSummary);
		SitemValue.put("TestDate", sdf.format(d));
		SitemValue.put("MacModel", item.mMacModel);
		SitemValue.put("Remarks", item.mRemarks);
		SitemValue.put("IsUpload", item.mIsUpload);

		long ret = mSQLiteDatabase.insert("UserItemInfo", null, SitemValue);
		mSQLiteDatabase.close();
		return ret;
	}

	/* 用户项目详细信息表方法 */
	public long UpdateUserItem(UserItemInfoBean item) {

		// Replaces the row with the bean's ID. TestDate is written as given, without the "T"
		// replacement done on insert, so callers must pass yyyy-MM-dd HH:mm:ss text for the
		// date-range reads to keep matching.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("ID", item.mID);
		SitemValue.put("UserID", item.mUserID);
		SitemValue.put("ItemID", item.mItemID);
		SitemValue.put("CID", item.mCID);
		SitemValue.put("TestValue", item.mTestValue);
		SitemValue.put("Summary", item.mSummary);
		SitemValue.put("TestDate", item.mTestDate);
		SitemValue.put("MacModel", item.mMacModel);
		SitemValue.put("Remarks", item.mRemarks);
		SitemValue.put("IsUpload", item.mIsUpload);
		String[] args = { "" + item.mID };
		long ret = mSQLiteDatabase.update("UserItemInfo", SitemValue, "ID=?",
				args);
		mSQLiteDatabase.close();
		return ret;
	}

	/**
	 * 根据日期查询该段体重记录表方法
	 **/
	public List<UserItemInfoBean> getWeekWeightAndFat(String StartDate,
			String EndDate, int itemid, int Userid) {
		// Returns one item's records for the user between the start of StartDate and 23:59:00 on
		// EndDate, oldest first; an empty list when none match.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = " TestDate between '" + StartDate + " 00:00:00'   and  '"
				+ EndDate + " 23:59:00'  and itemid=" + itemid
				+ "  and UserID= " + Userid + " order by TestDate";
		List<UserItemInfoBean> Useritems = new ArrayList<UserItemInfoBean>();
		Cursor cur = mSQLiteDatabase.query("UserItemInfo", null, sql, null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// Column 4, the test value, is read as double; the other positions follow the
			// UserItemInfo column order that the constructor expects.
			UserItemInfoBean useritem = new UserItemInfoBean(cur.getInt(0),
					cur.getInt(1), cur.getInt(2), cur.getInt(3),
					cur.getDouble(4), cur.getString(5), cur.getString(6),
					cur.getString(7), cur.getString(8), cur.getString(9));
			cur.moveToNext();
			Useritems.add(useritem);
		}
		cur.close();
		mSQLiteDatabase.close();
		return Useritems;

	}

	public ReportUserItem getReportWeekWeightAndFat(String StartDate,
			String EndDate, int Userid) {
		// Splits items 1 and 5 in the given day range into two lists of one report. Rows are
		// ordered by itemid and not by date, so each list keeps the table's order within its item.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = " TestDate between '" + StartDate
				+ " 00:00:00'   and  '" + EndDate
				+ " 23:59:00'  and itemid in(1,5)   and UserID= " + Userid;
		ReportUserItem reportUseritems = new ReportUserItem();
		Cursor cur = mSQLiteDatabase.query("UserItemInfo", null, sql, null,
				null, null, "itemid");
		int count = cur.getCount();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			UserItemInfoBean useritem = new UserItemInfoBean(cur.getInt(0),
					cur.getInt(1), cur.getInt(2), cur.getInt(3),
					cur.getDouble(4), cur.getString(5), cur.getString(6),
					cur.getString(7), cur.getString(8), cur.getString(9));
			cur.moveToNext();
			// Item 5 goes to FatItems and every other item, which the filter limits to 1, goes to
			// WeightItems.
			if (useritem.mItemID == 5) {
				reportUseritems.FatItems.add(useritem);

			} else {
				reportUseritems.WeightItems.add(useritem);
			}

		}
		cur.close();
		mSQLiteDatabase.close();
		return reportUseritems;

	}

	/**
	 * 查询未上传的用户项目记录方法
	 **/
	public List<UserItemInfoBean> getUserItemInfosNoUpload() {
		// IsUpload = 0 marks records still waiting to be uploaded; all users' pending rows are
		// returned.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = " IsUpload=0  ";
		List<UserItemInfoBean> Useritems = new ArrayList<UserItemInfoBean>();
		Cursor cur = mSQLiteDatabase.query("UserItemInfo", null, sql, null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			UserItemInfoBean useritem = new UserItemInfoBean(cur.getInt(0),
					cur.getInt(1), cur.getInt(2), cur.getInt(3),
					cur.getDouble(4), cur.getString(5), cur.getString(6),
					cur.getString(7), cur.getString(8), cur.getString(9));
			cur.moveToNext();
			Useritems.add(useritem);
		}
		cur.close();
		mSQLiteDatabase.close();
		return Useritems;

	}

	/**
	 * 根据用户id查询用户的最新组分值表方法
	 **/

	public List<UserItemInfoBean> getUserItemInfosForComponentAnalysis(
			int Userid) {
		// Returns the user's records that belong to the newest evaluation, the highest CID in
		// ComEvaluationInfo for that user, excluding item 10. When the user has no evaluation the
		// subquery is NULL, CID = NULL matches nothing, and the list is empty.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);

		String sql = " CID= ( SELECT   MAX(CID) AS Expr1   FROM      ComEvaluationInfo where UserID="
				+ Userid
				+ ")  and itemid<>10  and UserID= "
				+ Userid;
		List<UserItemInfoBean> Useritems = new ArrayList<UserItemInfoBean>();
		Cursor cur = mSQLiteDatabase.query("UserItemInfo", null, sql, null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			UserItemInfoBean useritem = new UserItemInfoBean(cur.getInt(0),
					cur.getInt(1), cur.getInt(2), cur.getInt(3),
					cur.getDouble(4), cur.getString(5), cur.getString(6),
					cur.getString(7), cur.getString(8), cur.getString(9));
			cur.moveToNext();
			Useritems.add(useritem);
		}
		cur.close();
		mSQLiteDatabase.close();
		return Useritems;

	}

	/**
	 * Same newest-evaluation filter as getUserItemInfosForComponentAnalysis, limited to one item.
	 * If several rows match, the loop overwrites the bean, so the last row read wins; null when
	 * none match.
	 */
	public UserItemInfoBean getUserItemInfosForByItemId(int Userid, int Itemid) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);

		String sql = " CID= ( SELECT   MAX(CID) AS Expr1   FROM      ComEvaluationInfo where UserID="
				+ Userid
				+ " )  and itemid<>10  and itemid="
				+ Itemid
				+ "  and UserID= " + Userid;
		UserItemInfoBean useritem = null;
		Cursor cur = mSQLiteDatabase.query("UserItemInfo", null, sql, null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			useritem = new UserItemInfoBean(cur.getInt(0), cur.getInt(1),
					cur.getInt(2), cur.getInt(3), cur.getDouble(4),
					cur.getString(5), cur.getString(6), cur.getString(7),
					cur.getString(8), cur.getString(9));
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return useritem;

	}

	/*
	 * 食物记录表方法
	 */
	/**
	 * 添加食物类别记录表方法
	 */
	public long AddFoodClassInfo(FoodClassBean foodclass) {
		// Inserts a food category with the caller's ClassID and returns the row id, or -1 on
		// failure.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("ClassID", foodclass.mClassId);
		SitemValue.put("ClassName", foodclass.mClassName);
		SitemValue.put("ClassDesc", foodclass.mClassDesc);
		SitemValue.put("Remarks", foodclass.mRemark);
		long ret = mSQLiteDatabase.insert("FoodClassInfo", null, SitemValue);
		mSQLiteDatabase.close();
		return ret;

	}

	/**
	 * 查询食物类别记录表方法
	 */
	public List<FoodClassBean> getFoodClassBeans() {
		// Returns every FoodClassInfo row in table order; an empty list when the table is empty.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("FoodClassInfo", null, null, null,
				null, null, null);
		List<FoodClassBean> foodList = new ArrayList<FoodClassBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			FoodClassBean foodclass = new FoodClassBean(cur.getInt(0),
					cur.getString(1), cur.getString(2), cur.getString(3));
			foodList.add(foodclass);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return foodList;

	}

	/**
	 * 根据ID查询食物类别记录表方法
	 */
	public FoodClassBean getFoodClassBeanByid(int id) {
		// Column names in SQLite are case-insensitive, so the listed "ClassId" reads the same
		// column as the ClassID filter. Returns the first match or null.
		String sql = "ClassID=" + id;
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		FoodClassBean foodclass = null;
		Cursor cur = mSQLiteDatabase.query("FoodClassInfo", new String[] {
				"ClassId", "ClassName", "ClassDesc", "Remarks" }, sql, null,
				null, null, "ClassID");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			foodclass = new FoodClassBean(cur.getInt(0), cur.getString(1),
					cur.getString(2), cur.getString(3));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return foodclass;

	}

	/**
	 * 添加食物字典记录表方法
	 */
	public long AddFoodDictionary(FoodDictionaryBean fooddic) {
		// Writes five columns only; PYCode is not set, so rows added here hold whatever the table
		// gives an unset PYCode and are not found by the PYCode prefix search in
		// getFoodDictionaryBeanbyCode.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("FoodID", fooddic.mFoodID);
		SitemValue.put("ClassID", fooddic.mClassId);
		SitemValue.put("FoodName", fooddic.mFoodName);
		SitemValue.put("CaloriesValue", fooddic.mCaloriesValue);
		SitemValue.put("GramValue", fooddic.mGramValue);
		long ret = mSQLiteDatabase.insert("FoodDictionaryInfo", null,
				SitemValue);
		mSQLiteDatabase.close();
		return ret;

	}

	/**
	 * 查询食物字典记录表方法
	 */
	public List<FoodDictionaryBean> getFoodDictionaryBeans() {
		// Reads six columns of every food; position 5 is the PYCode text.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("FoodDictionaryInfo", null, null,
				null, null, null, null);
		List<FoodDictionaryBean> fooddicList = new ArrayList<FoodDictionaryBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			FoodDictionaryBean foodidc = new FoodDictionaryBean(
					cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getFloat(3), cur.getFloat(4), cur.getString(5));
			fooddicList.add(foodidc);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return fooddicList;

	}

	/**
	 * 根据ID查询食物字典记录表方法
	 */
	public FoodDictionaryBean getFoodDictionaryBeanByid(int foodid) {
		// Looks up one food by FoodID with the column list given explicitly, so the positions 0 to
		// 5 read below are fixed by that list and not by the table layout.
		String sql = "FoodID=" + foodid;
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		FoodDictionaryBean fooddic = null;
		Cursor cur = mSQLiteDatabase.query("FoodDictionaryInfo", new String[] {
				"FoodID", "ClassId", "FoodName", "CaloriesValue", "GramValue",
				"PYCode" }, sql, null, null, null, "FoodID");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			fooddic = new FoodDictionaryBean(cur.getInt(0), cur.getInt(1),
					cur.getString(2), cur.getFloat(3), cur.getFloat(4),
					cur.getString(5));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return fooddic;

	}

	/*
	 * 饮食记录表方法
	 */
	/**
	 * 添加饮食记录表方法
	 */
	public long AddDaliyFood(DaliyFoodBean daliyfood) {
		// The caller supplies ID; GetMaxId("DaliyFoodInfo", "ID") can provide the next free one.
		// insert itself returns -1 on an SQL failure, and the catch below also leaves ret at -1
		// for any other exception.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("ID", daliyfood.mID);
		SitemValue.put("FoodID", daliyfood.mFoodID);
		SitemValue.put("UserID", daliyfood.mUserID);
		SitemValue.put("FoodName", daliyfood.mFoodName);
		SitemValue.put("IntakeValue", daliyfood.mIntakeValue);
		SitemValue.put("CalorieValue", daliyfood.mCalorieValue);
		SitemValue.put("IntakeDate", daliyfood.mIntakeDate);
		SitemValue.put("Type", daliyfood.mType);
		SitemValue.put("Remark", daliyfood.mRemarks);
		long ret = -1;
		try {
			ret = mSQLiteDatabase.insert("DaliyFoodInfo", null, SitemValue);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mSQLiteDatabase.close();
		return ret;

	}

	/**
	 * 查询饮食记录表方法
	 */
	public List<DaliyFoodBean> getDaliyFoodBeans() {
		// Returns every DaliyFoodInfo row for all users; positions 4 and 5 are read as float.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("DaliyFoodInfo", null, null, null,
				null, null, null);
		List<DaliyFoodBean> dalifoodList = new ArrayList<DaliyFoodBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			DaliyFoodBean daliyfood = new DaliyFoodBean(cur.getInt(0),
					cur.getInt(1), cur.getInt(2), cur.getString(3),
					cur.getFloat(4), cur.getFloat(5), cur.getString(6),
					cur.getString(7), cur.getString(8));
			dalifoodList.add(daliyfood);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return dalifoodList;

	}

	/**
	 * 得到指定表字段的最大值加一
	 * */
	public int GetMaxId(String TableName, String FieldName) {
		// Next free key: MAX of the column plus one, so a largest existing value of 41 gives 42.
		// On an empty table MAX is NULL and the result is getInt of that NULL plus one.
		int id = 0;
		String sql = "select  Max(" + FieldName + ") from " + TableName;
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			id = cur.getInt(0) + 1;
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return id;

	}

	/**
	 * 根据ID查询饮食记录表方法
	 */
	public DaliyFoodBean getDaliyFoodBeanByid(int id) {
		// Looks up one food record by ID, reading the nine listed columns in that order; null when
		// absent.
		String sql = "ID=" + id;
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		DaliyFoodBean daliyfood = null;
		Cursor cur = mSQLiteDatabase.query("DaliyFoodInfo", new String[] {
				"ID", "FoodID", "UserID", "FoodName", "IntakeValue",
				"CalorieValue", "IntakeDate", "Type", "Remark" }, sql, null,
				null, null, "ID");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			daliyfood = new DaliyFoodBean(cur.getInt(0), cur.getInt(1),
					cur.getInt(2), cur.getString(3), cur.getFloat(4),
					cur.getFloat(5), cur.getString(6), cur.getString(7),
					cur.getString(8));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return daliyfood;

	}

	/*
	 * 项目信息表方法
	 */
	/**
	 * 添加项目信息表方法
	 */
	public long AddAppItems(AppItemsBean iteminfo) {
		// Inserts one AppItem row with a caller-chosen ItemID and returns the row id or -1.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("ItemID", iteminfo.mItemID);
		SitemValue.put("ItemName", iteminfo.mItemName);
		SitemValue.put("Uint", iteminfo.mUint);
		SitemValue.put("Remarks", iteminfo.mRemarks);
		SitemValue.put("ItemDesc", iteminfo.mItemDesc);
		long ret = mSQLiteDatabase.insert("AppItem", null, SitemValue);
		mSQLiteDatabase.close();
		return ret;

	}

	/**
	 * 查询项目信息表方法
	 */
	public List<AppItemsBean> getAppItemsBeans() {
		// Returns all AppItem rows in table order; GetAppitems below runs the same query.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("AppItem", null, null, null,
				null, null, null);
		List<AppItemsBean> itemList = new ArrayList<AppItemsBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			AppItemsBean itembean = new AppItemsBean(cur.getInt(0),
					cur.getString(1), cur.getString(2), cur.getString(3),
					cur.getString(4));
			itemList.add(itembean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/**
	 * 根据ID查询项目信息表方法
	 */
	public AppItemsBean getAppItemsBeanByid(int itemid) {
		// Reads the five listed columns of one item; returns null when no ItemID matches.
		String sql = "ItemID=" + itemid;
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		AppItemsBean appitem = null;
		Cursor cur = mSQLiteDatabase.query("AppItem", new String[] { "ItemID",
				"ItemName", "Uint", "Remarks", "ItemDesc" }, sql, null, null,
				null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			appitem = new AppItemsBean(cur.getInt(0), cur.getString(1),
					cur.getString(2), cur.getString(3), cur.getString(4));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return appitem;

	}

	/*
	 * 用户成员表关系方法
	 */
	/**
	 * 添加用户成员表关系方法
	 */
	public long AddAppUserMembers(AppUserMembersBean iteminfo) {
		// Inserts a membership row linking MemberID to UserID, with all keys from the caller.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("ID", iteminfo.mID);
		SitemValue.put("MemberID", iteminfo.mMemberID);
		SitemValue.put("UserID", iteminfo.mUserID);
		SitemValue.put("MemberType", iteminfo.mMemberType);
		SitemValue.put("RelationshipName", iteminfo.mRelationshipName);
		SitemValue.put("Remarks", iteminfo.mRemarks);
		SitemValue.put("AddTime", iteminfo.mAddTime);

		long ret = mSQLiteDatabase.insert("UserMembers", null, SitemValue);
		mSQLiteDatabase.close();
		return ret;

	}

	/**
	 * 查询用户成员表关系方法
	 */
	public List<AppUserMembersBean> AppUserMembers() {
		// Returns every UserMembers row for all users, read in table column order.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("UserMembers", null, null, null,
				null, null, null);
		List<AppUserMembersBean> itemList = new ArrayList<AppUserMembersBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			AppUserMembersBean usermember = new AppUserMembersBean(
					cur.getInt(0), cur.getInt(1), cur.getInt(2),
					cur.getString(3), cur.getString(4), cur.getString(5),
					cur.getString(6));
			itemList.add(usermember);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 删除用户及其相关数据方法 */
	public void DeleteUserMembers(int UserId) {
		// Deletes the user's rows from seven tables, one delete at a time with no transaction.
		// SQLite matches "UserId" to a UserID column regardless of case. Rows for the user in
		// UserCoreValues and SportItemValue are left in place, and so are UserType rows whose ID,
		// rather than UserID, refers to this user.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String[] args = { String.valueOf(UserId) };
		mSQLiteDatabase.delete("ComEvaluationInfo", "UserId=?", args);
		mSQLiteDatabase.delete("DaliyFoodInfo", "UserId=?", args);
		mSQLiteDatabase.delete("UserItemInfo", "UserId=?", args);
		mSQLiteDatabase.delete("UserMembers", "UserId=?", args);
		mSQLiteDatabase.delete("UserInfo", "UserId=?", args);
		mSQLiteDatabase.delete("UserType", "UserId=?", args);
		mSQLiteDatabase.delete("PersonalSet", "UserId=?", args);
		mSQLiteDatabase.close();
	}

	/**
	 * 根据ID查询用户成员表关系方法
	 */
	public AppUserMembersBean getUserMembersid(int itemid) {
		// Returns the row with this ID, reading columns in the listed order, where AddTime comes
		// before Remarks; null when absent.
		String sql = "ID=" + itemid;
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		AppUserMembersBean appiusermem = null;
		Cursor cur = mSQLiteDatabase.query("UserMembers", new String[] { "ID",
				"MemberID", "UserID", "MemberType", "RelationshipName",
				"AddTime", "Remarks" }, sql, null, null, null, "ID");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			appiusermem = new AppUserMembersBean(cur.getInt(0), cur.getInt(1),
					cur.getInt(2), cur.getString(3), cur.getString(4),
					cur.getString(5), cur.getString(6));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return appiusermem;

	}

	/**
	 * 多用户类别表
	 * */
	/** 往多用户表中添加数据方法 */
	public long AddUserType(UserTypeBean userType) {
		// Adds a UserType row; getFamilyUserBean reads ID as the member's user id and UserID as
		// the owner.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues usertype = new ContentValues();
		usertype.put("ID", userType.mID);
		usertype.put("UserID", userType.mUserID);
		usertype.put("UserType", userType.mUserType);
		long ret = mSQLiteDatabase.insert("UserType", null, usertype);
		mSQLiteDatabase.close();
		return ret;
	}

	/** 得到多用户中的用户 方法 */
	public List<UserTypeBean> GetUserTypesByUserID(int userid, String type) {
		// userid is concatenated and type is bound, so type is compared as text. Returns every
		// matching row, or an empty list.
		List<UserTypeBean> usertypeList = new ArrayList<UserTypeBean>();
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "UserID=" + userid + " and UserType=? ";
		Cursor cur = mSQLiteDatabase.query("UserType", null, sql,
				new String[] { type }, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			UserTypeBean usertype = new UserTypeBean(cur.getInt(0),
					cur.getInt(1), cur.getString(2));
			usertypeList.add(usertype);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return usertypeList;

	}

	/** 根据ID得到用户类别 方法 */
	public UserTypeBean GetUserTypeByID(int id) {
		// Returns the UserType row with this ID or null.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		UserTypeBean usertype = null;
		String sql = "ID=" + id;
		Cursor cur = mSQLiteDatabase.query("UserType", null, sql, null, null,
				null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			usertype = new UserTypeBean(cur.getInt(0), cur.getInt(1),
					cur.getString(2));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return usertype;

	}

	/**
	 * 用户设置表
	 * */

	public long AddPersonalSet(PersonalSetBean personalset) {
		// Inserts a settings row with the caller's ID; a user can hold several rows, told apart by
		// StartDate.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);

		ContentValues SitemValue = new ContentValues();
		SitemValue.put("ID", personalset.mID);
		SitemValue.put("UserID", personalset.mUserID);
		SitemValue.put("TargetWeight", personalset.mTargetWeight);
		SitemValue.put("RemindWay", personalset.mRemindWay);
		SitemValue.put("RemindTime", personalset.mRemindTime);
		SitemValue.put("StartDate", personalset.mStartDate);
		SitemValue.put("EndDate", personalset.mEndDate);
		SitemValue.put("CompletedTargetDate", personalset.mCompletedTargetDate);
		SitemValue.put("WeekWeight", personalset.mWeekWeight);
		SitemValue.put("MovementWeight", personalset.mMovementWeight);
		SitemValue.put("FoodWeight", personalset.mFoodWeight);
		SitemValue.put("SleepTime", personalset.mSleepTime);
		SitemValue.put("StepLength", personalset.mStepLength);
		SitemValue.put("TargetStepCount", personalset.mTargetStepCount);
		long ret = mSQLiteDatabase.insert("PersonalSet", null, SitemValue);
		mSQLiteDatabase.close();
		return ret;
	}

	/**
	 * Overwrites the row whose ID matches and returns the number of rows changed.
	 */
	public long UpdatePersonalSet(PersonalSetBean personalset) {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);

		ContentValues SitemValue = new ContentValues();
		SitemValue.put("ID", personalset.mID);
		SitemValue.put("UserID", personalset.mUserID);
		SitemValue.put("TargetWeight", personalset.mTargetWeight);
		SitemValue.put("RemindWay", personalset.mRemindWay);
		SitemValue.put("RemindTime", personalset.mRemindTime);
		SitemValue.put("StartDate", personalset.mStartDate);
		SitemValue.put("EndDate", personalset.mEndDate);
		SitemValue.put("CompletedTargetDate", personalset.mCompletedTargetDate);
		SitemValue.put("WeekWeight", personalset.mWeekWeight);
		SitemValue.put("MovementWeight", personalset.mMovementWeight);
		SitemValue.put("FoodWeight", personalset.mFoodWeight);
		SitemValue.put("SleepTime", personalset.mSleepTime);
		SitemValue.put("StepLength", personalset.mStepLength);
		SitemValue.put("TargetStepCount", personalset.mTargetStepCount);
		String[] args = { "" + personalset.mID };
		long ret = mSQLiteDatabase.update("PersonalSet", SitemValue, "ID=?",
				args);
		mSQLiteDatabase.close();
		return ret;
	}

	/** 获取用户设置表信息 **/
	public PersonalSetBean getPersonalSet(int userId) {
		// Opens the file read-only with openDatabase, which, unlike openOrCreateDatabase, fails
		// when the file does not exist. Rows are sorted by StartDate descending, so the first row
		// is the setting with the latest start; null when the user has none.
		mSQLiteDatabase = SQLiteDatabase.openDatabase(Config.CR_URL_DBTABLE,
				null, SQLiteDatabase.OPEN_READONLY);
		PersonalSetBean perset = null;
		String sql = "select *  from PersonalSet where UserID=" + userId
				+ "  order by StartDate desc";
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);

		if (cur != null && cur.moveToFirst()) {
			// Fourteen columns are read, positions 0 to 13; an empty string fills the ninth
			// constructor argument, which has no column here. Position 2 is read as float.
			perset = new PersonalSetBean(cur.getInt(0), cur.getInt(1),
					cur.getFloat(2), cur.getString(3), cur.getString(4),
					cur.getString(5), cur.getString(6), cur.getString(7), "",
					cur.getDouble(8), cur.getInt(9), cur.getInt(10),
					cur.getString(11), cur.getDouble(12), cur.getInt(13));

		}
		cur.close();
		mSQLiteDatabase.close();
		return perset;

	}

	/** 获取用户设置表信息 **/
	public List<PersonalSetBean> getPersonalSetList(int userId) {
		// Returns all of the user's settings, oldest StartDate first, with the same column mapping
		// as getPersonalSet except that position 2 is read as double.
		mSQLiteDatabase = SQLiteDatabase.openDatabase(Config.CR_URL_DBTABLE,
				null, SQLiteDatabase.OPEN_READONLY);
		List<PersonalSetBean> personList = new ArrayList<PersonalSetBean>();
		String sql = "UserID=" + userId;
		Cursor cur = mSQLiteDatabase.query("PersonalSet", null, sql, null,
				null, null, "StartDate");

		int count = cur.getCount();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {

			int count1 = cur.getColumnCount();

			PersonalSetBean perset = new PersonalSetBean(cur.getInt(0),
					cur.getInt(1), cur.getDouble(2), cur.getString(3),
					cur.getString(4), cur.getString(5), cur.getString(6),
					cur.getString(7), "", cur.getDouble(8), cur.getInt(9),
					cur.getInt(10), cur.getString(11), cur.getDouble(12),
					cur.getInt(13));
			personList.add(perset);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return personList;

	}

	/** 得到项目信息表 **/
	public List<AppItemsBean> GetAppitems() {
		// Same query and mapping as getAppItemsBeans.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase
				.query("AppItem", null, null, null, null, null, null);
		List<AppItemsBean> itemList = new ArrayList<AppItemsBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			AppItemsBean usermember = new AppItemsBean(cur.getInt(0),
					cur.getString(1), cur.getString(2), cur.getString(3),
					cur.getString(4));
			itemList.add(usermember);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 得到项目标准表 根据项目ID* */
	public ItemStandardBean GetItemStandardByItemID(int itemid) {
		// Every matching row is read in turn, so with several rows for one ItemID the last one
		// read is returned; null when none exist.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ItemStandardBean itemstandard = null;
		String sql = "ItemID=" + itemid;
		Cursor cur = mSQLiteDatabase.query("ItemStandard", null, sql, null,
				null, null, "ItemID");
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			itemstandard = new ItemStandardBean(cur.getInt(0), cur.getInt(1),
					cur.getFloat(2), cur.getFloat(3), cur.getString(4));
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemstandard;

	}

	/** 根据用户的ID和项目ID得到用户最新项目值 */

	public UserItemInfoBean GetUserIteminfoByID(int userid, int itemid) {
		// Sorting by TestDate descending makes the first row the newest test of that item for the
		// user; null when there is no test.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select * from UserItemInfo where UserID=" + userid
				+ " and ItemID=" + itemid + "   order by TestDate DESC ";
		UserItemInfoBean itemstandard = null;
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			itemstandard = new UserItemInfoBean(cur.getInt(0), cur.getInt(1),
					cur.getInt(2), cur.getInt(3), cur.getDouble(4),
					cur.getString(5), cur.getString(6), cur.getString(7),
					cur.getString(8), cur.getString(9));
			cur.moveToNext();
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemstandard;

	}

	/** 用户综合评定表 */
	public long AddUserComprehensiveEvaluation(
			UserComprehensiveEvaluationInfoBean usercomprehensive) {
		// Normalizes TestDate the same way AddUserItemInfo does, so ComEvaluationInfo dates
		// compare correctly with the BETWEEN and MAX filters below.
		String date = usercomprehensive.mTestDate.replace("T", " ");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("CID", usercomprehensive.mCID);
		SitemValue.put("UserID", usercomprehensive.mUserID);
		SitemValue.put("TestScore", usercomprehensive.mTestScore);
		SitemValue.put("Summary", usercomprehensive.mSummary);
		SitemValue.put("TestDate", sdf.format(d));
		SitemValue.put("Remarks", usercomprehensive.mRemarks);
		SitemValue.put("SynchronizedStatus",
				usercomprehensive.mSynchronizedStatus);

		long ret = mSQLiteDatabase.insert("ComEvaluationInfo", null, SitemValue);
		mSQLiteDatabase.close();
		return ret;
	}

	/** 更新用户综合评定表 **/
	public long UpdateComprehensiveEvaluation(
			UserComprehensiveEvaluationInfoBean usercomprehensive) {

		// Rewrites the row for the bean's CID. TestDate is stored as given, without the "T"
		// replacement done on insert.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues SitemValue = new ContentValues();
		SitemValue.put("CID", usercomprehensive.mCID);
		SitemValue.put("UserID", usercomprehensive.mUserID);
		SitemValue.put("TestScore", usercomprehensive.mTestScore);
		SitemValue.put("Summary", usercomprehensive.mSummary);
		SitemValue.put("TestDate", usercomprehensive.mTestDate);
		SitemValue.put("Remarks", usercomprehensive.mRemarks);
		SitemValue.put("SynchronizedStatus",
				usercomprehensive.mSynchronizedStatus);
		String[] args = { "" + usercomprehensive.mCID };
		long ret = mSQLiteDatabase.update("ComEvaluationInfo", SitemValue,
				"CID=?", args);
		mSQLiteDatabase.close();
		return ret;
	}

	/**
	 * Returns every evaluation for all users whose SynchronizedStatus is still 0.
	 */
	public List<UserComprehensiveEvaluationInfoBean> GetUserComprehensiveEvaluationNotUpload() {
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = " SynchronizedStatus=0 ";// 0 ->no upload
		Cursor cur = mSQLiteDatabase.query("ComEvaluationInfo", null, sql,
				null, null, null, null);
		cur.moveToFirst();
		List<UserComprehensiveEvaluationInfoBean> CompreDatas = new ArrayList<UserComprehensiveEvaluationInfoBean>();
		while (!cur.isAfterLast()) {
			UserComprehensiveEvaluationInfoBean userComvalue = new UserComprehensiveEvaluationInfoBean(
					cur.getInt(0), cur.getInt(1), cur.getDouble(2),
					cur.getString(3), cur.getString(4), cur.getString(5),
					cur.getString(6));
			CompreDatas.add(userComvalue);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return CompreDatas;

	}

	/** 根据日期查询用户综合评定表方法 **/
	public UserComprehensiveEvaluationInfoBean GetUserComprehensiveEvaluationByDate(
			int UserId, String TestDate) {

		// Returns the user's first evaluation dated on the given day, with the same 00:00:00 to
		// 23:59:00 text bounds as the other day queries; null when none exist. The date is trimmed
		// before use.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "TestDate BETWEEN '" + TestDate.trim()
				+ " 00:00:00' AND '" + TestDate.trim() + " 23:59:00'  "
				+ " AND " + " UserID=" + UserId + " ";
		UserComprehensiveEvaluationInfoBean userComvalue = null;
		Cursor cur = mSQLiteDatabase.query("ComEvaluationInfo", null, sql,
				null, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			userComvalue = new UserComprehensiveEvaluationInfoBean(
					cur.getInt(0), cur.getInt(1), cur.getDouble(2),
					cur.getString(3), cur.getString(4), cur.getString(5),
					cur.getString(6));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return userComvalue;
	}

	/** 用户综合评定表取 最后一次记录 */
	public UserComprehensiveEvaluationInfoBean GetUserComprehensiveEvaluationLast(
			int UserId) {

		// Picks the row whose TestDate equals the user's latest TestDate. If two rows share that
		// time, the first one the cursor returns is used; null when the user has no evaluation.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = " TestDate =(Select max(TestDate) as exp1 from ComEvaluationInfo  where UserID="
				+ UserId + " ) " + " AND " + " UserID=" + UserId + " ";
		UserComprehensiveEvaluationInfoBean userComvalue = null;
		Cursor cur = mSQLiteDatabase.query("ComEvaluationInfo", null, sql,
				null, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			userComvalue = new UserComprehensiveEvaluationInfoBean(
					cur.getInt(0), cur.getInt(1), cur.getDouble(2),
					cur.getString(3), cur.getString(4), cur.getString(5),
					cur.getString(6));
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return userComvalue;
	}

	/** 添加运动名称库数据 **/

	public long addSportItemBean(SportItemBean sportItemBean) {
		// Inserts into SportItemInfo. MET is not written here, though UpdateportItemBean writes it
		// and getMySportItemBean reads it. The row id, or -1, is logged before it is returned.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues userValue = new ContentValues();
		userValue.put("SportID", sportItemBean.mSportID);
		userValue.put("SportName", sportItemBean.mSportName);
		userValue.put("Uint", sportItemBean.mUint);
		userValue.put("CaloriesValue", sportItemBean.mCaloriesValue);
		userValue.put("TimeSpan", sportItemBean.mTimeSpan);
		userValue.put("Remarks", sportItemBean.mRemarks);
		userValue.put("IsCustoms", sportItemBean.mIsCustoms);
		long ret = mSQLiteDatabase.insert("SportItemInfo", null, userValue);
		mSQLiteDatabase.close();
		Log.v("gis", ret + "retaaaaaaaaaaaaaa");
		return ret;

	}

	/** 得到所有的运动名称库数据 **/

	public List<SportItemBean> getAllSportItemBean() {

		// Returns every sport in SportItemInfo. Eight positions are read; string at 0 means
		// SportID is handled as text here.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("SportItemInfo", null, null, null,
				null, null, null);
		List<SportItemBean> itemList = new ArrayList<SportItemBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemBean sportItemBean = new SportItemBean(cur.getString(0),
					cur.getString(1), cur.getString(2), cur.getFloat(3),
					cur.getFloat(4), cur.getInt(5), cur.getString(6),
					cur.getInt(7));
			itemList.add(sportItemBean);
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 得到我的运动库数据 **/

	public List<SportItemBean> getAllMySportItemBean() {

		// IsCustoms = 1 selects the sports flagged as custom.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = " IsCustoms = 1 ";
		Cursor cur = mSQLiteDatabase.query("SportItemInfo", null, sql, null,
				null, null, null);
		List<SportItemBean> itemList = new ArrayList<SportItemBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemBean sportItemBean = new SportItemBean(cur.getString(0),
					cur.getString(1), cur.getString(2), cur.getFloat(3),
					cur.getFloat(4), cur.getInt(5), cur.getString(6),
					cur.getInt(7));
			itemList.add(sportItemBean);
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 得到用户的运动库数据 **/

	public List<SportItemBean> getMySportItemBean(int userId) {

		// Lists each sport the user has recorded at least once: the left join attaches
		// SportItemInfo details to every SportItemValue row, and the group by collapses repeats
		// into one row per name, unit, calories and time span. Records whose SportID has no
		// SportItemInfo row come back with NULL details and group together. The select list fixes
		// position 3 as MET.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select b.SportID,b.SportName,b.Uint,b.MET,b.CaloriesValue,b.TimeSpan,b.Remarks,b.IsCustoms from SportItemValue a"
				+ " left join SportItemInfo b on a.SportID=b.SportID "
				+ "where a.UserID="
				+ userId
				+ " group by SportName, b.SportName, b.Uint, b.CaloriesValue, b.TimeSpan";

		List<SportItemBean> itemList = new ArrayList<SportItemBean>();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemBean sportItemBean = new SportItemBean(cur.getString(0),
					cur.getString(1), cur.getString(2), cur.getFloat(3),
					cur.getFloat(4), cur.getInt(5), cur.getString(6),
					cur.getInt(7));
			itemList.add(sportItemBean);
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/**
	 * The SportID is concatenated without quotes into the where clause and the bind arguments are
	 * null. Returns the number of rows changed.
	 */
	public long UpdateportItemBean(SportItemBean sportitem) {

		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "SportID=" + sportitem.mSportID;
		ContentValues userValue = new ContentValues();
		userValue.put("SportID", sportitem.mSportID);
		userValue.put("SportName", sportitem.mSportName);
		userValue.put("Uint", sportitem.mUint);
		userValue.put("CaloriesValue", sportitem.mCaloriesValue);
		userValue.put("IsCustoms", sportitem.mIsCustoms);
		userValue.put("MET", sportitem.mMET);
		userValue.put("TimeSpan", sportitem.mTimeSpan);
		userValue.put("Remarks", sportitem.mRemarks);
		long ret = mSQLiteDatabase.update("SportItemInfo", userValue, sql, null);
		mSQLiteDatabase.close();
		return ret;

	}

	/** 根据ID得到运动名称库数据 **/

	public SportItemBean getSportItemBean(String sportId) {
		// Looks up a sport with SportID bound as text; the first match or null.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		SportItemBean sportItemBean = null;
		String sql = " SportID = ?";
		Cursor cur = mSQLiteDatabase.query("SportItemInfo", null, sql,
				new String[] { sportId }, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			sportItemBean = new SportItemBean(cur.getString(0),
					cur.getString(1), cur.getString(2), cur.getFloat(3),
					cur.getFloat(4), cur.getInt(5), cur.getString(6),
					cur.getInt(7));
			cur.moveToNext();
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return sportItemBean;

	}

	/** 根据NAme得到运动名称库数据 **/

	public SportItemBean getSportItemBeanForName(String sportName) {
		// Looks up by exact SportName; if several sports share the name, the first one the cursor
		// returns is used.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		SportItemBean sportItemBean = null;
		String sql = " SportName = ?";
		Cursor cur = mSQLiteDatabase.query("SportItemInfo", null, sql,
				new String[] { sportName }, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			sportItemBean = new SportItemBean(cur.getString(0),
					cur.getString(1), cur.getString(2), cur.getFloat(3),
					cur.getFloat(4), cur.getInt(5), cur.getString(6),
					cur.getInt(7));
			cur.moveToNext();
			break;
		}
		cur.close();
		mSQLiteDatabase.close();
		return sportItemBean;

	}

	/** 添加用户运动数据 **/

	public long addSportItemValueBean(SportItemValueBean sportItemValueBean) {
		// Inserts one activity record. Remarks is always written as an empty string, and TestDate
		// is stored exactly as the bean holds it.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues userValue = new ContentValues();
		userValue.put("ID", sportItemValueBean.mID);
		userValue.put("UserID", sportItemValueBean.mUserID);
		userValue.put("SportID", sportItemValueBean.mSportID);
		userValue.put("MovementTime", sportItemValueBean.mMovementTime);
		userValue.put("ConsumptionCal", sportItemValueBean.mConsumptionCal);
		userValue.put("TestDate", sportItemValueBean.mTestDate);
		userValue.put("Remarks", "");
		long ret = mSQLiteDatabase.insert("SportItemValue", null, userValue);
		mSQLiteDatabase.close();
		return ret;

	}

	/** 得到所有用户运动数据 **/

	public List<SportItemValueBean> getAllSportItemValueBean() {

		// Returns every activity record for all users in table order.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		Cursor cur = mSQLiteDatabase.query("SportItemValue", null, null, null,
				null, null, null);
		List<SportItemValueBean> itemList = new ArrayList<SportItemValueBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemValueBean sportItemValueBean = new SportItemValueBean(
					cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getInt(3), cur.getFloat(4), cur.getString(5),
					cur.getString(6));
			itemList.add(sportItemValueBean);
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 得到用户对应的运动名称数据按日期 **/

	public List<SportItemValueBean> getSportItemValueBeanByDate(int UserId,
			String TestDate, String mSportID) {
		// Records of one sport for the user on a single day, using the 00:00:00 to 23:59:00 text
		// range; mSportID is bound and the date is trimmed first.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "(TestDate BETWEEN '" + TestDate.trim()
				+ " 00:00:00' AND '" + TestDate.trim() + " 23:59:00')" + " AND"
				+ " UserID=" + UserId + " " + "AND" + " SportID= ?";
		List<SportItemValueBean> itemList = new ArrayList<SportItemValueBean>();
		Cursor cur = mSQLiteDatabase.query("SportItemValue", null, sql,
				new String[] { mSportID }, null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemValueBean sportItemValueBean = new SportItemValueBean(
					cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getInt(3), cur.getFloat(4), cur.getString(5),
					cur.getString(6));
			itemList.add(sportItemValueBean);
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 得到用户对应的运动名称数据按日期 **/

	public List<SportItemValueBean> getSportItemValueBeanByDate(int UserId,
			String TestDate) {
		// Unlike the overload above, this compares TestDate for equality with the text before the
		// first space: "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd". Only records whose TestDate
		// holds just the date match.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select a.ID,a.UserID,a.SportID,b.SportName,a.ConsumptionCal,a.MovementTime,a.TestDate,a.Remarks from SportItemValue a "
				+ "left join SportItemInfo b on a.SportID=b.SportID "
				+ "where a.UserID="
				+ UserId
				+ " and a.TestDate ='"
				+ TestDate.trim().split(" ")[0].toString() + "'";
		List<SportItemValueBean> itemList = new ArrayList<SportItemValueBean>();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			// The select returns ID, UserID, SportID, SportName, ConsumptionCal, MovementTime,
			// TestDate, Remarks. Positions 5 and 4 are passed in that order so the arguments line
			// up with the column order the other overloads read. The joined SportName at position
			// 3 is not passed on.
			SportItemValueBean sportItemValueBean = new SportItemValueBean(
					cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getInt(5), cur.getFloat(4), cur.getString(6),
					cur.getString(7));
			itemList.add(sportItemValueBean);
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 根据UserID得到用户所有运动数据 **/

	public List<SportItemValueBean> getSportItemValueBeanByDate(int UserId) {
		// Returns every activity record of the user, with no date filter despite the method name.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "UserID=" + UserId + " ";
		List<SportItemValueBean> itemList = new ArrayList<SportItemValueBean>();
		Cursor cur = mSQLiteDatabase.query("SportItemValue", null, sql, null,
				null, null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemValueBean sportItemValueBean = new SportItemValueBean(
					cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getInt(3), cur.getFloat(4), cur.getString(5),
					cur.getString(6));
			itemList.add(sportItemValueBean);
			cur.moveToNext();

		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 得到用户一段时间的记录数和总热量消耗值 row 0总次数，1总热量消耗值 **/

	public double[] getSportItemCalValueBeanByDate(int UserId, String startDate,
			String endDate) {
		// Reads UserCoreValues, not SportItemValue: result[0] is the count of the user's rows in
		// the range and result[1] the sum of their calorieValue. Each date needs at least 11
		// characters. "yyyy-MM-dd HH:mm" cut to 11 gives "yyyy-MM-dd " and trims to "yyyy-MM-dd".
		// With no rows the count is 0 and the sum is NULL.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		double[] result = { 0, 0 };
		String sql = "select COUNT(coreId) ,sum(calorieValue) from UserCoreValues Where "
				+ " UserID="
				+ UserId
				+ " and (CreateTime BETWEEN "
				+ "'"
				+ startDate.substring(0, 11).trim()
				+ " 00:00:00' AND '"
				+ endDate.substring(0, 11).trim() + " 23:59:00')";

		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			result[0] = cur.getDouble(0);
			result[1] = cur.getDouble(1);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return result;
	}

	/* 食物字典表 */
	public long addFoodDictionaryBean(FoodDictionaryBean foodDictionaryBean) {
		// Every value is turned into a string first; a null FoodName becomes the text "null". How
		// SQLite stores these strings depends on the declared column types. PYCode is not written.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		ContentValues floodValue = new ContentValues();
		floodValue.put("FoodID", foodDictionaryBean.mFoodID + "");
		floodValue.put("ClassId", foodDictionaryBean.mClassId + "");
		floodValue.put("FoodName", foodDictionaryBean.mFoodName + "");
		floodValue.put("CaloriesValue", foodDictionaryBean.mCaloriesValue + "");
		floodValue.put("GramValue", foodDictionaryBean.mGramValue + "");
		long ret = 0;
		ret = mSQLiteDatabase.insert("FoodDictionaryInfo", null, floodValue);
		mSQLiteDatabase.close();
		return ret;
	}

	/**
	 * 根据编码查询食物字典表
	 * 
	 * @param code
	 * @return
	 */
	public List<FoodDictionaryBean> getFoodDictionaryBeanbyCode(String code, int classid) {
		// Prefix search on PYCode within one class: code "ab" becomes the bound pattern "ab%". Any
		// % or _ inside code also acts as a LIKE wildcard, and SQLite's LIKE ignores ASCII case by
		// default.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);

		String sql = "select * from FoodDictionaryInfo where ClassID="+classid+"  and PYCode like ?";
		Cursor cur = mSQLiteDatabase.rawQuery(sql, new String[] { code + "%" });
		List<FoodDictionaryBean> itemList = new ArrayList<FoodDictionaryBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			FoodDictionaryBean foodDictionaryBean = new FoodDictionaryBean(
					// 查询返回编号应为：0，1，2等等
					// 字段的顺序应为：FoodId,ClassId,FoodName,CaloriesValue,GramValue
					cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getFloat(3), cur.getFloat(4), cur.getString(5));
			itemList.add(foodDictionaryBean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/**
	 * 查询食物字典表
	 * 
	 * @return
	 */
	public List<FoodDictionaryBean> getFoodDictionaryBean() {
		// Same query and mapping as getFoodDictionaryBeans.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);

		Cursor cur = mSQLiteDatabase.query("FoodDictionaryInfo", null, null,
				null, null, null, null);
		List<FoodDictionaryBean> itemList = new ArrayList<FoodDictionaryBean>();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			FoodDictionaryBean foodDictionaryBean = new FoodDictionaryBean(
					// 查询返回编号应为：0，1，2等等
					// 字段的顺序应为：FoodId,ClassId,FoodName,CaloriesValue,GramValue
					cur.getInt(0), cur.getInt(1), cur.getString(2),
					cur.getFloat(3), cur.getFloat(4), cur.getString(5));
			itemList.add(foodDictionaryBean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/* 饮食表 */
	/**
	 * 根据时间和类型查询用户今天饮食表
	 * 
	 * @return
	 */
	public List<DaliyFoodBean> getDaliyFoodByFlag(int UserId, String TestDate) {
		// Summarizes the user's food for the day: IntakeDate must equal the date part of TestDate
		// exactly. Rows are grouped by food name, meal type and intake amount. Two rows of one
		// food and type with intake 100 and 50 calories each give one bean with calories 100 and
		// intake 200. ID is a bare column in an aggregate, so SQLite takes it from one row of the
		// group.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select sum(CalorieValue),FoodName,sum(IntakeValue),Type ,ID  from  "
				+ "(select CalorieValue,FoodName ,Type,IntakeValue,ID  from DaliyFoodInfo "
				+ "where UserID="
				+ UserId
				+ " and IntakeDate='"
				+ TestDate.trim().split(" ")[0].toString()
				+ "') a group by FoodName ,Type,IntakeValue";

		List<DaliyFoodBean> itemList = new ArrayList<DaliyFoodBean>();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			DaliyFoodBean daliyFoodBean = new DaliyFoodBean();
			// 返回的顺序为 sum(CalorieValue),FoodName,sum(IntakeValue),Type,ID
			daliyFoodBean.setmCalorieValue(cur.getInt(0));
			daliyFoodBean.setmFoodName(cur.getString(1));
			daliyFoodBean.setmIntakeValue(cur.getInt(2));
			daliyFoodBean.setmType(cur.getString(3));
			daliyFoodBean.setmID(cur.getInt(4));
			itemList.add(daliyFoodBean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;
	}

	/**
	 * 根据日期段查询用户饮食表
	 * 
	 * @return
	 */
	public List<DaliyFoodBean> getDaliyFoodByDate(int UserId, String startDate,
			String endDate) {
		// The bounds are compared as text. A record whose IntakeDate holds only "yyyy-MM-dd" sorts
		// below that day's " 00:00:00" bound but below the " 23:59:00" bound too. It is therefore
		// included for days after startDate up to and including endDate, but not for startDate
		// itself.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		// Both arguments need at least 11 characters, with the date taken from the first 11 and
		// trimmed. Cursor positions 5, 3 and 4 become calorie, name and intake.
		String sql = "UserID="
				+ UserId
				+ " and (IntakeDate BETWEEN '"
				+ startDate.substring(0, 11).trim()
				+ " 00:00:00' AND '"
				+ endDate.substring(0, 11).trim()
				+ " 23:59:00')";

		List<DaliyFoodBean> itemList = new ArrayList<DaliyFoodBean>();
		Cursor cur = mSQLiteDatabase.query("DaliyFoodInfo", null, sql, null, null,
				null, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			DaliyFoodBean daliyFoodBean = new DaliyFoodBean();
			daliyFoodBean.setmCalorieValue(cur.getInt(5));
			daliyFoodBean.setmFoodName(cur.getString(3));
			daliyFoodBean.setmIntakeValue(cur.getInt(4));

			itemList.add(daliyFoodBean);

			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/** 根据UserID得到饮食的一段时间的摄取热量值 row 0总热量摄取值 **/

	public double getDaliyFoodCalValueByDate(int UserId, String startDate,
			String endDate) {
		// Total calories the user took in over the range, with the same 11-character date cut as
		// getSportItemCalValueBeanByDate. SUM yields NULL when no row matches, and the returned
		// value then comes from getDouble reading that NULL.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select sum(CalorieValue) from DaliyFoodInfo Where"
				+ "  UserID="
				+ UserId
				+ " and (IntakeDate BETWEEN "
				+ "'"
				+ startDate.substring(0, 11).trim()
				+ " 00:00:00' AND '"
				+ endDate.substring(0, 11).trim() + " 23:59:00')";
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		double result = 0;
		while (!cur.isAfterLast()) {
			result = cur.getDouble(0);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return result;
	}

	/**
	 * 得到用户饮食表中的食物名称不重复(去重复的)
	 * 
	 * @return FoodID,FoodName
	 */
	public List<DaliyFoodBean> queryDaliyFoodName(int UserId) {
		// The inner query groups by FoodID and FoodName, giving one row per distinct food the user
		// has logged. The left join adds CaloriesValue and GramValue, but only positions 0 and 1
		// are read.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "\tselect d.*,f.CaloriesValue,f.GramValue  from "
				+ "(select FoodID,FoodName from DaliyFoodInfo d where UserID = "
				+ UserId
				+ " group by FoodID,FoodName ) d left join FoodDictionaryInfo f   on  d.FoodID = f.FoodID ";

		List<DaliyFoodBean> itemList = new ArrayList<DaliyFoodBean>();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			DaliyFoodBean daliyFoodBean = new DaliyFoodBean();
			// 返回的顺序为 FoodID,FoodName ,
			daliyFoodBean.setmFoodID(Integer.parseInt(cur.getString(0)));

			daliyFoodBean.setmFoodName(cur.getString(1));
			itemList.add(daliyFoodBean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/**
	 * 根据日期得到用户饮食表中的每一天摄取的热量值
	 * 
	 * @return 热量和日期
	 */
	public List<DaliyFoodBean> queryDaliyFoodReportByTime(int UserId,
			String Startime, String endTime) {
		// Returns one bean per food record, not one total per day. IntakeDate is compared directly
		// with the given strings, without time suffixes, and the results are sorted by date.
		// Calorie text is parsed with Float.parseFloat, so the column must hold a number.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select d.calorieValue,intakeDate from DaliyFoodInfo d "
				+ "\twhere d.userId="
				+ UserId
				+ " and "
				+ "\tIntakeDate>='"
				+ Startime
				+ "' "
				+ "\tand IntakeDate<='"
				+ endTime
				+ "'    order by intakeDate ";

		List<DaliyFoodBean> itemList = new ArrayList<DaliyFoodBean>();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			DaliyFoodBean daliyFoodBean = new DaliyFoodBean();
			// 返回的顺序为 calorieValue,intakeDate
			daliyFoodBean.setmCalorieValue(Float.parseFloat(cur.getString(0))); // 这是查询饮食表为了得到热量值
			daliyFoodBean.setmIntakeDate(cur.getString(1)); // 这是查询饮食表为了得到热量值时间
			itemList.add(daliyFoodBean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/**
	 * 根据日期得到用户运动表中的每一天消耗的运动值
	 * 
	 * @return ConsumptionCal
	 */
	public List<SportItemValueBean> querySportRecodetByTime(int UserId,
			String Startime, String endTime) {
		// One bean per activity record of the user whose TestDate lies between the two strings,
		// compared as text and sorted by date. The table name differs only in case from
		// SportItemValue, and SQLite names are case-insensitive.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select d.ConsumptionCal,TestDate from sportItemValue d "
				+ "\twhere d.UserID=" + UserId + " and " + "\tTestDate>='"
				+ Startime + "' " + "\tand TestDate<='" + endTime
				+ "'    order by TestDate ";

		List<SportItemValueBean> itemList = new ArrayList<SportItemValueBean>();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemValueBean sportItemValueBean = new SportItemValueBean();
			// 从查询中得到的字段顺序为ConsumptionCal,TestDate

			sportItemValueBean
					.setmConsumptionCal(Float.parseFloat(cur.getString(0))); // 这是查询运动表为了得到热量值
			sportItemValueBean.setmTestDate(cur.getString(1));
			itemList.add(sportItemValueBean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

	/**
	 * 根据日期得到用户运动表中的每一天某种运动运动值
	 * 
	 * @return MovementTime,ConsumptionCal,TestDate
	 */
	public List<SportItemValueBean> querySportRecodetByTimeAndSportId(
			int UserId, int SportId, String Startime, String endTime) {
		// Records of one sport for the user between the start of Startime and 23:59:00 on endTime,
		// oldest first. Calories are parsed with Float.parseFloat and MovementTime with
		// Integer.parseInt, so both columns must hold numeric text.
		mSQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(
				Config.CR_URL_DBTABLE, null);
		String sql = "select  d.ConsumptionCal,TestDate,d.MovementTime from sportItemValue d "
				+ "\twhere d.UserID="
				+ UserId
				+ " and "
				+ "    d.SportID="
				+ SportId
				+ " "
				+ " and \t(TestDate BETWEEN '"
				+ Startime
				+ " 00:00:00' AND '"
				+ endTime + " 23:59:00')" + "   order by TestDate ";

		List<SportItemValueBean> itemList = new ArrayList<SportItemValueBean>();
		Cursor cur = mSQLiteDatabase.rawQuery(sql, null);
		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			SportItemValueBean sportItemValueBean = new SportItemValueBean();
			// 从查询中得到的字段顺序为ConsumptionCal,TestDate,MovementTime
			sportItemValueBean
					.setmConsumptionCal(Float.parseFloat(cur.getString(0))); // 这是查询运动表为了得到热量值
			sportItemValueBean.setmTestDate(cur.getString(1));
			sportItemValueBean.setmMovementTime(Integer.parseInt(cur
					.getString(2)));
			itemList.add(sportItemValueBean);
			cur.moveToNext();
		}
		cur.close();
		mSQLiteDatabase.close();
		return itemList;

	}

}
