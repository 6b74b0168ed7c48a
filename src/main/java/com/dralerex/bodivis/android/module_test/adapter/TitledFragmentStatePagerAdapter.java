package com.dralerex.bodivis.android.module_test.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.l;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.module_test.fragment.RecommendArticleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are BaseFragments, but every page object passed to b must be a RecommendArticleFragment.
 */
public class TitledFragmentStatePagerAdapter extends l {

    private androidx.fragment.app.g fragmentManager;
    private List<BaseFragment> fragments;
    private ArrayList<String> titles;

    private RecommendArticleFragment currentFragment;

    public TitledFragmentStatePagerAdapter(androidx.fragment.app.g fm, List<BaseFragment> fragments, ArrayList<String> titles) {
        super(fm);
        fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }

    @Override
    @Nullable
    public CharSequence a(int position) {
        // Unlike fragments, titles is not null-checked and needs one entry per page.
        return titles.get(position);
    }

    @Override
    public int a() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        // Caches the page object before delegating to super; any other fragment type throws
        // ClassCastException here.
        currentFragment = (RecommendArticleFragment) object;
        super.b(container, position, object);
    }

}
