/*
 * Second setup step of the measurement guide: it picks a German or default layout from the saved
 * language, shows a step illustration and offers back, set-up-again and finish actions.
 * getLayoutId reads and stores the language before the views exist, and initView then wires the
 * three buttons to one click handler. Finishing routes to the main screen at tab position 0, and
 * the other two actions close this screen. The window is forced to full screen.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.module_main.R;

/**
 * @Description: How to measure of the second step
 */
public class TestSetupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * back
     */
    private ImageView backIv;

    /**
     * finish setting up
     */
    private CircleButton finishBtn;

    /**
     * set up again
     */
    private TextView againBtn;

    /**
     * Language
     */
    private String language;

    /**
     * Uses the German layout when the saved language is "de"
     * @return layout id
     */
    @Override
    protected int getLayoutId() {
        LanguageManager mInstance = LanguageManager.getInstance();
        language = mInstance.getSavedLanguage(this);
        if (language.equals("de")){
            return R.layout.activity_test_setup_de;
        }
        return R.layout.activity_test_setup;
    }

    /**
     * Init View
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // All three controls share this activity's onClick, which tells them apart by view id.
        backIv = findViewById(R.id.setup_back_iv);
        backIv.setOnClickListener(this);
        finishBtn = findViewById(R.id.setup_finish_btn);
        finishBtn.setOnClickListener(this);
        againBtn = findViewById(R.id.setup_again_btn);
        againBtn.setOnClickListener(this);
        ImageView imgMap = findViewById(R.id.test_setup_img);
        // The step image is loaded through GlideUtils without caching.
        GlideUtils.loadResourceNoCache(R.drawable.class_img_how_second, imgMap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back and set-up-again both simply finish, which returns to the previous screen in the
        // stack.
        if (id == R.id.setup_back_iv) {
            finish();
        } else if (id == R.id.setup_finish_btn) {
            // Opens the main screen through the router with position 0 and then closes this
            // screen.
            ARouter.getInstance().build("/main/MainActivity").withInt("position", 0).navigation();
            finish();
        } else if (id == R.id.setup_again_btn) {
            finish();
        }
    }


    /**
     * Set full screen
     */
    @Override
    protected void setWindow() {
        // Sets the full-screen flag on the window, replacing the base class's window setup.
        Window mWindow = getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
