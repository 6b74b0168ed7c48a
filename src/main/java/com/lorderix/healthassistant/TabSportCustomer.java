/*
 * Form for adding a user-defined sport item from a name, a calorie value, a time and a unit. The
 * save click handler checks that all four fields are non-empty, parses calories as a Double and
 * time as an Integer, marks the bean as custom and inserts it through DBManager with an id from
 * GetMaxId. Each result is shown in one Dialog that is created in onCreate and reused for every
 * message.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorderix.baen.SportItemBean;
import com.lorderix.database.DBManager;

public class TabSportCustomer extends Activity{
	private EditText sport_textView_name;
	private EditText sport_textView_heatQuantity;
	private EditText sport_textView_sportsTime;
	private EditText sport_textView_sportsUnit;
	private Button btnFrameSave;
	
	private Dialog dialog = null;
    private DBManager mDBManager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_customs_sports);
		initView();
		// The dialog is created after initView, but the save listener only reads it when clicked,
		// so this order works.
		dialog = new Dialog(this, R.style.DialogTheme);
		dialog.setContentView(R.layout.dialog);
	}
	private void initView()
	{
		sport_textView_name=(EditText)findViewById(R.id.sport_textView_name);
		sport_textView_heatQuantity=(EditText)findViewById(R.id.sport_textView_heatQuantity);
		sport_textView_sportsTime=(EditText)findViewById(R.id.sport_textView_sportsTime);
		sport_textView_sportsUnit=(EditText)findViewById(R.id.sport_textView_sportsUnit);
		btnFrameSave=(Button)findViewById(R.id.btnFrameSave);		
		mDBManager=new DBManager(this);
		btnFrameSave.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) 
			{
				TextView msg = (TextView) dialog.findViewById(R.id.dialog_msg);
				// The cancel listener is bound again on every click; each binding replaces the
				// previous one.
				dialog.findViewById(R.id.dialog_button_cancel).setOnClickListener(DialogListener);
				// Inputs are not trimmed, so a name or unit made only of spaces passes the empty
				// check.
				String name=sport_textView_name.getText().toString();
				String heatQuantity=sport_textView_heatQuantity.getText().toString();
				String sportsTime=sport_textView_sportsTime.getText().toString();
				String sportsUnit=sport_textView_sportsUnit.getText().toString();
				if(!name.equals("")&&!heatQuantity.equals("")&&!sportsTime.equals("")&&!sportsUnit.equals(""))
				{
					SportItemBean bean=new SportItemBean();
					// 1 marks the item as user-defined.
					bean.mIsCustoms=1;
					try{
					bean.mCaloriesValue=Double.valueOf(heatQuantity);
					bean.mSportName=name;
					// Integer.valueOf accepts only whole numbers, so "30.5" throws and shows the
					// same message as incomplete input.
					bean.mTimeSpan=Integer.valueOf(sportsTime);
					}catch(NumberFormatException e){
						msg.setText("项目信息不能被保存，请检查您的信息是否填写完整。");
						dialog.show();
						return;
					}
					bean.mUint=sportsUnit;
					// The id is converted to a String because mSportID holds text.
					String sportID=String.valueOf(mDBManager.GetMaxId("SportItemInfo", "SportID"));
					bean.mSportID=sportID;
					mDBManager.addSportItemBean(bean);
					msg.setText("运动项目已成功添加到项目库，请继续其它操作。");
					dialog.show();
				}
				else
				{
					msg.setText("项目信息不能被保存，请检查您的信息是否填写完整。");
					dialog.show();
				}
			}
		});
		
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
}
