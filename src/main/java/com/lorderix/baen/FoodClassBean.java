/*
 * Holds one food category with ID, name, description and remark, set by the constructor or left at
 * defaults by the empty one.
 */
package com.lorderix.baen;

/*
 * 分类表
 */
public class FoodClassBean {
	public int mClassId;
	public String mClassName;
	public String mClassDesc;
	public String mRemark;//备注
	public FoodClassBean(int classid, String classname,String classdesc,String remark){
		mClassId = classid;
		mClassName = classname;
		mClassDesc = classdesc;
		mRemark = remark;	
	}
	public FoodClassBean(){}
}
