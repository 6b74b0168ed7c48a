/*
 * Chooses the sport or the nutrition title from the intent, reads two stored measurements for the
 * current user from the database, and fills the content text with the advice. The current user
 * must already be set, because its id, weight and sex are read directly. A missing measurement
 * counts as 0.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorderix.baen.UserItemInfoBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.text.DecimalFormat;

/**
 * The sport advice (extra ISSPORT true) or the nutrition advice for the current user, from the
 * fat (item 5) and muscle (item 8) of the latest measurement.
 */
public class SuggestionsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_text_screen);
		boolean isSport = getIntent().getBooleanExtra("ISSPORT", false);
		((TextView) findViewById(R.id.textView_titleBar)).setText(isSport ? "运动建议" : "营养建议");
		DBManager db = new DBManager(this);
		UserItemInfoBean fat = db.getUserItemInfosForByItemId(PublicMethod.CurUser.mUserID, 5);
		UserItemInfoBean muscle = db.getUserItemInfosForByItemId(PublicMethod.CurUser.mUserID, 8);
		// A user with no stored fat measurement is treated as having 0.
		double fatValue = fat == null ? 0 : fat.mTestValue;
		double weight = PublicMethod.CurUser.mWeight;
		String text;
		if (isSport) {
			text = PublicMethod.SoprtGuide(fatValue, muscle == null ? 0 : muscle.mTestValue, weight,
					PublicMethod.CurUser.mSex);
		} else {
			// Only the sign and size of this value are used: negative advises cutting fat,
			// positive advises adding it, and zero says the amount is in range.
			double control = PublicMethod.GetFatCotrlValue(fatValue, weight);
			// Keeps at most one decimal, such as -2.34 giving "2.3" and 2.0 giving "2".
			String kg = new DecimalFormat("#.#").format(Math.abs(control));
			text = control < 0 ? "建议通过饮食控制减少脂肪" + kg + "公斤" : control > 0 ? "建议适当增加营养，增加脂肪" + kg + "公斤"
					: "您的脂肪量在标准范围内，请保持均衡饮食";
		}
		((TextView) findViewById(R.id.text_content)).setText(text);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
