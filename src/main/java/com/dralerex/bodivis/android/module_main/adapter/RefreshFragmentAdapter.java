/*
 * Pages a list of fragments with state saving, and forces every page to be rebuilt whenever the
 * data set is reported as changed.
 */
package com.dralerex.bodivis.android.module_main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;

import java.util.List;

/**
 * 切换 , 重新创建Fragment数据
 */
public class RefreshFragmentAdapter extends FragmentStatePagerAdapter {

    private List<BaseFragment> fragments;

    public RefreshFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return this.fragments != null ? this.fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every object makes the pager destroy and re-create all pages
        // on each notifyDataSetChanged, so each fragment is set up again.
        return POSITION_NONE;
    }
}
