package com.lorderix.baen;

/**
 * There is no constructor; every field starts at 0 or null until assigned.
 */
public class FoodBean {
	
	/*分类表*/
	public int mClassId;//分类ID
	public String mClassName;//分类名称
	/*参考食物信息表*/
	public String mFoodName;//食物名称
	public float mIntakeValue;//摄入量（克）
	public float mCaloriesValue;//卡路里
	public String mUnit;//单位
	public String mType;//类型

}
