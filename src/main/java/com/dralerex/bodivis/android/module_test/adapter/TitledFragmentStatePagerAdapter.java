/*
 * Supplies a ViewPager with pages from a BaseFragment list and titles from a parallel list, using
 * FragmentStatePagerAdapter, which destroys pages that leave the pager and keeps only their saved
 * state. In setPrimaryItem it also records the page object the pager currently marks as primary.
 */
package com.dralerex.bodivis.android.module_test.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.module_test.fragment.RecommendArticleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are BaseFragments, but every page object passed to setPrimaryItem must be a RecommendArticleFragment.
 */
public class TitledFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<BaseFragment> fragments;
    private ArrayList<String> titles;

    private RecommendArticleFragment currentFragment;

    public TitledFragmentStatePagerAdapter(FragmentManager fm, List<BaseFragment> fragments, ArrayList<String> titles) {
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
    @Nullable
    public CharSequence getPageTitle(int position) {
        // Unlike getCount, this has no null check: titles must be non-null and hold an entry for
        // each page position.
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast runs before super, so a page of another type throws ClassCastException before
        // the superclass sees it.
        currentFragment = (RecommendArticleFragment) object;
        super.setPrimaryItem(container, position, object);
    }

}
