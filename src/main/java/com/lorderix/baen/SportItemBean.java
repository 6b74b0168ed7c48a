/*
 * Holds one sport definition: ID, name, unit, MET value, calories, a time span, remarks and an int
 * custom flag.
 */
package com.lorderix.baen;

public class SportItemBean {
	public String mSportID;//运动ID
	public String mSportName;//运动名称
	public String mUint;//单位
	public float mMET;//等量代谢值
	public double mCaloriesValue;//热量
	public int mTimeSpan;//1分钟由此运动产生的热量
	public String mRemarks;//备注
	public int mIsCustoms;//是否为自定义
	/**
	 * uintcal is stored in mCaloriesValue and isMy in mIsCustoms.
	 */
	public SportItemBean(String sportid, String sportname,String uint,float met,double uintcal,int timespan,String remarks,int isMy){
		mSportID=sportid;
		mSportName=sportname;
		mUint=uint;
		mMET=met;
		mCaloriesValue=uintcal;
		mTimeSpan=timespan;
		mRemarks=remarks;
		mIsCustoms=isMy;
	}
	public SportItemBean(){}

}
