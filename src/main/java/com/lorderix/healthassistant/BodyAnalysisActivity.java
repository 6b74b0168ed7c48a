/*
 * Shows a body analysis screen with nine figure images (indexed 0 to 8) and a text label for each,
 * and picks male or female drawables from the current user's sex. onCreate opens the database,
 * binds the views, gives every image its plain drawable, then reads the "body" index from the
 * launching intent. That index swaps one image to its "_ck" drawable and, if the user has a stored
 * comprehensive evaluation, recolours the matching label. The only other action is the back
 * button, which closes the screen.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorderix.baen.UserComprehensiveEvaluationInfoBean;
import com.lorderix.database.DBManager;
import com.lorderix.publicmethod.PublicMethod;

import java.text.NumberFormat;

public class BodyAnalysisActivity extends Activity {

	private TextView textViewTitle;
	private Button btnBack;
	/**
	 * Replaced in onCreate by the launching intent, whose "body" extra getIntentData reads; the
	 * empty Intent created here is never queried.
	 */
	private Intent mIntent = new Intent();
	private DBManager mDBManager = null;
	/**
	 * Labels share indices 0 to 8 with the layouts and images, so index n in the "body" extra
	 * refers to txtViewn and mImgn.
	 */
	private TextView txtView0, txtView1, txtView2, txtView3, txtView4,
			txtView5, txtView6, txtView7, txtView8;
	private RelativeLayout mrlout0, mrlout1, mrlout2, mrlout3, mrlout4,
			mrlout5, mrlout6, mrlout7, mrlout8;
	/**
	 * Each image first gets its plain drawable in SetBackImage; only the one matching the "body"
	 * index is then switched to its "_ck" variant.
	 */
	private ImageView mImg0, mImg1, mImg2, mImg3, mImg4, mImg5, mImg6, mImg7,
			mImg8;
	/**
	 * Number formatter; onCreate limits it to one fraction digit.
	 */
	NumberFormat ddf1 = NumberFormat.getNumberInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bodyanalysis);

		// The database must be created and initialised before getIntentData, which queries the
		// user's latest evaluation through it.
		mDBManager = new DBManager(this);
		mDBManager.initDatabase();
		ddf1.setMaximumFractionDigits(1);
		mIntent = getIntent();

		// The order matters: findViews fills the view fields the later calls use. SetBackImage
		// must run before getIntentData, because getIntentData overwrites one image's background
		// with the selected drawable; reversing them would erase that highlight.
		findViews();
		SetBackImage();
		AddListener();
		getIntentData();
	}

	private void findViews() {

		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("身体分析");
		btnBack = (Button) findViewById(R.id.btnBack);

		txtView0 = (TextView) findViewById(R.id.bodytxtview0);
		txtView1 = (TextView) findViewById(R.id.bodytxtview1);
		txtView2 = (TextView) findViewById(R.id.bodytxtview2);
		txtView3 = (TextView) findViewById(R.id.bodytxtview3);
		txtView4 = (TextView) findViewById(R.id.bodytxtview4);
		txtView5 = (TextView) findViewById(R.id.bodytxtview5);
		txtView6 = (TextView) findViewById(R.id.bodytxtview6);
		txtView7 = (TextView) findViewById(R.id.bodytxtview7);
		txtView8 = (TextView) findViewById(R.id.bodytxtview8);
		mrlout0 = (RelativeLayout) findViewById(R.id.bodyrelaout0);
		mrlout1 = (RelativeLayout) findViewById(R.id.bodyrelaout1);
		mrlout2 = (RelativeLayout) findViewById(R.id.bodyrelaout2);
		mrlout3 = (RelativeLayout) findViewById(R.id.bodyrelaout3);
		mrlout4 = (RelativeLayout) findViewById(R.id.bodyrelaout4);
		mrlout5 = (RelativeLayout) findViewById(R.id.bodyrelaout5);
		mrlout6 = (RelativeLayout) findViewById(R.id.bodyrelaout6);
		mrlout7 = (RelativeLayout) findViewById(R.id.bodyrelaout7);
		mrlout8 = (RelativeLayout) findViewById(R.id.bodyrelaout8);
		mImg0 = (ImageView) findViewById(R.id.bodyimg_body0);
		mImg1 = (ImageView) findViewById(R.id.bodyimg_body1);
		mImg2 = (ImageView) findViewById(R.id.bodyimg_body2);
		mImg3 = (ImageView) findViewById(R.id.bodyimg_body3);
		mImg4 = (ImageView) findViewById(R.id.bodyimg_body4);
		mImg5 = (ImageView) findViewById(R.id.bodyimg_body5);
		mImg6 = (ImageView) findViewById(R.id.bodyimg_body6);
		mImg7 = (ImageView) findViewById(R.id.bodyimg_body7);
		mImg8 = (ImageView) findViewById(R.id.bodyimg_body8);
	}

	/**
	 * The back button only finishes the activity; no result is set for the caller.
	 */
	private void AddListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BodyAnalysisActivity.this.finish();
			}
		});
	}

	/**
	 * Marks the selected body figure. The index comes from the intent, and the label is recoloured
	 * only when the database returns an evaluation record for PublicMethod.CurUser.mUserID.
	 * Example: a male user launched with body = 3 gets sizemale3_ck on mImg3, and txtView3 is
	 * recoloured if a record exists.
	 */
	private void getIntentData() {

		// Fully opaque (alpha 0xFF) colour built from its red, green and blue components; it is
		// applied to the selected label only.
		int col = Color.argb(0xFF, 0x42, 0xA8, 0xFF);
		Drawable drawable;
		Resources res = getResources();
		// Defaults to -1 when the extra is absent, which reaches the default branch, so no image
		// or label is highlighted.
		int body = mIntent.getIntExtra("body", -1);

		// A null result means no evaluation is stored for the user. The chosen image is still
		// highlighted, but the label keeps its layout colour.
		UserComprehensiveEvaluationInfoBean userComValue = mDBManager
				.GetUserComprehensiveEvaluationLast(PublicMethod.CurUser.mUserID);

		// 1为男0为女
		if (PublicMethod.CurUser.mSex.equals("1")) {
			// Every case follows the same pattern for its own index. Case 6 sets the text colour
			// before the image, which gives the same result because the two steps touch different
			// views.
			switch (body) {
			case 0:
				drawable = res.getDrawable(R.drawable.sizemale0_ck);
				mImg0.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView0.setTextColor(col);
				break;

			case 1:
				drawable = res.getDrawable(R.drawable.sizemale1_ck);
				mImg1.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView1.setTextColor(col);
				break;

			case 2:
				drawable = res.getDrawable(R.drawable.sizemale2_ck);
				mImg2.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView2.setTextColor(col);
				break;

			case 3:
				drawable = res.getDrawable(R.drawable.sizemale3_ck);
				mImg3.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView3.setTextColor(col);
				break;

			case 4:
				drawable = res.getDrawable(R.drawable.sizemale4_ck);
				mImg4.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView4.setTextColor(col);
				break;

			case 5:
				drawable = res.getDrawable(R.drawable.sizemale5_ck);
				mImg5.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView5.setTextColor(col);
				break;

			case 6:
				if (userComValue != null)
					txtView6.setTextColor(col);
				drawable = res.getDrawable(R.drawable.sizemale6_ck);
				mImg6.setBackgroundDrawable(drawable);

				break;

			case 7:
				drawable = res.getDrawable(R.drawable.sizemale7_ck);
				mImg7.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView7.setTextColor(col);
				break;

			case 8:
				drawable = res.getDrawable(R.drawable.sizemale8_ck);
				mImg8.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView8.setTextColor(col);
				break;

			// Any index outside 0 to 8 leaves all plain drawables from SetBackImage in place.
			default:
				break;

			}

		} else {
			// This branch mirrors the one above with the female "_ck" drawables and is taken for
			// any sex value other than "1".
			switch (body) {
			case 0:
				drawable = res.getDrawable(R.drawable.sizefemale0_ck);
				mImg0.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView0.setTextColor(col);
				break;

			case 1:
				drawable = res.getDrawable(R.drawable.sizefemale1_ck);
				mImg1.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView1.setTextColor(col);
				break;

			case 2:
				drawable = res.getDrawable(R.drawable.sizefemale2_ck);
				mImg2.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView2.setTextColor(col);
				break;

			case 3:
				drawable = res.getDrawable(R.drawable.sizefemale3_ck);
				mImg3.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView3.setTextColor(col);
				break;

			case 4:
				drawable = res.getDrawable(R.drawable.sizefemale4_ck);
				mImg4.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView4.setTextColor(col);
				break;

			case 5:
				drawable = res.getDrawable(R.drawable.sizefemale5_ck);
				mImg5.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView5.setTextColor(col);
				break;

			case 6:
				if (userComValue != null)
					txtView6.setTextColor(col);
				drawable = res.getDrawable(R.drawable.sizefemale6_ck);
				mImg6.setBackgroundDrawable(drawable);

				break;

			case 7:
				drawable = res.getDrawable(R.drawable.sizefemale7_ck);
				mImg7.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView7.setTextColor(col);
				break;

			case 8:
				drawable = res.getDrawable(R.drawable.sizefemale8_ck);
				mImg8.setBackgroundDrawable(drawable);
				if (userComValue != null)
					txtView8.setTextColor(col);
				break;

			default:
				break;

			}
		}
	}

	/**
	 * Gives each of the nine images its unselected drawable for the user's sex. This sets the
	 * baseline that getIntentData then overrides for at most one index, so both methods must use
	 * the same sex test to keep the image sets consistent.
	 */
	private void SetBackImage() {

		Drawable drawable;
		Resources res = getResources();

		// 1为男0为女
		if (PublicMethod.CurUser.mSex.equals("1")) {

			drawable = res.getDrawable(R.drawable.sizemale0);
			mImg0.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale1);
			mImg1.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale2);
			mImg2.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale3);
			mImg3.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale4);
			mImg4.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale5);
			mImg5.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale6);
			mImg6.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale7);
			mImg7.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizemale8);
			mImg8.setBackgroundDrawable(drawable);

		} else {

			drawable = res.getDrawable(R.drawable.sizefemale0);
			mImg0.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale1);
			mImg1.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale2);
			mImg2.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale3);
			mImg3.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale4);
			mImg4.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale5);
			mImg5.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale6);
			mImg6.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale7);
			mImg7.setBackgroundDrawable(drawable);

			drawable = res.getDrawable(R.drawable.sizefemale8);
			mImg8.setBackgroundDrawable(drawable);
		}

	}

}
