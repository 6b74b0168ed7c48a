/*
 * A FragmentPagerAdapter base that records the tag of each page's fragment as it is instantiated,
 * so pages can later be found by position through the FragmentManager and dropped from the pager.
 * instantiateItem fills the position-to-tag map, getFragment reads it, and removeItem deletes an
 * entry and calls notifyDataSetChanged, which makes the pager ask getItemPosition; a fragment
 * whose tag is no longer recorded gets POSITION_NONE and is removed.
 */
package com.dralerex.bodivis.android.lib_common.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public abstract class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Maps each page position to the tag of the fragment the FragmentManager holds for that page.
     */
    protected SparseArray<String> fragmentTags;
    private FragmentManager fragmentManager;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentTags = new SparseArray<>();
        this.fragmentManager = fm;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns either a fragment the manager already holds or a new one from getItem; the
        // tag is recorded in both cases.
        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        String tag = fragment.getTag();
        fragmentTags.put(position, tag);
        return fragment;
    }

    public List<Fragment> getFragments() {
        // Returns every fragment in the manager, which can include fragments that are not pages of
        // this adapter.
        return this.fragmentManager.getFragments();
    }

    public Fragment getFragment(int position) {
        // Works only for positions already instantiated; a position without a recorded tag passes
        // null to findFragmentByTag.
        return this.fragmentManager.findFragmentByTag(fragmentTags.get(position));
    }

    /**
     * 移除该位置记录的fragment标签并刷新
     */
    public void removeItem(int position) {
        // remove takes a key, not an index. Keys are not renumbered: with keys {0,1,2},
        // remove(1) leaves {0,2}.
        fragmentTags.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        Fragment fragment = (Fragment)object;
        // Example: tags {0: "a", 1: "b"}, then removeItem(1); fragment "b" has no recorded tag, so
        // it gets POSITION_NONE, while "a" keeps the default result from super.
        return fragmentTags.indexOfValue(fragment.getTag()) > -1 ? super.getItemPosition(object) : POSITION_NONE;
    }
}
