/*
 * Creates one WeekTrendFragment per WeekTrendBean in weekList and tells only the fragment for the
 * final bean that it is last. Because getItemPosition always reports POSITION_NONE, calling
 * notifyDataSetChanged rebuilds every page from the current list.
 */
package com.dralerex.bodivis.android.module_trend.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dralerex.bodivis.android.lib_common.bean.WeekTrendBean;
import com.dralerex.bodivis.android.module_trend.fragment.WeekTrendFragment;

import java.util.List;

/**
 * 趋势块滑动Adapter
 */
public class WeekPagerAdapter extends FragmentStatePagerAdapter {

    private List<WeekTrendBean> weekList;

    public WeekPagerAdapter(FragmentManager fm, List<WeekTrendBean> weekList) {
        super(fm);
        this.weekList = weekList;
    }


    @Override
    public int getCount() {
        return weekList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The flag is true only for the last index. With 5 weeks, only position 4 receives true.
        WeekTrendFragment weekTrendFragment = WeekTrendFragment.newInstance(weekList.get(position), position == (weekList.size() - 1));
        return weekTrendFragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
