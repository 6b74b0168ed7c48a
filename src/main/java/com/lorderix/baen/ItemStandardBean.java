/*
 * Holds one standard range for a checkup item: a low and a high value with a description, keyed by
 * standard ID and item ID.
 */
package com.lorderix.baen;

/*
 * 项目标准表
 */
public class ItemStandardBean {
	public int mStandardID;//标准ID
	public int mItemID;//项目ID
	public float mMinValue;//低值
	public float mMaxValue;//高值
	public String mDescribe;//描述
	
	/**
	 * The third argument becomes mMinValue and the fourth becomes mMaxValue.
	 */
	public ItemStandardBean(int standard, 
			int itemid, 
			float minpercent,
			float maxpercent,
			String describe){
		mStandardID=standard;
		mItemID=itemid;
		mMinValue=minpercent;
		mMaxValue=maxpercent;
		mDescribe=describe;
	}
	public ItemStandardBean(){}
}
