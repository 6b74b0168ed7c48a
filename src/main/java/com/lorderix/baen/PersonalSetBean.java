/*
 * Holds one user's plan settings: target weight, reminder way and time, plan dates, completion
 * date and remarks. It also holds weekly weight, movement and food values, sleep time, step length
 * and a target step count, all set by the fifteen-argument constructor.
 */
package com.lorderix.baen;

public class PersonalSetBean {
	public int mID;
	public int mUserID;//用户ID
	public double mTargetWeight;//目标体重
	public String mRemindWay;//提醒方式（每日开始执行运动计划时提醒，时间间隔提醒）如果该字段为空或者空字符串则该用户不需要提醒,格式如下:idx:0 时间:12:00
	public String mRemindTime;//提醒时间（意想时间格式）格式如下:idx:0 时间:12:00
	public String mStartDate;//执行开始时间
	public String mEndDate;//执行结束时间
	public String mCompletedTargetDate;//完成目标日期
	public String mRemarks;//备注
	public double mWeekWeight;
	public int mMovementWeight;
	public int mFoodWeight;
	public String mSleepTime;
	public double mStepLength;
	public int mTargetStepCount;
	
	/**
	 * Argument order must match exactly. The six Strings from remindway to remarks sit side by
	 * side, as do movementWeight and foodWeight, so a swap among them compiles silently.
	 */
	public PersonalSetBean(int id,int userid,double targetweight,String remindway,String remindtime,
			String startdate,String enddate,String completedtargetdate,String remarks, double weekWeight, int movementWeight, int foodWeight,
			String sleepTime, double stepLength, int targetStepCount)
	{
		mID=id;
		mUserID=userid;
		mTargetWeight=targetweight;
		mRemindWay=remindway;
		mRemindTime=remindtime;
		mStartDate=startdate;
		mEndDate=enddate;
		mCompletedTargetDate=completedtargetdate;
		mRemarks=remarks;	
		mWeekWeight=weekWeight;
		mMovementWeight=movementWeight;
		mFoodWeight=foodWeight;
		mSleepTime=sleepTime;
		mStepLength=stepLength;
		mTargetStepCount=targetStepCount;
	}
	
	/**
	 * Leaves every String null and every number zero. Per its field comment, a null mRemindWay
	 * means the user gets no reminder.
	 */
	public PersonalSetBean(){
		
	}
}
