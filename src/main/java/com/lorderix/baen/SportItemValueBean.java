package com.lorderix.baen;

public class SportItemValueBean  {
	public int mID;//ID
	public int mUserID;//用户ID
	public String mSportID;//运动
	public int mMovementTime;//运动时间
	public float mConsumptionCal;//消耗卡路里
	public String mTestDate;//测试时间
	public String mRemarks;//备注
	
	/**
	 * Argument order matches the field order. mMovementTime is an int, so time must be given in
	 * whole units.
	 */
	public SportItemValueBean(int id,int userid,String sportid,int movementtime,float consumptioncal
			,String testdate,String remarks)
	{
		mID=id;
		mUserID=userid;
		mSportID=sportid;
		mMovementTime=movementtime;
		mConsumptionCal=consumptioncal;
		mTestDate=testdate;
		mRemarks=remarks;
		
	}

	/**
	 * All fields stay 0 or null until set.
	 */
	public SportItemValueBean(){}

	/**
	 * @return the mID
	 */
	public int getmID() {
		return mID;
	}

	/**
	 * @param mID the mID to set
	 */
	public void setmID(int mID) {
		this.mID = mID;
	}

	/**
	 * @return the mUserID
	 */
	public int getmUserID() {
		return mUserID;
	}

	/**
	 * @param mUserID the mUserID to set
	 */
	public void setmUserID(int mUserID) {
		this.mUserID = mUserID;
	}

	/**
	 * @return the mSportID
	 */
	public String getmSportID() {
		return mSportID;
	}

	/**
	 * @param mSportID the mSportID to set
	 */
	public void setmSportID(String mSportID) {
		this.mSportID = mSportID;
	}

	/**
	 * @return the mMovementTime
	 */
	public int getmMovementTime() {
		return mMovementTime;
	}

	/**
	 * @param mMovementTime the mMovementTime to set
	 */
	public void setmMovementTime(int mMovementTime) {
		this.mMovementTime = mMovementTime;
	}

	/**
	 * @return the mConsumptionCal
	 */
	public float getmConsumptionCal() {
		return mConsumptionCal;
	}

	/**
	 * @param mConsumptionCal the mConsumptionCal to set
	 */
	public void setmConsumptionCal(float mConsumptionCal) {
		this.mConsumptionCal = mConsumptionCal;
	}

	/**
	 * @return the mTestDate
	 */
	public String getmTestDate() {
		return mTestDate;
	}

	/**
	 * @param mTestDate the mTestDate to set
	 */
	public void setmTestDate(String mTestDate) {
		this.mTestDate = mTestDate;
	}

	/**
	 * @return the mRemarks
	 */
	public String getmRemarks() {
		return mRemarks;
	}

	/**
	 * @param mRemarks the mRemarks to set
	 */
	public void setmRemarks(String mRemarks) {
		this.mRemarks = mRemarks;
	}
	
	
}
