/*
 * Bare activity that shows the activity_mine_moudle layout and does no setup of its own.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.os.Bundle;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.module_mine.R;

public class MineModuleActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_moudle;
    }

    /**
     * Nothing to bind; the layout alone defines this screen.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void setStatusBar() {
        // 不使用默认的状态栏设置
    }
}
