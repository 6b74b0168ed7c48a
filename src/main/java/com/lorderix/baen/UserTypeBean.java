/*
 * Holds a user's type with its own ID. mUserType is a String, so its codes are compared as
 * strings.
 */
package com.lorderix.baen;

public class UserTypeBean {
	public int mID ;
	public int mUserID;//用户ID
	public String mUserType;//用户类型（1机构，2家庭）
	public UserTypeBean(int id,int userid,String usertype){
		mID=id;
		mUserID=userid;
		mUserType=usertype;
		}
	public UserTypeBean(){}
}
