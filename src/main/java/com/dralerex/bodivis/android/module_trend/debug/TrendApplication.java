/*
 * Debug application entry point for the trend module. On create it first writes the fixed values
 * 98 for userId and 119 for sessionToken into the "userInfo" preferences, then starts ARouter.
 * ARouter's debug mode and logging are turned on only when AppContextHolder reports a debug build.
 */
package com.dralerex.bodivis.android.module_trend.debug;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

public class TrendApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        saveUserInfo();
        initArouter();
    }

    private void initArouter() {
        if (AppContextHolder.isDebug()) {
            ARouter.openDebug();
            ARouter.openLog();
        }
        ARouter.init(this);
    }
    private void saveUserInfo(){
        PreferenceHelper preferenceHelper = new PreferenceHelper(getContext(), "userInfo");
        preferenceHelper.put("userId", 98);
        preferenceHelper.put("sessionToken", 119L);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext and before onCreate, so
        // classes from secondary dex files can be loaded from then on.
        MultiDex.install(this);

    }
}
