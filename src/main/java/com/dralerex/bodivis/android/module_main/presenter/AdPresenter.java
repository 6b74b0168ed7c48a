/*
 * Connects an AccountContract view to its model for sending SMS codes, checking SMS codes and
 * checking mobile numbers. Each loader hands the caller's map and Context to the model in swapped
 * order. It forwards a success to a dedicated view method and a failure to view.onFail, skipping
 * both once the view is cleared.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.AccountContract;

import java.util.Map;

/**
 * 账户管理用户逻辑中间层
 */
public class AdPresenter extends BasePresenter<AccountContract.View2> implements AccountContract.Presenter {

    /**
     * The one model instance that serves all three loaders; it is released in clearView.
     */
    private AccountContract.Model model;

    public AdPresenter(AccountContract.Model model) {
        this.model = model;
    }

    /**
     * Clears the view through BasePresenter first, then calls model.release() on the model shared
     * by all three loaders.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void sendSmsCode(Map<String, String> param, Context context) {
        // Success is reported through showSmsCodeSent with the raw DataBean.
        model.sendSmsCode(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // The null check drops responses that arrive after clearView has detached the
                // view.
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showSmsCodeSent(o);
            }
        });
    }

    @Override
    public void checkSmsCode(Map<String, String> param, Context context) {
        // The verification result is shown through showSmsCodeChecked.
        model.checkSmsCode(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showSmsCodeChecked(o);
            }
        });
    }

    @Override
    public void checkMobilePhone(Map<String, String> param, Context context) {
        // The phone-check result is shown through showMobilePhoneChecked; errors go to the same
        // onFail as the other loaders.
        model.checkMobilePhone(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showMobilePhoneChecked(o);
            }
        });
    }
}
