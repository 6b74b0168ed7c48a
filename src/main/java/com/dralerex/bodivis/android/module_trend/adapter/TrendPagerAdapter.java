/*
 * Supplies a pager with one MonthTrendFragment per title and tracks the primary (visible) fragment
 * for callers. Every page receives the same dateList and dataType; pages differ only by the
 * position passed to the fragment factory. The pager calls getItem only for pages that have no
 * live or saved fragment.
 */
package com.dralerex.bodivis.android.module_trend.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralerex.bodivis.android.lib_common.bean.TrendDataBean;
import com.dralerex.bodivis.android.module_trend.fragment.MonthTrendFragment;

import java.util.List;

/**
 * 趋势块滑动Adapter
 */
public class TrendPagerAdapter extends FragmentStatePagerAdapter {

    private SparseArray<List<TrendDataBean>> cachedData;
    private List<String> dateList;
    private int dataType;
    //TitleStrings
    private String[] titles;
    //当前展示的fragment
    private MonthTrendFragment currentFragment;

    /**
     * dateList and dataType are shared by every page, so changing them later does not reach
     * fragments that already exist.
     */
    public TrendPagerAdapter(FragmentManager fm, String[] titles, List<String> dateList, int dataType) {
        super(fm);
        this.titles = titles;
        this.dateList = dateList;
        this.dataType = dataType;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only creates MonthTrendFragment. The field stays null
        // until the pager first selects a page.
        currentFragment = (MonthTrendFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        // The arguments go in the order position, dataType, dateList; for example, page 2 becomes
        // newInstance(2, dataType, dateList).
        MonthTrendFragment monthTrendFragment = MonthTrendFragment.newInstance(position, dataType, dateList);
        return monthTrendFragment;
    }

    public MonthTrendFragment getCurrentFragment() {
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
