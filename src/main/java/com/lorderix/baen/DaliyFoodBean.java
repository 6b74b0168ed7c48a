package com.lorderix.baen;

/*
 * 每日饮食内容记录表
 */
public class DaliyFoodBean {
	public int mID;//ID
	public int mUserID;//用户ID
	public int mFoodID;//食物
	public String mFoodName;//食物名称
	/**
	 * Intake and calorie values are float, so sums over many records carry float rounding.
	 */
	public float mIntakeValue;//摄入量（克）
	public float mCalorieValue;//卡路里
	public String mIntakeDate;//摄入时间
	public String mType;//类型
	public String mRemarks;//备注
	
	/**
	 * foodid comes before userid here, unlike the field order, so two swapped ints still compile.
	 * Dates and type codes are kept as plain strings.
	 */
	public DaliyFoodBean(int id, int foodid,int userid, String foodname,float intake,float calorie
			,String intakedate,String type,String remarks){
		mID = id;
		mUserID = userid;
		mFoodID = foodid;
		mFoodName = foodname;
		mIntakeValue = intake;
		mCalorieValue = calorie;
		mIntakeDate = intakedate;
		mType = type;
		mRemarks = remarks;		
	}
	/**
	 * Numbers stay 0 and strings stay null until the setters run.
	 */
	public DaliyFoodBean(){}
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
	 * @return the mFoodID
	 */
	public int getmFoodID() {
		return mFoodID;
	}
	/**
	 * @param mFoodID the mFoodID to set
	 */
	public void setmFoodID(int mFoodID) {
		this.mFoodID = mFoodID;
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
	 * @return the mFoodName
	 */
	public String getmFoodName() {
		return mFoodName;
	}
	/**
	 * @param mFoodName the mFoodName to set
	 */
	public void setmFoodName(String mFoodName) {
		this.mFoodName = mFoodName;
	}
	/**
	 * @return the mIntakeValue
	 */
	public float getmIntakeValue() {
		return mIntakeValue;
	}
	/**
	 * @param mIntakeValue the mIntakeValue to set
	 */
	public void setmIntakeValue(float mIntakeValue) {
		this.mIntakeValue = mIntakeValue;
	}
	/**
	 * @return the mCalorieValue
	 */
	public float getmCalorieValue() {
		return mCalorieValue;
	}
	/**
	 * @param mCalorieValue the mCalorieValue to set
	 */
	public void setmCalorieValue(float mCalorieValue) {
		this.mCalorieValue = mCalorieValue;
	}
	/**
	 * @return the mIntakeDate
	 */
	public String getmIntakeDate() {
		return mIntakeDate;
	}
	/**
	 * @param mIntakeDate the mIntakeDate to set
	 */
	public void setmIntakeDate(String mIntakeDate) {
		this.mIntakeDate = mIntakeDate;
	}
	/**
	 * @return the mType
	 */
	public String getmType() {
		return mType;
	}
	/**
	 * @param mType the mType to set
	 */
	public void setmType(String mType) {
		this.mType = mType;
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
