/*
 * Shows food dictionary entries in a grid, filtered by the food class picked in a spinner, with a
 * keyword search by that class. The list field is the data behind the adapter: initList and
 * initListForSearch clear it and refill it in place from DBManager, then notifyDataSetChanged
 * redraws the grid. For this to work, list must stay the same object the adapter was given.
 * Tapping an entry opens AddFoodActivity with that bean. A new intent whose "type" extra is
 * "update" reloads the current class.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.lorderix.View.MyGradView;
import com.lorderix.adapter.FoodGridViewAdapter;
import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.FoodClassBean;
import com.lorderix.baen.FoodDictionaryBean;
import com.lorderix.database.DBManager;

import java.util.ArrayList;
import java.util.List;

public class TabFoodEvent extends Activity {
	private MyGradView myfoodgridview;
	private MyGradView foodgridview;
	
	private List<DaliyFoodBean> mylistDaliy;
	
	/**
	 * Holds the most recent raw query result; list holds only the entries the grid shows.
	 */
	private  List<FoodDictionaryBean> listDaliy;
	private FoodGridViewAdapter myFoodGridViewAdapter;
	private  List<FoodDictionaryBean>  myList;  
	
	private  List<FoodDictionaryBean>  list;
	private FoodGridViewAdapter foodGridViewAdapter;
	
	private DBManager	 dbManager;
	


	private String[] foods={"早餐","中餐","晚餐"};
	/**
	 * The class id currently chosen (spinner position + 1); it is also passed to the search.
	 */
	private  int SelectType=0;
	private EditText searchtext=null;
	private ImageView searchImage=null;
	private Spinner spinnerFood;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_food_event);
		findViews(); 
	}
	
	
	/**
	 * 初始化界面事件 
	 */
	private void findViews()
	{
		spinnerFood=(Spinner)findViewById(R.id.spinner);
		searchtext=(EditText)findViewById(R.id.search_editxt);
		searchImage=(ImageView)findViewById(R.id.search_img);
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Search runs only for non-empty text. The text is not trimmed, so spaces alone
				// still start a search.
				if(searchtext.getText().toString().length()>0)				
				{
					initListForSearch(searchtext.getText().toString(),SelectType);
					foodGridViewAdapter.notifyDataSetChanged();				
				}
			}
		});
		
		foodgridview=(MyGradView)findViewById(R.id.foodgridview);
		foodgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) 
			{
				FoodDictionaryBean bean=new FoodDictionaryBean();
				// arg2 indexes list directly, which is valid because the grid's adapter is backed
				// by list.
				bean=list.get(arg2);
				Intent intent=new Intent();
				intent.setClass(TabFoodEvent.this,AddFoodActivity.class);
				intent.putExtra("bean", bean);
				startActivity(intent);
			}
		});
		// list must exist before initList fills it and before the adapter is given it, so both
		// share this instance.
		list=new ArrayList<FoodDictionaryBean>();
		dbManager=new DBManager(this);
		
		// The first load uses class 0. The spinner listener reloads with position + 1 once the
		// selection is reported.
		initList(0);		
		foodGridViewAdapter=new FoodGridViewAdapter(this, list);
		foodgridview.setAdapter(foodGridViewAdapter);
		initSpinner();
		spinnerFood.setOnItemSelectedListener( new SpinnerXMLSelectedListener());
		// Selecting position 0 leads the listener to load class 1.
		spinnerFood.setSelection(0);
		spinnerFood.setSelected(true);	
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	// 根据所在分页显示相应的列表记录
	private void initList(int mClassId)
	{
		// The list is cleared instead of replaced because the adapter keeps a reference to this
		// object.
		list.clear();
		listDaliy=dbManager.getFoodDictionaryBeans();	
		for (int i = 0; i < listDaliy.size(); i++) 
		{
			if(listDaliy.get(i).mClassId==mClassId)
			{
			list.add(listDaliy.get(i));
			}
		}
	}
	
    // 根据搜索关键字和分类显示列表记录
    private void initListForSearch(String code, int type) 
    {
            list.clear();
            // DBManager does the matching on keyword and class; this method only copies the result
            // into list.
            listDaliy = dbManager.getFoodDictionaryBeanbyCode(code,type);
            for (int i = 0; i < listDaliy.size(); i++) 
                {
                    list.add(listDaliy.get(i));
                }
            }
	
	  
	  
	/**
	 * 生成数据字典的下拉框
	 */
	public void initSpinner()
	{
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.spinner_item);
			List<FoodClassBean> aa=new ArrayList<FoodClassBean>();
			List<FoodClassBean> foodbeanList=dbManager.getFoodClassBeans();
			for(int i=0;i<foodbeanList.size();i++)
			{
				adapter.add(foodbeanList.get(i).mClassName);
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerFood.setAdapter(adapter);
	}	
	 /**
	  * @内部类
	  * 下拉框点击事件
	  *
	  */
	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener
	{
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
				long arg3) 
		{
			SelectType=position;
			// Spinner positions start at 0 and class ids at 1, so position 0 becomes class 1.
			SelectType=SelectType+1;
			initList(SelectType);	
			foodGridViewAdapter.notifyDataSetChanged();
		}


		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try
		{
			String type=intent.getStringExtra("type");
			// If the intent has no "type" extra, getStringExtra returns null and equals throws;
			// the empty catch then ignores the intent.
			if(type.equals("update"))
			{
				updateList();
			}
		}
		catch(Exception e)
		{
		}
	}
	
	
	/**
	 * 刷新列表
	 */
	private void updateList()
	{
		// The refresh reloads the whole current class, so search results on screen are replaced by
		// the full class list.
		initList(SelectType);
		foodGridViewAdapter.notifyDataSetChanged();
	}
}
