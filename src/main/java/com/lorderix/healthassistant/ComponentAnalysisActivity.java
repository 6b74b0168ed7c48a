/*
 * Shows the current user's body-composition test results as an expandable list, with abnormal
 * items first and normal items after. onCreate opens the database, then getItemInfo loads the
 * user's items and gives each a [min, max] reference range and a low, high or normal label. It
 * fills NomalList with the abnormal entries followed by the normal ones and counts the abnormal
 * ones in notNomalCount. MyAdapter1 maps group positions onto that list around two header rows, at
 * 0 and notNomalCount + 1, and gives each item group one child with a range bar and advice. The
 * group listeners reuse the same header positions, so headers stay closed and only one item is
 * open at a time.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderix.baen.AppItemsBean;
import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类功能说明：成分检测
 *
 */
public class ComponentAnalysisActivity extends Activity{
	
	/**
	 * Opened in onCreate before getItemInfo runs, then queried again by the adapter for the item
	 * name and unit in every item group and child view.
	 */
	private DBManager			mDBManager							= null;

	/**
	 * Replaced entirely by getItemInfo. Its size plus the two headers gives the group count, so it
	 * must stay the same length as NomalList.
	 */
	private List<UserItemInfoBean> UserItems                        = new ArrayList<UserItemInfoBean>();
	/**
	 * The ordered list the adapter reads: the notNomalCount abnormal entries first, then every
	 * normal entry, so its size equals UserItems.size().
	 */
	private List<UserItemStandard> NomalList                        = new ArrayList<UserItemStandard>();
	/**
	 * Holds normal entries only while getItemInfo runs, so they can be appended after all abnormal
	 * ones.
	 */
	private List<UserItemStandard> tmpNomalList                     = new ArrayList<UserItemStandard>();
	/**
	 * Also fixes where the second header sits, at group notNomalCount + 1. Example: with 2
	 * abnormal items the headers are groups 0 and 3.
	 */
	private int notNomalCount                                    = 0;  //非正常的数量
	
	/**
	 * Limited to one fraction digit in onCreate and used for test values and range bounds, so
	 * 23.456 shows as 23.5 and 20.0 as 20.
	 */
	NumberFormat ddf1= NumberFormat.getNumberInstance();//数字格式组件
	private Button btnBack;
	private TextView textViewTitle;
	
	/**
	 * Kept so the adapter can inflate its row layouts.
	 */
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.gavin_view_analysis_component_listview_item);
		// Captured by the expand listener below, so it must stay effectively final.
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.exlistview);
		
		mDBManager = new DBManager(this);
		// The database must be ready before getItemInfo queries it.
		mDBManager.initDatabase();
		
		// Set before getItemInfo, which formats each TestValue string with this formatter.
		ddf1.setMaximumFractionDigits(1);

		// Must run before the adapter is attached, because getGroupCount, the header positions and
		// NomalList all depend on what it computes.
		getItemInfo();
		
		
		elv.setAdapter(new MyAdapter1());
		//展开某一分组时收起其他分组，保证只有一个被打开
		elv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// The bound matches getGroupCount, so every group except the one just opened is
				// collapsed, headers included.
				for(int i=0;i<UserItems.size() + 2;i++) {
					if(groupPosition!=i)
					{
						elv.collapseGroup(i);
					}
				}
			}
		});

		//点击标题行时不展开
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,long id) {
				// Returning true consumes the click, so the two header rows do not expand on tap.
				// These are the same positions getGroupView draws as headers.
				if (groupPosition == 0 || groupPosition == notNomalCount + 1) {
					return true;
				}
				return false;
			}
		});
		
		textViewTitle = (TextView)findViewById(R.id.textView_titleBar);
		textViewTitle.setText("成分分析");
		btnBack = (Button)findViewById(R.id.btnBack);
		
		// Called after btnBack is looked up, because it registers the click handler on that
		// button.
		AddListener();
	}
	
	/**
	 * Result for one item: the source bean, its range [minValue, maxValue] from the PublicMethod
	 * helpers, the status label and the formatted value string shown in the list.
	 */
	private class UserItemStandard
	{
		private UserItemInfoBean item;
		private String standardTxt; //标准：正常、偏低、 偏胖等
		private double minValue;
		private double maxValue;
		private String TestValue;
	}
	
	/**
	 * Builds NomalList and notNomalCount from the current user's records in PublicMethod.CurUser.
	 * For each item it picks a reference range, compares the test value with it, and files the
	 * entry as abnormal or normal. Items 5, 8 and 9 take the first branch. Item 1 uses the
	 * standard weight derived from the user's height, and every other item uses the user's actual
	 * weight.
	 */
	private void getItemInfo()
	{
		//获得检测项目信息
		UserItems = mDBManager.getUserItemInfosForComponentAnalysis(PublicMethod.CurUser.mUserID);
		//获得标准体重
		double StandardWeight = PublicMethod.GetStandardWeigth(PublicMethod.CurUser.mHeight);
		
		//根据标准体体重和性别计算各检测项目的状态,加入到配置列表中
		for (int i = 0; i < UserItems.size(); i++) 
		{
			//设置处理标准
			UserItemStandard iStandard = new UserItemStandard();
			
			// Read as two entries below: index 0 is the lower bound and index 1 the upper bound.
			double[] stand;
			if (UserItems.get(i).mItemID == 5 || UserItems.get(i).mItemID == 9 || UserItems.get(i).mItemID == 8) 
			{
				// Item 5 gets a fixed range, and its stored value is rewritten in place on the
				// bean. Example: a stored 14 with mWeight 70 becomes 14 / 70 * 100 = 20, which
				// lies inside 18–28.
				if (UserItems.get(i).mItemID == 5)
				{
					stand = new double[2];
					//人体成分分析固定参考体脂率18-28
					stand[0] = 18;
					stand[1] = 28;
					//将体脂肪质量转为体脂率，方便与标准值做比较
					UserItems.get(i).mTestValue = UserItems.get(i).mTestValue / PublicMethod.CurUser.mWeight * 100;
				}
				else
				{
					// Items 8 and 9 get a sex-specific range from the standard weight, with mSex
					// parsed as an integer.
					stand = PublicMethod.GetMaxMinValueBySex(UserItems.get(i).mItemID, StandardWeight, Integer.parseInt(PublicMethod.CurUser.mSex));
				}
			}
			else
			{
				//体重用标准体重计算
				if (UserItems.get(i).mItemID == 1) 
				{
					stand = PublicMethod.GetMaxMinValue(UserItems.get(i).mItemID, StandardWeight);
				}
				else
				{
					stand = PublicMethod.GetMaxMinValue(UserItems.get(i).mItemID, PublicMethod.CurUser.mWeight);
				}
			}
			// The bounds count as normal: only a value strictly below stand[0] is low, and only
			// one strictly above stand[1] is high. Example: with 18–28, 28 is normal and 28.1 is
			// high.
			iStandard.minValue = stand[0];
			iStandard.maxValue = stand[1];
			//设置标准文字
			if (UserItems.get(i).mTestValue < stand[0])
			{
				// Item 1 uses thin/overweight wording and all other items use low/high. The
				// adapter's colors and child layouts match on these exact strings.
				if (UserItems.get(i).mItemID == 1)
				{
					iStandard.standardTxt = "偏瘦";
				}
				else
				{
					iStandard.standardTxt = "偏低";
				}
			}
			else if(UserItems.get(i).mTestValue > stand[1])
			{
				if (UserItems.get(i).mItemID == 1)
				{
					iStandard.standardTxt = "偏胖";
				}
				else
				{
					iStandard.standardTxt = "偏高";
				}
			}
			else {
				iStandard.standardTxt = "正常";
			}
			iStandard.item = UserItems.get(i);
			// Formatted after the item 5 conversion, so the list shows the percentage rather than
			// the stored value.
			iStandard.TestValue = ddf1.format(iStandard.item.mTestValue) + "";
			// Any entry not labeled normal counts toward notNomalCount and goes straight into
			// NomalList. This keeps abnormal items at the front in the order they were loaded.
			if(iStandard.standardTxt=="正常")
			{
				tmpNomalList.add(iStandard);
			}
			else
			{
				NomalList.add(iStandard);
				notNomalCount++;
			}
			
		}
		// Appending the normal entries last gives the layout the adapter relies on: NomalList
		// indices 0..notNomalCount-1 are abnormal and the rest are normal.
		for (int j = 0; j < tmpNomalList.size(); j++) 
		{
			NomalList.add(tmpNomalList.get(j));
		}
	}
	
	/**
	 * The back button just closes the activity.
	 */
	private void AddListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Maps group positions onto NomalList around two header rows. Example with 3 items, 1 of them
	 * abnormal: group 0 is a header, group 1 shows NomalList[0], group 2 is a header, and groups 3
	 * and 4 show NomalList[1] and NomalList[2]. Each call inflates a fresh view instead of reusing
	 * convertView.
	 */
	private  class MyAdapter1 extends BaseExpandableListAdapter
	{
		@Override
		public int getGroupCount() 
		{
			// Two headers plus one group per item.
			return UserItems.size() + 2;//固定模块+数量
		}
		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Each item group has a single detail child. Headers are kept from expanding by the
			// click listener.
			return 1;
		}
		
		/**
		 * Views are built straight from positions, so the object and id methods here return
		 * placeholders.
		 */
		@Override
		public Object getGroup(int groupPosition)
		{
			return null;
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) 
		{
			return null;
		}
		
		@Override
		public long getGroupId(int groupPosition) 
		{
			return 0;
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) 
		{
			return 0;
		}
	
		@Override
		public boolean hasStableIds()
		{
			return false;
		}
		
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) 
		{
			View  v = null;

			// Both header rows share one layout. The first hides its divider line and counts
			// abnormal items. The second counts normal items as NomalList.size() - notNomalCount.
			if (groupPosition == 0 || groupPosition == notNomalCount + 1) 
			{//要用布局，可用inflate动态获取
				v = LayoutInflater.from(activity).inflate(R.layout.gavin_view_exlistview_head, null);
				TextView toptitel_TextView = (TextView)v.findViewById(R.id.tv_title);
				
				if (groupPosition == notNomalCount + 1) {
					toptitel_TextView.setText("在您的检查项目中，已达标" + (NomalList.size() - notNomalCount) + "项：");
				}
				
				ImageView line_ImageView = (ImageView)v.findViewById(R.id.iv_line1);
				
				if (groupPosition == 0) {
					line_ImageView.setVisibility(View.INVISIBLE);
					toptitel_TextView.setText("在您的检查项目中，未达标" + notNomalCount + "项：");
				}
			}
			else 
			{
				v = LayoutInflater.from(activity).inflate(R.layout.gavin_view_exlistview_group_item, null);

				TextView state_TextView = (TextView)v.findViewById(R.id.txtview_groutitemstandradname);
				TextView groupItemName = (TextView)v.findViewById(R.id.txtview_groupitemname);
				TextView groupItemvalue = (TextView)v.findViewById(R.id.txtview_groutitemvalue);

				AppItemsBean itembean;
				// Positions 1..notNomalCount sit after one header, so the index is position - 1.
				// Later positions sit after both headers, so the index is position - 2. Example:
				// with notNomalCount 2, group 4 reads NomalList[2].
				if (groupPosition <= notNomalCount) 
				{
					state_TextView.setText(NomalList.get(groupPosition - 1).standardTxt);
					// The name and unit come from the database by item id, with one query per
					// view.
					itembean = mDBManager.getAppItemsBeanByid(NomalList.get(groupPosition - 1).item.mItemID);
					groupItemvalue.setText(NomalList.get(groupPosition - 1).TestValue);
				}
				else 
				{
					state_TextView.setText(NomalList.get(groupPosition - 2).standardTxt);
					itembean = mDBManager.getAppItemsBeanByid(NomalList.get(groupPosition - 2).item.mItemID);
					groupItemvalue.setText(NomalList.get(groupPosition - 2).TestValue);
				}
				
				//将体成分分析换为体脂率，其他的用相应的检测项目名称
				if (itembean.mItemID == 5) 
				{
					groupItemName.setText("体脂率");
					groupItemvalue.setText(groupItemvalue.getText() + "%");
				}
				else 
				{
					groupItemName.setText(itembean.mItemName);
					groupItemvalue.setText(groupItemvalue.getText() + itembean.mUint);
				}
				
				// Colors by label: green for normal, yellow for low or thin, and red for anything
				// else, which covers high and overweight.
				if(state_TextView.getText()=="正常"){
					state_TextView.setBackgroundResource(R.drawable.state_green);
				}
				else if(state_TextView.getText()=="偏低"||state_TextView.getText()=="偏瘦"){
					state_TextView.setBackgroundResource(R.drawable.state_yellow);
				}
				else{
					state_TextView.setBackgroundResource(R.drawable.state_red);
				}
			}
			
			return v;
		}
		
		
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent)
		{
			View childView = null;
			
			// Clicks on header groups are consumed, so they are not expanded by tapping and build
			// no child view here.
			if (groupPosition == 0 || groupPosition == notNomalCount + 1) 
			{
				return null;
			}
			else {
				childView = LayoutInflater.from(activity).inflate(R.layout.gavin_view_exlistview_child_item, null);

				TextView subitemtitel_TextView = (TextView)childView.findViewById(R.id.txtview_subitem_titel);
				TextView subitemrompt_left_TextView = (TextView)childView.findViewById(R.id.txtview_subitem_rompt_letf);
				TextView subitemrompt_center_TextView = (TextView)childView.findViewById(R.id.txtview_subitem_rompt_center);
				TextView subitemrompt_right_TextView = (TextView)childView.findViewById(R.id.txtview_subitem_rompt_right);
				TextView subitempercent_left_TextView = (TextView)childView.findViewById(R.id.txtview_subitem_letf);
				TextView subitempercent_center_TextView = (TextView)childView.findViewById(R.id.txtview_subitem_center);
				TextView subitempercent_right_TextView = (TextView)childView.findViewById(R.id.txtview_subitem_right);
				TextView subitemtext_left_TextView = (TextView)childView.findViewById(R.id.txtview_subitemtxt_left);
				TextView subitemtext_center_TextView = (TextView)childView.findViewById(R.id.txtview_subitemtxt_center);
				TextView subitemtext_right_TextView = (TextView)childView.findViewById(R.id.txtview_subitemtxt_right);
				ImageView subitemlocation_left_ImageView = (ImageView)childView.findViewById(R.id.item_location_left);
				ImageView subitemlocation_center_ImageView = (ImageView)childView.findViewById(R.id.item_location_center);
				ImageView subitemlocation_right_ImageView = (ImageView)childView.findViewById(R.id.item_location_right);

				AppItemsBean itembean;
				// The status branches below show one of the left, center or right value texts and
				// reveal the matching marker image on the range bar.
				subitempercent_center_TextView.setText("");
				if (groupPosition <= notNomalCount) {
					itembean = mDBManager.getAppItemsBeanByid(NomalList.get(groupPosition - 1).item.mItemID);
					//设置左右位置百分比
					subitempercent_left_TextView.setText(ddf1.format(NomalList.get(groupPosition - 1).minValue));
					subitemrompt_center_TextView.setText(NomalList.get(groupPosition - 1).TestValue + "");
					subitemrompt_left_TextView.setText(NomalList.get(groupPosition - 1).TestValue + "");
					subitemrompt_right_TextView.setText(NomalList.get(groupPosition - 1).TestValue + "");
					subitempercent_right_TextView.setText(ddf1.format(NomalList.get(groupPosition - 1).maxValue));
					//体重：标准、偏瘦、偏胖
					if (itembean.mItemID == 1)
					{
						subitemtext_left_TextView.setText("偏瘦");
						subitemtext_right_TextView.setText("偏胖");
						
						if (NomalList.get(groupPosition - 1).standardTxt == "正常") 
						{
							subitemtitel_TextView.setText("体重在正常范围，请保持");
							subitemrompt_center_TextView.setVisibility(View.VISIBLE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else if (NomalList.get(groupPosition - 1).standardTxt == "偏瘦") {
							subitemtitel_TextView.setText("体重偏瘦，请根据营养处方合理饮食，以便达标");
							subitemlocation_left_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.VISIBLE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else {
							subitemtitel_TextView.setText("体重偏胖，请根据运动处方坚持运动，以便达标");
							subitemlocation_right_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.VISIBLE);
						}
					}
					//体脂率  体脂率：偏低、标准、偏高
					else if (itembean.mItemID == 5) 
					{
						subitemtext_left_TextView.setText("偏低");
						subitemtext_right_TextView.setText("偏高");
						if (NomalList.get(groupPosition - 1).standardTxt == "正常") 
						{
							subitemtitel_TextView.setText("体脂率在正常范围，请保持");
							subitemlocation_center_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.VISIBLE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else if (NomalList.get(groupPosition - 1).standardTxt == "偏低") {
							subitemtitel_TextView.setText("体脂率偏低，请根据营养处方合理饮食，以便达标");
							subitemlocation_left_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.VISIBLE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else {
							subitemtitel_TextView.setText("体脂率偏高，请根据运动处方坚持运动，以便达标");
							subitemlocation_right_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						subitemtext_left_TextView.setText("偏低");
						subitemtext_right_TextView.setText("偏高");
						if (NomalList.get(groupPosition - 1).standardTxt == "正常") 
						{
							subitemtitel_TextView.setText(itembean.mItemName + "在正常范围，请保持");
							subitemlocation_center_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.VISIBLE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else if (NomalList.get(groupPosition - 1).standardTxt == "偏低") {
							subitemtitel_TextView.setText(itembean.mItemName + "偏低，请根据营养处方合理饮食，以便达标");
							subitemlocation_left_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.VISIBLE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else {
							subitemtitel_TextView.setText(itembean.mItemName + "偏高，请根据运动处方坚持运动，以便达标");
							subitemlocation_right_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.VISIBLE);
						}
					}
				}
				else 
				{
					// In the normal section the index skips both headers, and only the center
					// value text is filled before the same status branches run.
					itembean = mDBManager.getAppItemsBeanByid(NomalList.get(groupPosition - 2).item.mItemID);
					//设置左右位置百分比
					subitempercent_left_TextView.setText(ddf1.format(NomalList.get(groupPosition - 2).minValue));
					subitemrompt_center_TextView.setText(NomalList.get(groupPosition - 2).TestValue + "");
					subitempercent_right_TextView.setText(ddf1.format(NomalList.get(groupPosition - 2).maxValue));
					//体重：标准、偏瘦、偏胖
					if (itembean.mItemID == 1)
					{
						if (NomalList.get(groupPosition - 2).standardTxt == "正常") 
						{
							subitemtitel_TextView.setText("体重在正常范围，请保持");							
							subitemlocation_center_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.VISIBLE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else if (NomalList.get(groupPosition - 2).standardTxt == "偏瘦") {
							subitemtitel_TextView.setText("体重偏瘦，请根据营养处方合理饮食，以便达标");
							subitemlocation_left_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.VISIBLE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else {
							subitemtitel_TextView.setText("体重偏胖，请根据运动处方坚持运动，以便达标");
							subitemlocation_right_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.VISIBLE);
						}
					}
					//体脂率  体脂率：偏低、标准、偏高
					else if (itembean.mItemID == 5) 
					{
						subitemtext_left_TextView.setText("偏低");
						subitemtext_right_TextView.setText("偏高");
						if (NomalList.get(groupPosition - 2).standardTxt == "正常") 
						{
							subitemtitel_TextView.setText("体脂率在正常范围，请保持");
							subitemlocation_center_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.VISIBLE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else if (NomalList.get(groupPosition - 2).standardTxt == "偏低") {
							subitemtitel_TextView.setText("体脂率偏低，请根据营养处方合理饮食，以便达标");
							subitemlocation_left_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.VISIBLE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else {
							subitemtitel_TextView.setText("体脂率偏高，请根据运动处方坚持运动，以便达标");
							subitemlocation_right_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						subitemtext_left_TextView.setText("偏低");
						subitemtext_right_TextView.setText("偏高");
						if (NomalList.get(groupPosition - 2).standardTxt == "正常") 
						{
							subitemtitel_TextView.setText(itembean.mItemName + "在正常范围，请保持");
							subitemlocation_center_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.VISIBLE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else if (NomalList.get(groupPosition - 2).standardTxt == "偏低") {
							subitemtitel_TextView.setText(itembean.mItemName + "偏低，请根据营养处方合理饮食，以便达标");
							subitemlocation_left_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.VISIBLE);
							subitemrompt_right_TextView.setVisibility(View.GONE);
						}
						else {
							subitemtitel_TextView.setText(itembean.mItemName + "偏高，请根据运动处方坚持运动，以便达标");
							subitemlocation_right_ImageView.setVisibility(View.VISIBLE);
							subitemrompt_center_TextView.setVisibility(View.GONE);
							subitemrompt_left_TextView.setVisibility(View.GONE);
							subitemrompt_right_TextView.setVisibility(View.VISIBLE);
						}
					}
				}
				
			}
			
			
			
			return childView;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			// Detail rows are display-only and do not respond to selection.
			return false;
		}
	}

}
