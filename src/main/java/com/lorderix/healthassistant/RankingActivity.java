/*
 * Shows the current user's ranking: nickname, avatar and the percentage of users they beat,
 * fetched from BeatPercentageService. onCreate binds the views and loads the avatar, asks the
 * service for the percentage, then binds again. The second pass looks up the same view objects, so
 * visibility set from the percentage persists. The percentage selects one of four avatar-and-line
 * slots to reveal.
 */
package com.lorderix.healthassistant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorderix.CircularImage.RoundImageViewNew;
import com.lorderix.callwcfservice.BeatPercentageService;
import com.lorderix.publicmethod.PublicMethod;

import java.io.File;

import org.ksoap2.serialization.SoapObject;

/**
 * 排行榜
 */
public class RankingActivity extends Activity {

	private TextView textViewTitle;
	private Button btnBack;

	// 获取视图的每个人物头像
	RoundImageViewNew mroImg0;
	RoundImageViewNew mroImg1;
	RoundImageViewNew mroImg2;
	RoundImageViewNew mroImg3;
	RoundImageViewNew mranImage;

	private ImageView mImgline0;
	private ImageView mImgline1;
	private ImageView mImgline2;
	private ImageView mImgline3;
	TextView txtnikeName = null;// 用户昵称
	TextView txtperCent = null; // 排行榜百分比

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gavin_view_friends);
		// findView must run first, because GetPercent writes to the views it binds.
		findView();
		GetPercent();
		findView();
	}

	private void findView() {
		txtnikeName = (TextView) findViewById(R.id.ranking_nikeName);
		txtnikeName.setText(PublicMethod.CurUser.mUSerNickName);
		txtperCent = (TextView) findViewById(R.id.ranking_percent);
		textViewTitle = (TextView) findViewById(R.id.textView_titleBar);
		textViewTitle.setText("排行榜");
		btnBack = (Button) findViewById(R.id.btnBack);

		// 线条
		mImgline0 = (ImageView) findViewById(R.id.img_line0);

		mImgline1 = (ImageView) findViewById(R.id.img_line1);
		mImgline2 = (ImageView) findViewById(R.id.img_line2);
		mImgline3 = (ImageView) findViewById(R.id.img_line3);

		mranImage = (RoundImageViewNew) findViewById(R.id.rank_user_image);

		// 头像
		mroImg0 = (RoundImageViewNew) findViewById(R.id.iv_photo0);
		mroImg1 = (RoundImageViewNew) findViewById(R.id.iv_photo1);
		mroImg2 = (RoundImageViewNew) findViewById(R.id.iv_photo2);
		mroImg3 = (RoundImageViewNew) findViewById(R.id.iv_photo3);

		// The avatar is read from a per-user JPEG under external storage. When the file exists,
		// the same bitmap goes to all five avatar views; otherwise they keep their layout content.
		String userimage = Environment.getExternalStorageDirectory()
				+ "/HealthaAssistant/" + PublicMethod.CurUser.mUserID
				+ "userhand.jpg";
		File f = new File(userimage);
		if (f.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(userimage);
			mroImg0.setImageBitmap(bitmap);
			mroImg1.setImageBitmap(bitmap);
			mroImg2.setImageBitmap(bitmap);
			mroImg3.setImageBitmap(bitmap);
			mranImage.setImageBitmap(bitmap);
		}

		addClickLisner();

	}

	private void addClickLisner() {
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RankingActivity.this.finish();
			}
		});
	}

	// 获取排行榜的百分比
	private void GetPercent() {
		// The reply's first property must be an integer string; it fills the percentage text and
		// chooses a slot. Up to 25 reveals slot 3, 26–50 slot 2, 51–75 slot 1, and above 75 slot
		// 0, so 60 shows slot 1. A null reply leaves the text and slots unchanged.
		BeatPercentageService Percentservice = new BeatPercentageService(
				PublicMethod.CurUser.mUserID);
		SoapObject result = Percentservice.LoadResult();
		if (result != null) {
			System.out.println("WCF返回的数据是：" + result.getProperty(0));
			txtperCent.setText("您的身体测试状况击败了全国"
					+ result.getProperty(0).toString() + "%的用户");
			int percent = Integer.parseInt(result.getProperty(0).toString());
			if (percent <= 25) {
				mroImg3.setVisibility(View.VISIBLE);
				mImgline3.setVisibility(View.VISIBLE);
			} else if (percent <= 50) {
				mroImg2.setVisibility(View.VISIBLE);
				mImgline2.setVisibility(View.VISIBLE);
			} else if (percent <= 75) {
				mroImg1.setVisibility(View.VISIBLE);
				mImgline1.setVisibility(View.VISIBLE);
			} else {
				mroImg0.setVisibility(View.VISIBLE);
				mImgline0.setVisibility(View.VISIBLE);
			}
		}
	}

}
