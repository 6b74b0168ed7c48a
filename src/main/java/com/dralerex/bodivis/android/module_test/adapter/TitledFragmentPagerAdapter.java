/*
 * Feeds a ViewPager pages from a BaseFragment list and tab titles from a parallel String array,
 * both indexed by page position.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;

import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<BaseFragment> fragments;
    private String[] titles;

    public TitledFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null array gives every page an empty title; a non-null one must be at least as long as
        // the fragment list, or the lookup throws ArrayIndexOutOfBoundsException.
        return titles == null ? "" : titles[position];
    }
}
