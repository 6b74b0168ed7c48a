/*
 * Holds app-wide static state for the logged-in user and the body-composition screens, plus
 * stateless helpers for date formatting and arithmetic, calendar label lists, e-mail and
 * mobile-number checks, bitmap encoding and body-composition standard ranges. CurUser is shared
 * with ComputationalFormula, and GetFatCotrlValue here reads it as well, so it must be set before
 * they run. SoprtGuide chains GetMaxMinValueBySex, which calls
 * ComputationalFormula.GetStandardMuscle, so its muscle range follows CurUser's height and sex
 * rather than its own arguments. The date helpers build a fresh SimpleDateFormat on every call and
 * work in the default time zone.
 */
package com.lorderix.publicmethod;

import android.graphics.Bitmap;

import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserBean;

import java.io.ByteArrayOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublicMethod {
	// 当前填写的用户信息
	public static UserBean CurUser;
	// 当前登录uid
	public static int LoginUserID = 0;
	// 自己最新的所有参数(用于我的身材显示)
	public static PersonalSetBean LastPersonalset;
	public static String LoginUserName;
	public static String LoginPassWord;

	public static int LoginUserID_des = 0;
	// 人体成分中的步数记录
	public static double PersonalStep = 0.0;
	public static String NincName;
	// 用户类型(社区用户--male/female非社区用户已登录--un_male/un_female,社区未登录用户，人体成分未登录用户-- male_log/female_log)
	public static String userType = "";
	public static int BodyAge = 0;
	public static String TitelName;
	public static double bodyFat = 0;// 定义scroview当前添加脂肪
	public static double bodyMuscle = 0;// 定义scroview当前添加的肌肉
	public static Boolean shyozjtc = false;//有重启(用于判断是否注销,界面统一)
	/**判断下载范需要使用*/
	public static int foodRefresh=0;	
	public static Boolean IsClearData =false;
	// 7天的缩写 28天的缩写
	public static String[] Month28 = { "1", "2", "周三", "周四", "周五", "周六", "周日" };

	/**
	 * The pattern keeps its embedded and trailing spaces, so the returned text ends in whitespace.
	 */
	public static String GetCurDate() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	public static String GetCurDateDay() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Same format as GetDateJavautilString below, one taking the java.sql.Date imported here and
	 * the other a java.util.Date.
	 */
	public static String GetDateString(Date now) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String str = formatter.format(now);
		return str;
	}

	public static String GetDateJavautilString(java.util.Date now) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String str = formatter.format(now);
		return str;
	}

	public static String GetCurDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * JPEG at quality 100 still re-encodes lossily and has no alpha channel, so transparency does
	 * not survive.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// compress 第2个参数是压缩质量，100表示不压缩
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();

	}

	/** 返回星期几 */
	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		// DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the Sunday-first
		// weekDays table.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * 功能描述：返回日期的下N天
	 * 
	 * @param date
	 *            日期 n 要加的天数
	 * @return
	 */
	public static Date getDate(Date date, int days) {
		// Formatting to "yyyy-MM-dd" and parsing back drops the time of day, so the result is
		// midnight of the shifted day; negative days move backward.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _date = sdf.format(c.getTime());
		return Date.valueOf(_date);
	}

	/**
	 * 功能描述：返回日期的下N天
	 * 
	 * @param date
	 *            日期 n 要加的天数
	 * @return
	 */
	public static Date getDateByjavauitl(java.util.Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _date = sdf.format(c.getTime());
		return Date.valueOf(_date);
	}

	/**
	 * 功能描述：返回日期的下N天
	 * 
	 * @param date
	 *            日期 n 要加的天数
	 * @return
	 */
	public static String getStringDate(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.DATE, days);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _date = sdf.format(c.getTime());
		return _date;
	}

	/**
	 * 功能描述：日期转字符串
	 * 
	 * @param date
	 *            日期
	 * @return
	 */
	public static String getString(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String _date = sdf.format(c.getTime());
		return _date;
	}

	/**
	 * 功能描述：返回日期直接相差天数
	 * 
	 * @param s1
	 *            日期字符串
	 * @param s2
	 *            日期字符串
	 * @return
	 */
	public static int CountDateDays(String s1, String s2) throws Exception {
		// Both inputs are flattened to digits by ConvtToyyyymmmdddhhhmmmss, so they are expected
		// as "yyyy-MM-dd HH:mm:ss" text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		String s = ConvtToyyyymmmdddhhhmmmss(s1);
		String s3 = ConvtToyyyymmmdddhhhmmmss(s2);
		java.util.Date d1 = (java.util.Date) sdf.parseObject(s);

		java.util.Date d2 = (java.util.Date) sdf.parseObject(s3);

		// Division truncates toward zero before abs, so 47 hours apart counts as 1 day.
		return (int) Math.abs((d1.getTime() - d2.getTime()) / 86400000);
	}

	private static String ConvtToyyyymmmdddhhhmmmss(String desStr) {
		String reulstStr = "";
		// Dashes and colons become spaces and the pieces are joined; a double space yields an
		// empty piece that adds nothing.
		String[] tmpStr = desStr.replace('-',' ').replace(':', ' ').split(" ");
		for (int i = 0; i < tmpStr.length; i++) {
			reulstStr += tmpStr[i];
		}
		return reulstStr;
	}

	public static String getDateString(Date date, int days) {
		String sDate = new SimpleDateFormat("M月d日").format(date);
		// Every case but 365, including unlisted values, yields month and day; 365 yields a
		// two-digit year and month.
		switch (days) {
		case 7:
			sDate = new SimpleDateFormat("M月d日").format(date);
			break;
		case 30:
			sDate = new SimpleDateFormat("M月d日").format(date);
			break;
		case 90:
			sDate = new SimpleDateFormat("M月d日").format(date);
			break;
		case 365:
			sDate = new SimpleDateFormat("yy年M月").format(date);
		}
		return sDate;
	}

	public static String getDateStringEn(Date date, int days) {
		String sDate = new SimpleDateFormat("M-d").format(date);
		// Same choice as getDateString with numeric separators in place of 年/月/日.
		switch (days) {
		case 7:
			sDate = new SimpleDateFormat("M-d").format(date);
			break;
		case 30:
			sDate = new SimpleDateFormat("M-d").format(date);
			break;
		case 90:
			sDate = new SimpleDateFormat("M-d").format(date);
			break;
		case 365:
			sDate = new SimpleDateFormat("yy-M").format(date);
		}
		return sDate;
	}

	public static String[] getMonth() {

		Calendar c = Calendar.getInstance();
		// 因为月份是从0开始，所以这里要加1 
		int  month = c.get(Calendar.MONTH) + 1;//当前月
		int year=c.get(Calendar.YEAR);
		// One label per day of the current month, "1" up to 28–31, e.g. 29 labels in a leap-year
		// February.
		int monthcount=GetMonthDayCount(year, month);
		 
		String[] months=new String[monthcount];
		for (int i=0;i<monthcount;i++){
			months[i]=String.valueOf(i+1);
		}
		return months;

	}

	/**
	 * 
	 * @param fan
	 *            //脂肪
	 * @param muscle
	 *            //肌肉
	 * @param weight
	 *            //体重
	 * @param sex
	 *            //性别
	 * @return
	 */
	public static String SoprtGuide(double fan, double muscle, double weight,String sex) {
		// 运动建议model
		double pbf = fan / weight * 100;
		 
		// p1 and p2 are body-fat percentage thresholds: 20/17 for sex "1", 30/24 for any other
		// value.
		double p1; 
		double p2;  
		if ("1".equals(sex)) {
			p1 = 20;
			p2 = 17;
		} else {
			p1 = 30;
			p2 = 24;
		}
		//标准肌肉分级,女标准肌肉量，男标准肌肉量
		double[] muscleStandard = GetMaxMinValueBySex(8, weight, Integer.parseInt(sex));
		// m1 is the midpoint of the standard muscle range, m2 its lower bound, e.g. standard
		// muscle 50 → range 45–55, m1 50, m2 45. Integer.parseInt(sex) throws for non-numeric sex.
		double m1 = muscleStandard[0] + (muscleStandard[1] - muscleStandard[0])
				/ 2; 
		double m2 = muscleStandard[0];  
		String result="";
		// Fat is checked before muscle; e.g. fat 12 of weight 60 → pbf 20, which a "1" user meets
		// at p1. Muscle exactly equal to m2, or at least m1, falls through to the final message.
		if (pbf >= p1) {
			result="您的体脂肪超标，请按我们的建议进行减脂锻炼";
		} else if (pbf < p1 && pbf >= p2) {
			result="您的体脂肪略多，请按我们的建议进行减脂锻炼，以达到理想程度";
		} else if (pbf < p2 && muscle < m1 && muscle > m2) {
			result="您的肌肉量略有不足，请按我们的建议进行增肌锻炼";
		} else if (pbf < p2 && muscle < m2) {
			result="您的肌肉量较低，请按我们的建议进行增肌锻炼";
		} else {
			result="您的身体状况很好，请保持";
		}
		return result;
	}

	/*
	 * 根据用户的年份月份,获曾改月的总天数
	 */
	public static int GetMonthDayCount(int _year,int _month) {
		// A month outside 1–12 matches no case and returns 0.
		int dayCount = 0;
		switch (_month) {
		case 1: // 31天的月份
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			dayCount = 31;
			break;
		case 4: // 30天的月份
		case 6:
		case 9:
		case 11:
			dayCount = 30;
			break;
		case 2: // 2月份
			// && binds tighter than ||, giving the leap rule: divisible by 4 but not 100, or by
			// 400; 1900 → 28, 2000 → 29.
			if ((_year % 4 == 0) && (_year % 100 != 0) || _year % 400 == 0) // 计算是否为闰年
				dayCount = 29; // 闰年2月多加一天
			else
				dayCount = 28;
			break;
		}
		return dayCount;
	}

	/**
	 * 判断邮箱是否合法
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// Accepts letters, digits, _, - and . before @, then either dot-ended labels or a
		// bracketed three-octet prefix, and a final 2–4 letters or 1–3 digits with an optional
		// closing bracket; matches() requires the whole string, and a longer final label fails.
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);

		return m.matches();
	}

	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits with a leading 1; matches() rejects any extra characters.
		Pattern p = Pattern.compile("^1\\d{10}");
		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	/**
	 * 计算标准HW标准体重(根据身高)
	 * 
	 * @return
	 */
	public static double GetStandardWeigth(double _heigth) {
		// 根据性别用不同公式计算标准体重
		return CurUser.mSex.equals("1") ? 0.00452 * _heigth * _heigth
				- 0.55564 * _heigth + 26.3657
				: 0.00465 * _heigth * _heigth - 0.5998 * _heigth + 29.99886;

	}

	/**
	 * (人体成分分析仪)脂肪控制
	 * 
	 * @param mfat
	 *            // 脂肪
	 * @param weight
	 *            //体重
	 */
	public static double GetFatCotrlValue(double mfat,double weight) {
		// A negative result is fat to lose and a positive one fat to gain, e.g. female, weight 60,
		// fat 20 → 20 > 16.8 → 13.8 − 20 = −6.2. Fat between the target and the upper limit
		// (23–28% female, 15–20% male) matches no branch and stays 0.
		double fatctrol = 0.0;

		if (CurUser.mSex.equals("2"))// 女
		{
			if (mfat > weight * 0.28)
				fatctrol = weight * 0.23 - mfat;
			else if (mfat < weight * 0.18)
				fatctrol = weight * 0.18 - mfat;
			else if (weight * 0.18 <= mfat && mfat <= 0.23 * weight)
				fatctrol = 0.0;
		} else// 男
		{
			// 设置体脂分级
			if (mfat > 0.2 * weight)
				fatctrol = 0.15 * weight - mfat;
			else if (mfat < weight * 0.1)
				fatctrol = weight * 0.1 - mfat;
			else if (0.1 * weight <= mfat && mfat <= 0.15 * weight)
				fatctrol = 0.0;
		}

		return fatctrol; // 返回脂肪控制值
	}

	/**
	 * Returns {min, max} as fractions of weight, e.g. item 1, weight 60 → {54, 66}; an unknown
	 * item id leaves {0, 0}.
	 */
	public static double[] GetMaxMinValue(int itemID,double weight) {
		double[] standrads = new double[2];
		switch (itemID) {
		case 2:
			// 标准最小值
			standrads[0] = weight * 0.54;
			// 标准最大值
			standrads[1] = weight * 0.66;
			break;
		case 1:
			// 标准最小值
			standrads[0] = weight * 0.9;
			// 标准最大值
			standrads[1] = weight * 1.1;
			break; 
		case 6:
			// 标准最小值
			standrads[0] = weight * 0.1395;
			// 标准最大值
			standrads[1] = weight * 0.1705;
			break;
		case 7:
			// 标准最小值
			standrads[0] = weight * 0.045;
			// 标准最大值
			standrads[1] = weight * 0.055;
			break;
		case 99:// 水分
			standrads[0] = weight * 0.25;
			standrads[1] = weight * 0.35;
			break;
		case 98://内脏脂肪
			standrads[0] = weight * 0.05;
			standrads[1] = weight * 0.15;
			break; 
		}
		return standrads;
	}

	/**
	 * 
	 * @param itemID
	 *            //项目id
	 * @param weight
	 *            //体重
	 * @param sex
	 *            //0，女，1，男
	 * @return
	 */
	public static double[] GetMaxMinValueBySex(int itemID,double weight,int sex) { 
		// Item 8 ignores both weight and sex and uses ComputationalFormula.GetStandardMuscle ±10%;
		// item 9 gives the same range for both sexes, and item 11 returns fixed percentages;
		// unknown ids give {0, 0}.
		double[] standrads = new double[2];
		switch (itemID) { 
		case 5:// 脂肪
			if (sex == 1) {
				// 标准最小值
				standrads[0] = weight * 0.1;
				// 标准最大值
				standrads[1] = weight * 0.2;
			} else {
				// 标准最小值
				standrads[0] = weight * 0.18;
				// 标准最大值
				standrads[1] = weight * 0.28;
			}
			break; 
		case 8:// 肌肉
			// 标准最小值
			standrads[0] = ComputationalFormula.GetStandardMuscle() * 0.9;
			// 标准最大值
			standrads[1] = ComputationalFormula.GetStandardMuscle() * 1.1;
			break; 
		case 9:// 标准腰臀比
			if (sex == 1) {
				// 标准最小值
				standrads[0] = weight * 0.75 * 0.9;
				// 标准最大值
				standrads[1] = weight * 0.75 * 1.1;
			} else {
				// 标准最小值
				standrads[0] = weight * 0.75 * 0.9;
				// 标准最大值
				standrads[1] = weight * 0.75 * 1.1;
			}
			break;
		case 11:// 脂肪控制值
			if (sex == 1) {
				// 标准最小值
				standrads[0] = 10;
				// 标准最大值
				standrads[1] = 20;
			} else {
				// 标准最小值
				standrads[0] = 18;
				// 标准最大值
				standrads[1] = 28;
			}
			break; 
		}
		return standrads;
	}

	public static ArrayList<String> getMonths(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int  year=c.get(Calendar.YEAR);

		ArrayList<String> m = new ArrayList<String>();
		// Every day of the date's year as "M月d日", 365 or 366 entries.
		for(int i=1;i<=12;i++){
			int daycount=GetMonthDayCount(year,i);
			for(int j=1;j<=daycount;j++){
				m.add(i+"月"+j+"日");
			}
		}
		return m;
	}

	public static ArrayList<String> getQuarters(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int  year=c.get(Calendar.YEAR);

		int month=c.get(Calendar.MONTH)+1; 
		ArrayList<String> m = new ArrayList<String>();
		// Picks the calendar quarter holding the date, e.g. May → April 1 to June 30, 91 entries.
		if (month<=3){
			for(int i=1;i<=3;i++){
				int daycount=GetMonthDayCount(year,i);
				for(int j=1;j<=daycount;j++){
					m.add(i+"月"+j+"日");
				}


			}
		}else if (month<=6){

			for(int i=4;i<=6;i++){
				int daycount=GetMonthDayCount(year,i);
				for(int j=1;j<=daycount;j++){
					m.add(i+"月"+j+"日");
				}
			} 
		}else if(month<=9){
			for(int i=7;i<=9;i++){
				int daycount=GetMonthDayCount(year,i);
				for(int j=1;j<=daycount;j++){
					m.add(i+"月"+j+"日");
				}
			} 
		}else{

			for(int i=10;i<=12;i++){
				int daycount=GetMonthDayCount(year,i);
				for(int j=1;j<=daycount;j++){
					m.add(i+"月"+j+"日");
				}
			} 
		}
		 
		return m;
	}

	public static ArrayList<String> getDays(Date date){
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int  year=c.get(Calendar.YEAR);

		int month=c.get(Calendar.MONTH)+1; 
		// One "d日" label per day of the date's month.
		int dayCount = GetMonthDayCount(year,month);
		ArrayList<String> m = new ArrayList<String>();
		for(int i=1;i<=dayCount;i++){
			m.add(i+"日");
		}

		return m;
	}

	public static ArrayList<String> getWeeks(){
		  
		// Monday-first, unlike the Sunday-first table in getWeekOfDate.
		ArrayList<String> m = new ArrayList<String>();
		m.add("周一");
		m.add("周二");
		m.add("周三");
		m.add("周四");
		m.add("周五");
		m.add("周六");
		m.add("周日"); 
		return m;
	}
}
