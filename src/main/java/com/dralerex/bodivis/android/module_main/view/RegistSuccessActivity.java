/*
 * Post-registration screen: it picks a German layout when the saved language is "de" and otherwise
 * the default one. It shows the tutorial text only in Chinese. The wait button clears the stack
 * down to MainActivity and closes this screen, while the go button opens CalibrationActivity on
 * top of it. The back key does nothing here.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.module_main.R;

/**
 * @description 注册成功界面
 */
@Route(path = "/main/RegistSuccessActivity")
public class RegistSuccessActivity extends BaseActivity implements View.OnClickListener {

    private CircleButton waitButton;
    private CircleButton goButton;
    private TextView courseText;      //教程文本
    private String language;

    @Override
    protected int getLayoutId() {
        // The language is read here because getLayoutId runs before initView, and only "de"
        // selects the German layout.
        language = LanguageManager.getInstance().getSavedLanguage(RegistSuccessActivity.this);
        if (language.equals("de")) {
            return R.layout.activity_regist_success_de;
        } else {
            return R.layout.activity_regist_success;
        }
    }

    private void initViews() {
        waitButton = findViewById(R.id.regist_success_btn_wait);
        waitButton.setOnClickListener(this);
        goButton = findViewById(R.id.regist_success_btn_go);
        goButton.setOnClickListener(this);
        courseText = findViewById(R.id.user_course_tv);
        //当前为中文版
        if (LanguageManager.getInstance().isChinese(mContext)) {
            courseText.setVisibility(View.VISIBLE);
        } else {
            courseText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Injects any ARouter extras before the views are set up.
        ARouter.getInstance().inject(this);
        initViews();    //初始化界面控件
    }

    @Override
    public void onClick(View v) {
        int id1 = v.getId();
        if (id1 == R.id.regist_success_btn_wait) {
            Intent intent = new Intent(mContext, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity, and finish removes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id1 == R.id.regist_success_btn_go) {
            Intent intent = new Intent(mContext, CalibrationActivity.class);
            // This screen is not finished, so backing out of calibration returns here.
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed. Other keys return false, which reports them as unhandled without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
