/*
 * Pages a swappable list of fragments, hiding pages that leave the pager and showing them again
 * when they return, instead of detaching them. instantiateItem records each page's fragment tag.
 * setFragments uses those tags to remove the old fragments before the new list is shown.
 * dispatchHide walks the same tags to cancel each fragment's requests.
 */
package com.dralerex.bodivis.android.module_main.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 替换Fragment适配器
 */
public class ReplaceFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<BaseFragment> fragments;
    /**
     * Holds tags in the "android:switcher:<containerId>:<itemId>" form that FragmentPagerAdapter
     * uses. A tag is appended on every instantiation, so a page shown again appears more than once
     * until setFragments clears the list.
     */
    private List<String> fragmentTags;

    public ReplaceFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragmentTags = new ArrayList<>();
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    public void setFragments(List<BaseFragment> frags) {
        if (fragmentTags != null) {
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentTags.size(); i++) {
                transaction.remove(this.fragmentManager.findFragmentByTag(fragmentTags.get(i)));
            }
            transaction.commit();
            // Runs the removals at once. When the refresh below re-instantiates pages, the base
            // adapter then finds no fragment under the old tags and calls getItem on the new list
            // instead of reusing old fragments.
            this.fragmentManager.executePendingTransactions();
            fragmentTags.clear();
        }
        this.fragments = frags;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * [释放资源]
     */
    public void dispatchHide() {
        for (int i = 0; i < fragmentTags.size(); i++) {
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (baseFragment == null) {
                // Returns at the first tag that has no fragment, skipping every tag after it.
                return;
            }
            baseFragment.cancelRequests();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 记录tag , 创建后显示该Fragment
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragmentTags.add(buildFragmentName(container.getId(), getItemId(position)));
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Needed because destroyItem only hides fragments; a fragment found again by its tag would
        // otherwise stay hidden.
        this.fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
        // The fragment is taken from obj, the one instantiateItem returned for this page, so it
        // stays correct after setFragments swaps the list.
        Fragment curFrag = (Fragment) obj;
        this.fragmentManager.beginTransaction().hide(curFrag).commit();
    }

    private static String buildFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 刷新当前Fragment
     */
    @Override
    public int getItemPosition(Object object) {
        // Forces every page to be destroyed and instantiated again on each notifyDataSetChanged.
        return POSITION_NONE;
    }
}
