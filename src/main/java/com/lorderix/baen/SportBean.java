/*
 * Describes one sport entry: an image ID, name, time and unit strings, calories and the string
 * sport ID it maps to. It implements Serializable so it can be written whole.
 */
package com.lorderix.baen;

import java.io.Serializable;

public class SportBean implements Serializable {
	public int img;//运动类型图片ID
	public String name; //运动名称
	public String time; //运动耗时
	public String unit; //运动单位
	public String sportID;// 对应的数据表SportItems 中的运动ID
	public double mCaloriesValue;//热量
	public SportBean(){}
	
	public SportBean(int img,String name,String time,String unit,String sportid,double calorie) {
		super();
		this.img = img;
		this.name = name;
		this.time = time;
		this.unit = unit;
		this.sportID = sportid;
		this.mCaloriesValue=calorie;
	}
	
	
	
}
