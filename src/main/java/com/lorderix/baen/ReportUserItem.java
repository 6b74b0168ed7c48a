/*
 * Groups a user's weight records and fat records as two lists. The constructor creates both empty,
 * so callers can add to them without null checks.
 */
package com.lorderix.baen;

import java.util.ArrayList;
import java.util.List;

public class ReportUserItem {
	
	public List<UserItemInfoBean> WeightItems;
	public List<UserItemInfoBean> FatItems;
	
	public ReportUserItem() {
		 WeightItems = new ArrayList<UserItemInfoBean>();
		 FatItems = new ArrayList<UserItemInfoBean>();
	}
}
