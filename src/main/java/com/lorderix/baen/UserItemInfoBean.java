/*
 * Holds one test result for a checkup item: user, item and evaluation IDs, the value, summary,
 * date, machine model, remarks and upload flag.
 */
package com.lorderix.baen;

public class UserItemInfoBean {
	public int mID;
	public int mItemID;//项目ID
	public int mUserID;//用户ID
	public int mCID;//综合评估ID
	public double mTestValue;//测试值
	public String mSummary;//本项简介
	public String mTestDate;//测试时间
	public String mMacModel;//机器型号
	public String mRemarks;//备注
	public String mIsUpload;//是否已上传
	/**
	 * Parameters come in the order id, userid, itemid, while the fields declare item ID before
	 * user ID. All are ints, so a swapped call compiles.
	 */
	public UserItemInfoBean(int id,int userid,int itemid,int cid,double testvalue,String summary,String testdate,
			String macmodel,String remarks,String isupload){
		mID=id;
		mItemID=itemid;
		mUserID=userid;
		mCID=cid;
		mTestValue=testvalue;
		mSummary=summary;
		mTestDate=testdate;
		mMacModel=macmodel;
		mRemarks=remarks;
		mIsUpload=isupload;		
	}
	public UserItemInfoBean(){}
}
