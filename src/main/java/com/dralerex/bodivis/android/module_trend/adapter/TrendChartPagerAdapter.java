/*
 * Supplies a pager with one TrendDayFragment per title, each built from the list stored under its
 * own page index in dataByType. It also remembers whichever fragment the pager marks as primary,
 * so callers can reach the page on screen. FragmentStatePagerAdapter calls getItem only when a
 * page has no live or saved fragment, and it calls setPrimaryItem each time the selection settles.
 */
package com.dralerex.bodivis.android.module_trend.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.module_trend.fragment.TrendDayFragment;

import java.util.List;

/**
 * 趋势块滑动Adapter
 */
public class TrendChartPagerAdapter extends FragmentStatePagerAdapter {

    //要传递的数据
    private SparseArray<List<TrendDataBean>> dataByType;
    private boolean legendEnabled;
    //TitleStrings
    private String[] titles;
    //当前展示的fragment
    private TrendDayFragment currentFragment;

    /**
     * titles fixes the page count, so dataByType should hold a key for each index from 0 to
     * titles.length - 1; SparseArray.get returns null for a missing key, and that null is handed
     * to the fragment unchanged.
     */
    public TrendChartPagerAdapter(FragmentManager fm, String[] titles, SparseArray<List<TrendDataBean>> dataByType, boolean legendEnabled) {
        super(fm);
        this.titles = titles;
        this.dataByType = dataByType;
        this.legendEnabled = legendEnabled;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only ever creates TrendDayFragment. getCurrentFragment
        // returns null until the pager first calls this method.
        currentFragment = (TrendDayFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        TrendDayFragment trendDayFragment = TrendDayFragment.newInstance(dataByType.get(position),position);
        return trendDayFragment;
    }

    public TrendDayFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) {
            return "";
        } else {
            return titles[position];
        }
    }
}
