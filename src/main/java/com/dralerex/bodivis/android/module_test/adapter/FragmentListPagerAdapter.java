/*
 * Feeds a ViewPager its pages straight from a list of BaseFragment held by reference, page n being
 * list element n; FragmentPagerAdapter keeps visited fragments alive rather than rebuilding them.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<BaseFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages rather than throwing.
        return fragments == null ? 0 : fragments.size();
    }

}
