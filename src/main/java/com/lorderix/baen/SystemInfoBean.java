/*
 * Holds a language setting with its ID and remarks.
 */
package com.lorderix.baen;

public class SystemInfoBean {
	public int mID ;
	public String mLanguage;//语言
	public String mRemarks;//备注
	public SystemInfoBean(int id,String language,String remarks)
	{
		mID=id;
		mLanguage=language;
		mRemarks=remarks;	
	}
	public SystemInfoBean(){}
}
