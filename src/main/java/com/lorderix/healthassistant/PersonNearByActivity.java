/*
 * Lists six fixed people under the title and closes on the back button. findViews builds the list
 * from initList and binds it to the list view through NearByAdapter. onCreate then finds the back
 * button, and AddListener attaches the finish handler.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PersonNearByActivity extends Activity {
	private ListView listView;
	private Button btnBack;
	private TextView textViewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_nearby);
		findViews();

		// btnBack must be found before AddListener, which sets its click listener.
		btnBack = (Button) findViewById(R.id.btnBack);

		AddListener();

	}

	private void AddListener() {

		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				PersonNearByActivity.this.finish();
			}
		});

	}

	/**
	 * Builds a new list on each call; b is reused as a variable, but each name gets its own new
	 * Body, so every entry is a separate object.
	 */
	public List<Body> initList() {
		List<Body> bodies = new ArrayList<Body>();

		Body b = new Body();
		b.name = "赵一";
		bodies.add(b);

		b = new Body();
		b.name = "钱二";
		bodies.add(b);

		b = new Body();
		b.name = "孙三";
		bodies.add(b);

		b = new Body();
		b.name = "周四";
		bodies.add(b);

		b = new Body();
		b.name = "吴五";
		bodies.add(b);

		b = new Body();
		b.name = "郑六";
		bodies.add(b);

		return bodies;
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.listView_peopleNearby);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);

		textViewTitle.setText("附近的人");

		NearByAdapter adapter = new NearByAdapter(initList(), this);
		listView.setAdapter(adapter);
	}
}
