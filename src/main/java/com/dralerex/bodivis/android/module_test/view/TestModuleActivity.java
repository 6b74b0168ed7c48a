/*
 * Shows the test module's layout and does no view setup of its own. The status bar step is
 * replaced with a call to EmptyViewHelper.setStatusBarColor with 0 and null.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.os.Bundle;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.utils.EmptyViewHelper;
import com.dralerex.bodivis.android.module_test.R;

/**
 * Description: <测试模块> <br>
 */
public class TestModuleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_module;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setStatusBar() {
        EmptyViewHelper.setStatusBarColor(this, 0, null);
    }
}
