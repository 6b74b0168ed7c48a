package com.dralerex.bodivis.android.lib_common.base;

import com.dralerex.bodivis.android.lib_common.bean.BaseUserBean;

/**
 * 获取用户信息
 */
public interface UserView {
    /**
     * 显示进度
     */
    void showProgress();

    /**
     * 隐藏进度
     */
    void dismissProgress();

    /**
     * error
     * @param code code
     * @param errorMsg 错误信息
     */
    void onFail(int code, String errorMsg);

    /**
     * error
     * @param e e
     */
    void onFail(Throwable e);

    /**
     * 查询用户信息
     * @param beanBean beanBean
     */
    void onQueryUserBean(BaseUserBean beanBean);

    /**
     * 查询当前用户
     * @param beanBean beanBean
     */
    void onQueryCurUserBean( BaseUserBean beanBean);

}
