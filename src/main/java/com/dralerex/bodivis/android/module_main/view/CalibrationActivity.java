/*
 * A full-screen calibration intro screen. Its layout is chosen by the saved language, the German
 * one for "de". The next button opens TestSetupActivity. The back button finishes the screen, and
 * unless isFormAccountMg is set, finish first brings MainActivity to the front with CLEAR_TOP, so
 * leaving returns to the main screen.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.module_main.R;

@Route(path = "/main/CalibrationActivity")
public class CalibrationActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private CircleButton nextButton;
	@Autowired
	boolean isFormAccountMg;
	private String language;

    /**
     * Every exit goes through here, whether from the back icon or another caller, so the
     * MainActivity redirect applies to all of them.
     */
    @Override
    public void finish() {
        if (!isFormAccountMg) {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.finish();
    }

	@Override
	protected int getLayoutId() {
		// Only an exact "de" gets the German layout; every other saved language uses the default
		// layout.
		language = LanguageManager.getInstance().getSavedLanguage(this);
		if (language.equals("de")) {
			return R.layout.activity_calibration_de;
		} else {
			return R.layout.activity_calibration;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The flag is injected first and then read again straight from the intent with false as
		// the default; both read the same extra.
		ARouter.getInstance().inject(this);
		ImageView image = (ImageView)findViewById(R.id.calibration_img_iv);
		GlideUtils.loadResourceSized(R.drawable.class_img_how, (int) getResources().getDimension(R.dimen.dp_207),
				(int) getResources().getDimension(R.dimen.dp_207), image);
		backButton = (ImageView) findViewById(R.id.calibration_back_iv);
		GlideUtils.loadResourceNoCache(R.drawable.public_btn_white_back, backButton);
        backButton.setOnClickListener(this);
		nextButton = (CircleButton)findViewById(R.id.calibration_next_btn);
		nextButton.setOnClickListener(this);
        isFormAccountMg = getIntent().getBooleanExtra("isFormAccountMg", false);
	}

	@Override
	protected void setWindow() {
		// Full screen is set through the window flags, so the status bar is hidden on this screen.
		getWindow().setFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN,
				WindowManager.LayoutParams. FLAG_FULLSCREEN);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.calibration_back_iv) {
			finish();
		} else if (id == R.id.calibration_next_btn) {
			// The new activity starts on top without closing this one, so going back from it
			// returns here.
			startActivity(new Intent(mContext,TestSetupActivity.class));
		}
	}

}
