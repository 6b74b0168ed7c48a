/*
 * Holds one dated test value with its month and day. The four-argument constructor starts Count at
 * 1, while the empty one leaves it at 0.
 */
package com.lorderix.baen;

import java.util.Date;

public class UserItemDictionary {
	public Date TestDate;
	public double TestValue;
	public int Month;
	public int Day;
	public int Count;
	
	public UserItemDictionary(Date _testDate,double _testValue,int _month,int _day){
		TestDate = _testDate;
		TestValue = _testValue;
		Month = _month;
		Day = _day;
		Count = 1;
	}
	
	public UserItemDictionary(){}
}
