/*
 * Shows the nicknames of the users that a remote SOAP service returns for the current user.
 * findViews builds the list once in onCreate: initList calls GetGetLikeUsers, which reads the
 * reply's first property as a SoapObject and converts it to UserBeans. Each nickname is then
 * copied into a WithMeBody for the adapter, and a null reply gives an empty list.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.GetLikeUsersService;
import com.lorderix.callwcfservice.SoapObjectToBaen;
import com.lorderix.publicmethod.PublicMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 *与我相似的人activity
 */
public class FamiliarwithMeActivity extends Activity {
	private TextView textViewTitle;
	private ListView listView;
	private Button btnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.familiarwithme);
		findViews();
		// The back button is looked up after findViews, and AddListener, which uses it, must run
		// after this line.
		btnBack =  (Button) findViewById(R.id.btnBack);
		AddListener();
	}
	
	private void AddListener(){
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 填充数据
	 */
	public List<WithMeBody> initList() {
		List<WithMeBody> bodies = new ArrayList<WithMeBody>();
		List<UserBean> userList = GetGetLikeUsers();
		// A null list, which comes from a null service reply, gives an empty screen instead of an
		// error.
		if (userList == null) {
			return bodies;
		}
		for (int i = 0; i < userList.size(); i++) {
			WithMeBody b = new WithMeBody();
			b.name = userList.get(i).mUSerNickName;
			bodies.add(b);
		}

		return bodies;
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.listView_familiarwithme);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("与你相似的人");
		WithMeAdapter adapter = new WithMeAdapter(initList(), this);
		listView.setAdapter(adapter);
	}
	
	private  List<UserBean> GetGetLikeUsers() {
		List<UserBean> userList = null;
		GetLikeUsersService likeuserservice = new GetLikeUsersService(PublicMethod.CurUser.mUserID);
		//获取数据
		SoapObject result = likeuserservice.LoadResult();
		if(result!=null)
		{
			System.out.println("WCF返回的数据是："+result.getProperty(0));
			 // The first property is cast to SoapObject; a reply whose first property has another
			 // type throws ClassCastException here.
			 SoapObject soapuser = (SoapObject) result.getProperty(0);
			 userList = SoapObjectToBaen.SoapToUserBeans(soapuser);
		}
		return userList;
	}
}
