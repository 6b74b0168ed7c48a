/*
 * Holds one user's account and profile: ID, icon, names, password, height, weight, sex, birthday,
 * mobile, enabled flag, login type, key and times, and remarks.
 */
package com.lorderix.baen;

public class UserBean {
	public int mUserID;//用户ID
	public String mUserIco;//用户头像
	public String mUserName;//用户名
	public String mUSerNickName;//用户昵称
	public String mPassword;//登录密码
	public double mHeight;//身高（厘米）
	public double mWeight;//体重
	public String mSex;//性别 
	public String mBirthday;//生日
	public String mMobile;//手机
	public String mIsUse;//是否启用
	public String mLoginType;//登录类型
	public String mRegisterTime;//注册时间
	public String mLoginKey;//登录秘钥
	public String mLastLoginTime;//最后登录时间
	public String mRemarks;//备注

	/**
	 * Parameter order differs from field order here: registertime comes before logintype. Both are
	 * Strings, so passing them in field order compiles and stores them swapped.
	 */
	public UserBean(int userid,String userico,String username,String usernickname,String password,
			double height,double weight,String sex,String birthday,String mobile,String isuse,String registertime,
			String logintype,String loginkey,String lastlogintime,String remarks){
		mUserID=userid;
		mUserIco=userico;
		mUserName=username;
		mUSerNickName=usernickname;
		mPassword=password;
		mHeight=height;
		mWeight=weight;
		mSex=sex;
		mBirthday=birthday;
		mMobile=mobile;
		mIsUse=isuse;
		mLoginType=logintype;
		mRegisterTime=registertime;
		mLoginKey=loginkey;
		mLastLoginTime=lastlogintime;
		mRemarks=remarks;	
	}
	
	public UserBean(){}
}
