package com.dralerex.bodivis.android.module_test;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dralerex.bodivis.android.lib_common.provider.FragmentProvider;
import com.dralerex.bodivis.android.module_test.fragment.TestFragment;

/**
 * ARouter route /test/provider, which hands out this module's fragment (/test/baseFg is TestFragment's own route).
 */
@Route(path = "/test/provider", name = "测试服务")
public class TestProvider implements FragmentProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public Fragment getFragment() {
        // Each call builds a new TestFragment, so callers never share an instance.
        return new TestFragment();
    }
}
