/*
 * Holds one reference food entry: food and category IDs, name, calories, a per-gram value and a
 * pinyin code. It implements Serializable so instances can be written with Java serialization.
 */
package com.lorderix.baen;

import java.io.Serializable;

public class FoodDictionaryBean implements Serializable {
	public int mFoodID;//食物ID
	public int mClassId;//分类ID
	public String mFoodName;//食物名称
	public float mCaloriesValue;//卡路里
	public float mGramValue;//每克数量
	public String mPYCode;//拼音代码
	/**
	 * The first two arguments are both ints, so swapping food ID and category ID still compiles.
	 */
	public FoodDictionaryBean(int foodid,int classid,String foodname,float caloriesvalue,
			float gramvalue,String pycode)
	{
		mFoodID=foodid;
		mClassId=classid;
		mFoodName=foodname;
		mCaloriesValue=caloriesvalue;
		mGramValue=gramvalue;	
		mPYCode=pycode;
	}
	public FoodDictionaryBean(){
		
	}
}
