/*
 * Holds one family-member link between a member ID and a user ID, with type, relationship name,
 * add time and remarks. It has only the full constructor, so every field must be passed in.
 */
package com.lorderix.baen;

/*
 * 家庭成员信息表
 */
public class AppUserMembersBean {
	public int mID;//ID
	public int mMemberID;//成员ID
	public int mUserID;//用户ID
	public String mMemberType;//成员类型(手机号)
	public String mRelationshipName;//关系名称
	public String mAddTime;//添加时间
	public String mRemarks;//备注
	
	public AppUserMembersBean(int id,
	int memberid,	
	int userid,
	String membertype,
	String relationshipname,
	String addtime,
	String remarks)
	{	
		mID=id;
		mMemberID=memberid;
		mUserID=userid;
		mMemberType=membertype;
		mRelationshipName=relationshipname;
		mAddTime=addtime;
		mRemarks=remarks;
	}

}
