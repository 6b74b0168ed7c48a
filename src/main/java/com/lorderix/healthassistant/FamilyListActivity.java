/*
 * Shows the current user's family members in a list. onCreate loads their records from the
 * database using the current user's ID. findViews then turns each record's nickname into a
 * FamilyBody row and gives the rows to an adapter. The back button closes the screen.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorderix.baen.UserBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class FamilyListActivity extends Activity {
	private ListView listView;
	private TextView textViewTitle;
	private Button btnBack;
	private DBManager mDBManager=null;
	private List<UserBean> familylist = new ArrayList<UserBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_list);
		mDBManager=new DBManager(this);
		// Must be loaded before findViews runs, because the adapter is built from this list at
		// that point.
		familylist=mDBManager.getFamilyUserBean(PublicMethod.CurUser.mUserID);
		findViews();
		btnBack=(Button)findViewById(R.id.btnBack);
		AddListener();
}

	private void AddListener()
	{
		 btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FamilyListActivity.this.finish();
				}
			}) ;
	}
	
	/**
	 * Copies only each user's nickname into a new FamilyBody and keeps the loaded order; an empty
	 * family list gives an empty row list.
	 */
	public List<FamilyBody> initFamilyList(){
		List<FamilyBody> bodies = new ArrayList<FamilyBody>();
		for(int i=0;i<familylist.size();i++){
			FamilyBody b = new FamilyBody();
			b.name = familylist.get(i).mUSerNickName;
			bodies.add(b);
		}
		return bodies;
	}
	
	
	private void findViews(){
		listView = (ListView) findViewById(R.id.listView_familylist);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("家人列表");
		FamilyByAdapter adapter = new FamilyByAdapter(initFamilyList(), this);
		listView.setAdapter(adapter);
	}
}
