/*
 * Activity that only shows the activity_splash_web layout, returned from getLayoutId and also set
 * again in onCreate after the base class runs; it has no views or logic.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.os.Bundle;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.module_main.R;

public class SplashWebActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_web);
    }
}
