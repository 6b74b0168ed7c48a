/*
 * Holds one comprehensive evaluation for a user: its score, summary, test date, remarks and a sync
 * status, keyed by mCID.
 */
package com.lorderix.baen;

public class UserComprehensiveEvaluationInfoBean {
	public int mCID;
	public int mUserID;//用户ID
	public double mTestScore;//测试值
	public String mSummary;//本次综合评估简介
	public String mTestDate;//测试时间
	public String mRemarks;//备注
	/**
	 * Stored as a String, so the field comment's 0 and 1 must be compared as "0" and "1", not as
	 * ints.
	 */
	public String mSynchronizedStatus;//数据同步状态（0未锁定，1锁定）
	public UserComprehensiveEvaluationInfoBean(int cid,int userid,double testscore,String summary,String testdate,
			String remarks,String synchronizedstatus){
		mCID=cid;
		mUserID=userid;
		mTestScore=testscore;
		mSummary=summary;
		mTestDate=testdate;
		mRemarks=remarks;
		mSynchronizedStatus=synchronizedstatus;
		}
	public UserComprehensiveEvaluationInfoBean(){}
}
