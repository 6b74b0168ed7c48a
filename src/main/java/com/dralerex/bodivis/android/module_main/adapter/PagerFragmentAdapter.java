/*
 * Serves a fixed list of fragments to a pager through the shared base adapter. selectTab drops
 * every remembered fragment tag except the one at a chosen position, then refreshes the pager.
 */
package com.dralerex.bodivis.android.module_main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.BaseFragmentPagerAdapter;

import java.util.List;

public class PagerFragmentAdapter extends BaseFragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public PagerFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * 保留 position 的Fragment , 移除其它Fragment
     */
    public void selectTab(int position) {
        // valueAt reads by index, so position must be a valid index into fragmentTags; the tag is
        // then stored back under the key position before the pager is told to refresh.
        String tag = fragmentTags.valueAt(position);
        fragmentTags.clear();
        fragmentTags.put(position, tag);
        notifyDataSetChanged();
    }

}
