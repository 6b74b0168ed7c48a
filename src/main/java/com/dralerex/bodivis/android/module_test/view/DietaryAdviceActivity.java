/*
 * Activity that shows the dietary advice layout and adds no behaviour of its own.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.os.Bundle;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.module_test.R;

public class DietaryAdviceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dietary_advice);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dietary_advice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
