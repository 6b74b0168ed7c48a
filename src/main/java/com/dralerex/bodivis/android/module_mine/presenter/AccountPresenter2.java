/*
 * Forwards three account requests (password change, request token query and forgotten password
 * reset) from the view to the Fetcher, and routes each reply back to the matching Listener
 * callback. Each submit method passes its Map and Context straight to the model with an anonymous
 * HttpCallback. A success goes to a method specific to that request, and every failure goes to the
 * shared onFail(Throwable), so the view cannot tell from that callback which request failed. Each
 * callback reads getView() when the reply arrives and drops the reply if it returns null.
 * clearView lets the base class handle the view first and then calls release on the model.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineAccountContract;

import java.util.Map;

public class AccountPresenter2 extends BasePresenter<MineAccountContract.Listener> implements MineAccountContract.Presenter {

    /**
     * Set once through the constructor and never replaced; every request and the release in
     * clearView go through this same instance.
     */
    private MineAccountContract.Fetcher model;

    public AccountPresenter2(MineAccountContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitPasswordChange(Map<String, String> map, Context mContext) {
        // The model takes the Context first and the map second, the reverse of this method's own
        // parameter order.
        model.fetchPasswordChange(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onPasswordChangeResult(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    @Override
    public void submitRequestTokenQuery(Map<String, String> map, Context mContext) {
        model.fetchRequestToken(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onRequestTokenLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    @Override
    public void submitForgottenPasswordReset(Map<String, String> map, Context mContext) {
        model.fetchForgottenPasswordReset(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onForgottenPasswordResetResult(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }


    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }
}
