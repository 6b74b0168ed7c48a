/*
 * Records a food intake. The chosen food arrives as a FoodDictionaryBean extra, and its name and
 * calorie value prefill the form; the user then enters an amount and a meal type. On save, the
 * calories are scaled by the amount over the bean's gram value. The entry is sent to the upload
 * service and then stored locally through DBManager, and one shared dialog reports the outcome.
 * SelectType is shared between the spinner listener and the save step.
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

import com.lorderix.baen.DaliyFoodBean;
import com.lorderix.baen.FoodDictionaryBean;
import com.lorderix.callwcfservice.UploadFoodInfoService;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

public class AddFoodActivity extends Activity   implements View.OnClickListener{
	private Button btnBack, btnFrameSave, btnSave;
	private TextView textViewTitle,text_num;
	private int SelectType;
	private DBManager mDBManager = null;
	private EditText mfoodName = null,mheatQuantiy=null,mFoodUnit=null;
	private Spinner spinnerFood;
	/**
	 * Spinner labels. The selected index, not the label, is what gets saved as the meal type.
	 */
	private String[] foods = { "早餐", "中餐", "晚餐", "加餐" };
	private Dialog dialog = null;
	private FoodDictionaryBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bean must be present, because initData, reached through findViews, reads its name
		// and calories right away.
		bean=(FoodDictionaryBean) getIntent().getSerializableExtra("bean");
		setContentView(R.layout.activity_add_food);
		findViews();
		mDBManager = new DBManager(this);
		// One dialog is built here and reused for every message. It only exists after findViews,
		// which is fine because it is first used on a save click.
		dialog = new Dialog(AddFoodActivity.this, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
	}

	private void findViews() {
		mfoodName = (EditText) findViewById(R.id.food_textView_name);
		mheatQuantiy = (EditText) findViewById(R.id.food_textView_heatQuantity);
		mFoodUnit=(EditText) findViewById(R.id.foodtextView_foodsUnit);	
		text_num=(TextView) findViewById(R.id.text_num);
		text_num.setText("食用量");
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText(getString(R.string.add_food));
		spinnerFood = (Spinner) findViewById(R.id.foodspinner);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		btnFrameSave = (Button) findViewById(R.id.btnFrameFoodSave);
		btnFrameSave.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				SaveFoodInfo();
			}
		});
		initData();
		initSpinner();
		spinnerFood.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
	}
	
	private void initData(){
		SelectType=0;
		mfoodName.setText(bean.mFoodName);
		mheatQuantiy.setText(bean.mCaloriesValue+"");
	}

	public void initSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_item);
		for (int i = 0; i < this.foods.length; i++) {
			adapter.add(this.foods[i].toString());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFood.setAdapter(adapter);
		// SelectType was set to 0 in initData, so the spinner opens on the first label until the
		// listener attached next updates it.
		spinnerFood.setSelection(SelectType, true);
	}

	@Override
	public void onClick(View v) {
		if ((Button) v == btnBack)
			this.finish();
		if ((Button) v == btnFrameSave){
			SaveFoodInfo();}
	}

	private void SaveFoodInfo() {
        DaliyFoodBean foodinfo = new DaliyFoodBean();
		TextView msg =(TextView) dialog.findViewById(R.id.dialog_msg);
		dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(
				DialogListener);	
		// Only the intake amount is checked for blank here. A blank or non-numeric value in either
		// numeric field is rejected when parsed below.
		if (mFoodUnit.getText().toString().trim().equals("")) {
			msg.setText("信息不完整不能添加");
			dialog.show();
		}else{
		     double heatValue, unitValue;
		     try {
		    	 heatValue = Double.parseDouble(mheatQuantiy.getText().toString());
		    	 unitValue = Double.parseDouble(mFoodUnit.getText().toString());
		     } catch (NumberFormatException e) {
		    	 msg.setText("信息不完整不能添加");
		    	 dialog.show();
		    	 return;
		     }
		     // Calories scale with the amount eaten relative to the reference gram value. For
		     // example, 200 calories, amount 150 and gram value 100 give 200 * 1.5 = 300.
		     foodinfo.mCalorieValue =(float) (heatValue*(unitValue/ bean.mGramValue));
            foodinfo.mFoodID = bean.mFoodID;
            foodinfo.mFoodName = mfoodName.getText().toString();
            // The new row ID comes from GetMaxId over the ID column of DaliyFoodInfo.
            foodinfo.mID = mDBManager.GetMaxId("DaliyFoodInfo", "ID");
            foodinfo.mIntakeDate = PublicMethod.GetCurDateDay();
            foodinfo.mType = SelectType + "";
            foodinfo.mUserID = PublicMethod.CurUser.mUserID;
            foodinfo.mIntakeValue = (float) Double.parseDouble(mFoodUnit.getText().toString());
            foodinfo.mRemarks = "自定义";
            // The upload runs before the local insert and its return value is ignored, so a failed
            // upload still lets the entry be saved locally.
            UpdateFoodInfo(foodinfo);
            // A result of -1 from AddDaliyFood is treated as a failed insert.
            if ((int)mDBManager.AddDaliyFood(foodinfo)==-1)
            {
            	msg.setText("保存失败");
    			dialog.show();}
            else {
            	msg.setText("信息已记录成功，请继续其它操作。");
    			dialog.show();
            }
		}
		
	}

	private View.OnClickListener DialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();

		}
	};

	/**
	 * Passes the user, the food and the numbers as strings to the upload service. Returns 1 once
	 * LoadResult returns, or 0 if anything throws.
	 */
	private int UpdateFoodInfo(DaliyFoodBean foodinfo) {
		try {
			UploadFoodInfoService upservice = new UploadFoodInfoService(
					PublicMethod.CurUser.mUserID, foodinfo.mFoodID, foodinfo.mIntakeValue
							+ "", foodinfo.mCalorieValue + "", foodinfo.mIntakeDate + "",
					foodinfo.mType);
			upservice.LoadResult();
			return 1;
		} catch (Exception e) {
			String ex = e.getMessage();
		}
		return 0;
	}

	class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// The position indexes foods, so picking 晚餐 sets 2, which is later saved as mType "2".
			SelectType = pos;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

	
}
