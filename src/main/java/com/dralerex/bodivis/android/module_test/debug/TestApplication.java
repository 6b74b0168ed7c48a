/*
 * Debug Application for running this module by itself: MultiDex is installed as soon as the base
 * context is attached, and onCreate sets up AppConfig's environment and then seeds a fixed test
 * user into the userInfo preferences and the local database.
 */
package com.dralerex.bodivis.android.module_test.debug;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseApplication;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;

import org.greenrobot.greendao.AbstractDao;

public class TestApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //配置环境
        AppConfig.initEnvironment(this);
        initTestUser();
    }

    //写入固定的测试用户到偏好设置和本地数据库
    private void initTestUser() {
        PreferenceHelper mPreferenceHelper = new PreferenceHelper(getContext(), "userInfo");
        mPreferenceHelper.put("userId", 564212);
        mPreferenceHelper.put("sessionToken", 3133L);

        UserBean userBean = new UserBean();
        userBean.setUserId(564212L);
        userBean.setSessionToken(3060L);

        AbstractDao userDao = AppConfig.getInstance().getDatabase().getUserBeanDao();
        // Clearing the table first leaves the fixed user as the only stored user on every launch,
        // whatever an earlier run left behind.
        userDao.deleteAll();
        userDao.insertOrReplace(userBean);
    }
}
