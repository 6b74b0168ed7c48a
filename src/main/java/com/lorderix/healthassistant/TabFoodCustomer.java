/*
 * Form for defining a new food: a name, a calorie value, a gram amount (prefilled with 100) and a
 * food class chosen in a spinner filled from the food class table. When save is pressed,
 * SaveFoodInfo checks the fields, builds a FoodDictionaryBean with a new id and inserts it through
 * DBManager. The spinner listener writes the chosen class into SelectType, and SaveFoodInfo reads
 * that value at save time. Every outcome is reported in one Dialog that is built once in onCreate
 * and reused.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorderix.baen.FoodClassBean;
import com.lorderix.baen.FoodDictionaryBean;
import com.lorderix.database.DBManager;

import java.util.List;

public class TabFoodCustomer extends Activity {
	private Spinner spinnerFood;
	/**
	 * Stays 0 until the spinner listener first runs; after the setSelection(1) in findViews it
	 * becomes 2.
	 */
	private  int SelectType=0;
	private EditText mfoodName=null;
	private EditText mheatQuantiy=null;
	private EditText mFoodUnit=null;
	private Button btnFrameSave;
	private Dialog dialog;
	private DBManager mDBManager=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_add_food);
		findViews(); 
		// findViews has already run initSpinner, which created its own DBManager because this
		// field was still null; this line replaces that instance with a new one.
		mDBManager=new DBManager(this);
		// Only one dialog exists; SaveFoodInfo changes its message text and shows it again for
		// each result.
		dialog = new Dialog(this, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
	}
	
	
	/**
	 * 初始化界面事件 
	 */
	private void findViews()
	{
		mfoodName=(EditText)findViewById(R.id.food_textView_name);
		mheatQuantiy=(EditText)findViewById(R.id.food_textView_heatQuantity);
		mFoodUnit=(EditText)findViewById(R.id.foodtextView_foodsUnit);
		// The gram amount starts at 100, so it is saved as 100 unless the user edits it.
		mFoodUnit.setText("100");
		btnFrameSave=(Button)findViewById(R.id.btnFrameFoodSave);
		btnFrameSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveFoodInfo();
			}
		});
		spinnerFood=(Spinner)findViewById(R.id.spinner);
		initSpinner();
		spinnerFood.setOnItemSelectedListener( new SpinnerXMLSelectedListener());  //下拉框点击事件绑定

		// Position 1 is the second class; the listener turns it into SelectType 2.
		spinnerFood.setSelection(1);
	}
	  
	/**
	 * 生成数据字典的下拉框
	 */
	public void initSpinner()
	{
			ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,R.layout.spinner_item);
			// This check is needed because findViews calls this method from onCreate before
			// onCreate assigns mDBManager.
			if(mDBManager==null)
			{
				mDBManager=new DBManager(this);
			}
			List<FoodClassBean> foodbeanList=mDBManager.getFoodClassBeans();
			for(int i=0;i<foodbeanList.size();i++)
			{
				// Names are added in the order getFoodClassBeans returns them; the listener maps
				// position p to class id p+1, so that order must match class ids counting from 1.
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
				long arg3) {
			// Spinner positions start at 0 and class ids at 1, as in TabFoodEvent; the class id
			// becomes the saved food's mClassId.
			SelectType=position+1;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	
	/**
	 * 对话框取消按钮事件
	 * 
	 */
	private View.OnClickListener DialogListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};
	
	
	/**
	 * 保存输入的用户新定义食品的信息
	 */
	private void SaveFoodInfo()
	{
		// The cancel listener is bound here on every save instead of in onCreate; binding it again
		// replaces the previous listener.
		TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
		String name=mfoodName.getText().toString().trim();
		String calorieValue=mheatQuantiy.getText().toString().trim();
		String gramValue=mFoodUnit.getText().toString().trim();
		// All three fields must be non-empty after trimming. The numeric fields must also parse
		// as numbers before anything is saved.
		if(!name.equals("")&&!calorieValue.equals("")&&!gramValue.equals(""))
		{
			float calories;
			float grams;
			try
			{
				// Each value is parsed as a double and then narrowed to a float, so "12.5" becomes
				// 12.5f; text such as "12a" throws and ends in the catch below.
				calories=(float) Double.parseDouble(calorieValue);
				grams=(float) Double.parseDouble(gramValue);
			}
			catch(NumberFormatException e)
			{
				msg.setText("输入的数值无效");
				dialog.show();
				return;
			}
			FoodDictionaryBean bean=new FoodDictionaryBean();
			bean.mClassId=SelectType;
			bean.mCaloriesValue=calories;
			// The id comes from DBManager.GetMaxId over FoodID in FoodDictionaryInfo and is read
			// just before the insert.
			bean.mFoodID=mDBManager.GetMaxId("FoodDictionaryInfo","FoodID");
			bean.mFoodName=name;
			bean.mGramValue=grams;
			// Only -1 counts as a failed insert; any other returned value is shown as success.
			int flag=(int)mDBManager.AddFoodDictionary(bean);
			if(flag!=-1)
			{
				msg.setText("信息已记录成功，请继续其它操作。");
				dialog.show();
			}
			else
			{
				
				msg.setText("保存失败");
				dialog.show();
			}
		}
		else
		{
			// Incomplete input shows both a short toast and the dialog message.
			Toast.makeText(this, "信息不完整", Toast.LENGTH_SHORT).show();
			msg.setText("信息不完整不能添加");
			dialog.show();
		}
		
	}
}
