/*
 * Hosts the trend screen by giving BaseActivity the activity_trend layout, and does no further
 * view setup when initView runs.
 */
package com.dralerex.bodivis.android.module_trend.view;

import android.os.Bundle;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.module_trend.R;

public class TrendActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_trend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }
}
