/*
 * Base activity for screens with an action bar. onCreate fetches the support action bar, gives it
 * a back-arrow up button and the title from the subclass's getTitleResId, and keeps it in a field
 * so setActionBarTitle can replace the title later.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.dralerex.bodivis.android.lib_common.R;

/**
 * description: BaseActionBarActivity.java <br/>
 * <p>
 * Activitiy基类, 有ActionBar <br/>
 */
public abstract class BaseActionBarActivity extends BaseActivity {
    protected ActionBar actionBar;

    /**
     * 获取标题id
     *
     * @return 标题
     */
    @StringRes
    protected abstract int getTitleResId();

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setActionBarTitle(String title) {
        // Does nothing before onCreate has run, or when the theme provides no action bar.
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getTitleResId());
        }
    }
}
