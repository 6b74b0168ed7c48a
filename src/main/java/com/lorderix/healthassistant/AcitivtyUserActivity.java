/*
 * Lists the nicknames of users returned by a remote active-users service for the current user.
 * onCreate inflates the layout, and findViews builds the list at once. initList calls
 * GetActivityUser, which waits for the service result, converts it to UserBeans and maps each one
 * to an activiBody for the adapter. The back button only finishes the activity.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderix.baen.UserBean;
import com.lorderix.callwcfservice.GetActiveUsersService;
import com.lorderix.callwcfservice.SoapObjectToBaen;
import com.lorderix.publicmethod.PublicMethod;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AcitivtyUserActivity extends Activity {
	private Button btnBack;
	private ListView listView;
	private TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityuser);
		findViews();
		// The back button is looked up only after the list is loaded, and AddListener needs it to
		// be non-null.
		btnBack = (Button)findViewById(R.id.btnBack);
		AddListener();
	}

	private void AddListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AcitivtyUserActivity.this.finish();
			}
		});
	}
	public List<activiBody> initList() {
		List<activiBody> bodies = new ArrayList<activiBody>();
		List<UserBean> userList = GetActivityUser();
		// When there is no service result, an empty list is returned, so the screen shows no rows
		// instead of failing.
		if (userList == null) {
			return bodies;
		}
		for (int i = 0; i < userList.size(); i++) {
			activiBody b = new activiBody();
			b.name = userList.get(i).mUSerNickName;
			bodies.add(b);
		}
		return bodies;
	} 

	private void findViews() {
		listView = (ListView) findViewById(R.id.listView_activityuser);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("添跃用户");
		activiByAdapter adapter = new activiByAdapter(initList(), this);
		listView.setAdapter(adapter);
	}

	// 得到跃动用户信息
	private List<UserBean> GetActivityUser() {
		List<UserBean> userList = null;
		GetActiveUsersService userservice = new GetActiveUsersService(
				PublicMethod.CurUser.mUserID);
		SoapObject result = userservice.LoadResult();
		if (result != null) {
			// The user records sit under the result's first property, which SoapToUserBeans turns
			// into beans.
			SoapObject so = (SoapObject) result.getProperty(0);
			userList = SoapObjectToBaen.SoapToUserBeans(so);
		}
		return userList;
	}
}
