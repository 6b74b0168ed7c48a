/*
 * Pages a list of fragments so that each page always comes from the current list. Before the base
 * adapter instantiates a page, any fragment already registered under that page's tag is removed.
 * Tags of live pages are added in instantiateItem and removed in destroyItem. dispatchHide and
 * dispatchShow walk these tags to cancel requests on, or reload, each page's fragment.
 * setFragments only swaps the list; stale fragments are cleared later, as pages are re-created.
 */
package com.dralerex.bodivis.android.module_main.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.dralerex.bodivis.android.lib_common.base.BaseFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment列表的适配器
 */
public class TagFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private List<Fragment> fragments;
    private List<String> fragmentTags;

    public TagFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragmentTags = new ArrayList<>();
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    /**
     * 移除旧的Fragment
     */
    private void removeFragment(ViewGroup viewId, int position) {
        // The tag comes from the base class's private name method. With the default getItemId,
        // which returns the position, it matches the tag recorded in instantiateItem; for example,
        // container 7 and position 2 both give android:switcher:7:2.
        String tag = getFragmentTag(viewId.getId(), position);
        Fragment fm = fragmentManager.findFragmentByTag(tag);
        if (fm == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fm);
        transaction.commitAllowingStateLoss();
        // Executes the removal at once, so the super.instantiateItem call that follows does not
        // find the old fragment and calls getItem instead.
        fragmentManager.executePendingTransactions();
    }

    /**
     * 每次创建前 , 先检查并移除已创建的Fragment
     */
    @Override
    public Object instantiateItem(ViewGroup viewId, int position) {
        String fragmentTag = buildFragmentName(viewId.getId(), getItemId(position));
        fragmentTags.add(fragmentTag);
        removeFragment(viewId, position);
        return super.instantiateItem(viewId, position);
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
                // Returns at the first tag that has no fragment, so later tags are skipped;
                // dispatchShow below does the same.
                return;
            }
            baseFragment.cancelRequests();
        }
    }

    /**
     * [显示数据]
     */
    public void dispatchShow() {
        for (int i = 0; i < fragmentTags.size(); i++) {
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (baseFragment == null) {
                return;
            }
            baseFragment.onReload();
        }
    }

    // 通过反射调用父类生成tag的私有方法
    private String getFragmentTag(int viewId, int position) {
        try {
            Class<?>[] parameterTypes = new Class[2];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Long.TYPE;
            // If any reflection step throws, the stack trace is printed and the fallback value
            // below is returned.
            Method method = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", parameterTypes);
            method.setAccessible(true);
            String str = (String) method.invoke(this, viewId, position);
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void destroyItem(ViewGroup viewId, int position, Object obj) {
        super.destroyItem(viewId, position, obj);
        // List.remove(Object) drops a single occurrence, balancing the single add that
        // instantiateItem makes for the same page.
        this.fragmentTags.remove(buildFragmentName(viewId.getId(), getItemId(position)));
    }

    private static String buildFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void setFragments(List<Fragment> frags) {
        this.fragments = frags;
        notifyDataSetChanged();
    }

}
