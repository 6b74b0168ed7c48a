/*
 * Lets the user mark up to three sport items from the local database as their usual ones and pick
 * a sport type, then saves both locally and sends them to remote SOAP services. init loads the
 * item list and builds isSelected, a position-to-boolean map. The adapter's checkboxes flip that
 * map and the Next handler reads it, so the map and mSportitemList must keep the same length and
 * order. On Next, the handler flags each chosen item, uploads the names, stores SelectType in the
 * current user's mRemarks and pushes the profile with the photo string from the launching intent.
 * It then opens MainActivity and finishes.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorderix.baen.SportItemBean;
import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.PerfectUserInfo;
import com.lorderix.callwcfservice.UpLoadUserConfigSportsService;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 设置我的常用运动项目
 */
public class ChooesMySportItemActivity extends Activity {
	private Button btnBack;   //返回按钮
	private Button btnNext;   //下一步
	private TextView textViewTitle;   //标头
	private SportItemlAdapter mAdapter;   //适配器
	private List<SportItemBean> mSportitemList = null;  //运动项目list
	private ListView mListView;   //listview
	private DBManager mDBManager = null;  //数据库访问
	/**
	 * Keyed by list position 0..size-1 and filled by InitData; every lookup unboxes the stored
	 * Boolean, so each position needs an entry before the adapter draws or Next reads it.
	 */
	HashMap<Integer, Boolean> isSelected;  //记录每个运动项目是否被选中
	private Dialog dialog = null;       //对话框
	private RadioButton radc = null;
	private RadioButton radsh = null;
	private RadioGroup radiogroup; 
	private RadioButton radlz = null;
	private  Intent mIntent = new Intent();
	/**
	 * Code stored in mRemarks: 1 for radc, 0 for radsh and 2 for radlz; init sets 2 to match the
	 * default button.
	 */
	private int SelectType = 0;   //选择的运动类型
	/**
	 * Replaced by the launching intent in onCreate; UpdataUserInfo reads its "bytePhoto" extra.
	 */
	private Intent myintent = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooesmyspotsitem);
		myintent = getIntent();
		
		// init must run before AddListener, because the listeners attach to buttons that init
		// looks up.
		init();
		AddListener();
		dialog = new Dialog(this,R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog);
	}
	
	
	private void init(){
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("设定我的常用运动项目");
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNext = (Button) findViewById(R.id.btn_chooesmysport_next);
		mDBManager = new DBManager(this);
	    mSportitemList = mDBManager.getAllSportItemBean();
	    mListView = (ListView) findViewById(R.id.chooes_sport_item_listview);
	    // InitData needs mSportitemList already loaded, and it must run before the adapter is set
	    // so getView finds an entry for every position.
	    InitData();
	    mAdapter = new SportItemlAdapter(ChooesMySportItemActivity.this);
	    mListView.setAdapter(mAdapter);
	    
	    //初始化运动方式被选
	    radiogroup = (RadioGroup) findViewById(R.id.radiogroup1);
	    radc = (RadioButton) findViewById(R.id.radc);
	    radsh = (RadioButton) findViewById(R.id.radsh);
	    radlz = (RadioButton) findViewById(R.id.radez);;
	    radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == radc.getId()){
					SelectType = 1;
				}else if(checkedId == radsh.getId()){
					SelectType = 0;
				}else if(checkedId == radlz.getId()){
					SelectType = 2;
				}
			}
		});
	    // Checking radlz fires the group listener above, which sets SelectType to 2; the next line
	    // assigns the same value directly.
	    radlz.setChecked(true);  //默认选中radlz
	    SelectType  =2;
	}
	
    private void InitData(){   //初始化数据
      isSelected = new HashMap<Integer, Boolean>();
	  // For an empty list the map stays empty, so Next flags nothing and sends three empty names.
	  for(int i=0;i<mSportitemList.size();i++){
		  isSelected.put(i, false);  //初始化全部是没有选中
	  }
	}
    
    private void AddListener(){
        btnBack.setOnClickListener(new View.OnClickListener() {     //返回
			@Override
			public void onClick(View v) {
				finish();   //关闭当前ACTIVTY
			}
		});
        
        btnNext.setOnClickListener(new View.OnClickListener() {   //下一步
			@Override
			public void onClick(View v) {
				String name1 ="";
				String name2 = "";
				String name3 ="";
				int count = 0;
				
				// Walks positions in order, so name1 to name3 take the first, second and third
				// checked items; e.g. with positions 4 and 7 checked, name1 is item 4, name2 is
				// item 7 and name3 stays "".
				for (int i =0; i<isSelected.size(); i++) {  //更新选中的项目
					if(isSelected.get(i)){
						SportItemBean sitem = mSportitemList.get(i);
						sitem.mIsCustoms = 1;  //常用
						if(count ==0){ count++; name1=sitem.mSportName; }
						else if(count ==1 ){count++; name2=sitem.mSportName; }
						else name3=sitem.mSportName;  //第三个运动项目
						
						// Only checked items are written back, with mIsCustoms set to 1; unchecked
						// items are not touched, so a flag they already carry is left as it is.
						mDBManager.UpdateportItemBean(sitem);  //更新一个
					}
				}
                //上传运动项目到服务器
				UploadUserLikeItems(name1, name2, name3);
				
				//更新运动类型
				PublicMethod.CurUser.mRemarks = SelectType+"";
				mDBManager.UpdateUser(PublicMethod.CurUser);
				
				//上传最新的修改用户信息到服务器
				UpdataUserInfo(PublicMethod.CurUser);
				
				// MainActivity is started before finish, so it becomes the visible screen once
				// this one closes.
				IntentStartMainactivity();  //跳转到主界面
				finish();   //关闭当前ACTIVTY
			}
		});
    }
    
    private void UpdataUserInfo(UserBean userinfo){
    	// If the launching intent has no such extra, picStr is null and is passed on as null.
    	String picStr =  myintent.getStringExtra("bytePhoto");
   	 // Height goes out as text, e.g. 172.0 becomes "172.0", and mRemarks carries the sport type
   	 // code set just before this call.
   	 PerfectUserInfo service = new PerfectUserInfo(userinfo.mUserID, picStr, userinfo.mUSerNickName,userinfo.mSex, userinfo.mHeight+"", userinfo.mBirthday, userinfo.mRemarks);
		//获取数据
		SoapObject result = service.LoadResult();
		// Only a non-null reply is logged; a null reply is ignored and not retried.
		if (result != null) {
			System.out.println("WCF返回的数据是："+result.getProperty(0));
		}
    }
    
    /**
     * Returns 1 when the service call and the read of its first property finish without an
     * exception, and 0 otherwise; every exception is caught here.
     */
    private int UploadUserLikeItems(String name1,String name2,String name3){   //上传运动项目到服务器
    	int res = 0;
    	try {
    		UpLoadUserConfigSportsService upservice = new UpLoadUserConfigSportsService(PublicMethod.CurUser.mUserID,name1, name2,name3);
    		SoapObject result = upservice.LoadResult();
    		res = 1;
    		// Reading the first property makes a null reply throw, and the catch then resets res
    		// from 1 to 0.
    		result.getProperty(0).toString().trim();
		} catch (Exception e) {
			res = 0;
		}
		return res;
		
	}
    
	//*******************************运动项目适配器**********************************//
	private class SportItemlAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public SportItemlAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mSportitemList.size();
		}
		@Override
		public Object getItem(int position) {
			return mSportitemList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return mSportitemList.hashCode();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are recycled through the ViewHolder kept as the view's tag, so
			// findViewById runs only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_chooessportiteminfo, null);
				holder.ItemName = (TextView) convertView.findViewById(R.id.chooes_sport_items_tetview_name);
				holder.ItemCb = (CheckBox) convertView.findViewById(R.id.item_listview_checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SportItemBean sItem = mSportitemList.get(position);
			// With a null name, a recycled row keeps the text from the position it showed before.
			if (sItem.mSportName != null) {
				holder.ItemName.setText(sItem.mSportName);
			}
			// The checkbox is drawn from the map, and a new listener is attached on every call
			// because a recycled row can now stand for another position.
			holder.ItemCb.setChecked(isSelected.get(position));  //按记录的状态显示
			holder.ItemCb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the map for this position, and notifyDataSetChanged then redraws all
					// rows from the map.
					if (isSelected.get(position)) {
						isSelected.put(position, false);
					} else {
						isSelected.put(position, true);
					}
					notifyDataSetChanged();   //更新数据
					// When this pick makes four, the dialog warns and the pick is set back to
					// false, so after a click at most three entries are true; e.g. with three
					// chosen, a fourth click counts 4 and is then undone.
					if (getSelectCount() > 3) {   //最多只能三项
						((TextView) dialog.findViewById(R.id.dialog_msg))
								.setText("最多不能超过3项，您已经选择3项了.");
						dialog.findViewById(R.id.dialog_button_cancel)
								.setOnClickListener(DialogListener);
						dialog.show();
						isSelected.put(position, false);
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		/**
		 * Counts the true entries for positions 0..size-1 of the map.
		 */
		private int getSelectCount() {
			int result = 0;
			for (int i = 0; i < isSelected.size(); i++) {
				if (isSelected.get(i)) {
					result++;
				}
			}
			return result;
		}
	}
	public class ViewHolder {
		CheckBox ItemCb;
		TextView ItemName;
	}
	
	//*****************************************************************************//
	private View.OnClickListener DialogListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.cancel();
		}
	};
	
	
	 public void IntentStartMainactivity(){
		 mIntent.setClass(this, MainActivity.class);
		 this.startActivity(mIntent);
	 }
}
