/*
 * Holds one pushed message for a user: display status, type, JSON content string and creation
 * time.
 */
package com.lorderix.baen;

public class UserMessagePushBean {
	public int mMessageID;//消息ID
	public int mUserID;//用户ID
	/**
	 * Kept as a String, so the codes 0, 1 and 2 are compared as strings.
	 */
	public String mPushStatus;//显示状态：0不显示  1未阅读显示  2已阅读显示
	public String mMessageType;//消息类型
	public String mContent;//消息内容（JSON格式）
	public String mCreateTime;//创建时间
	public UserMessagePushBean(int messageid,int userid,String pushstatus,String messagetype,
			String content,String createtime){
		mMessageID=messageid;
		mUserID=userid;
		mPushStatus=pushstatus;
		mMessageType=messagetype;
		mContent=content;
		mCreateTime=createtime;
	}
	public UserMessagePushBean(){}
}
