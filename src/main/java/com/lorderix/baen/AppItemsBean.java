/*
 * Holds one checkup item: its ID, name, value unit, remarks and description, set by the
 * five-argument constructor or left at defaults.
 */
package com.lorderix.baen;

/*
 * 体检项目表
 */
public class AppItemsBean {
	public int mItemID;//项目ID
	public String mItemName;//项目名称
	public String mUint;//值单位
	public String mRemarks;//备注
	public String mItemDesc; //项目说明
	
	public AppItemsBean(int itemid,
	String itemname,
	String uint,
	String remarks,
	String itemdesc)
	{
		mItemID = itemid;
		mItemName = itemname;
		mUint=uint;
		mRemarks=remarks;
		mItemDesc=itemdesc;
	}
	
	public AppItemsBean(){}
}
