/*
 * Implementations are found through ARouter and each returns the fragment its module shows as a
 * tab.
 */
package com.dralerex.bodivis.android.lib_common.provider;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * An ARouter service that hands out a module's tab fragment.
 */
public interface FragmentProvider extends IProvider {

    Fragment getFragment();
}
