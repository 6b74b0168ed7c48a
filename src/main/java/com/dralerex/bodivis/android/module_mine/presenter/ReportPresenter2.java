/*
 * Sends member update and user update requests to the Fetcher and reports each success to its own
 * Listener method, with both failures going to onFail(Throwable). Each submit shows progress when
 * a view is attached and makes one model call. Its callback dismisses progress before forwarding
 * the result or error.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineShareContract;

import java.util.Map;

/**
 * Presenter for user and member update requests. Both calls show progress first and hide it on either outcome.
 */
public class ReportPresenter2 extends BasePresenter<MineShareContract.Listener> implements MineShareContract.Presenter {

    private MineShareContract.Fetcher model;

    public ReportPresenter2(MineShareContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitMemberUpdate(Map<String, String> map , Context mContext) {
        // If no view is attached here, the request is still sent but no progress indicator is
        // shown; the callback then needs a view again to dismiss anything.
        if (getView() != null) {
            getView().showProgress();
        }
        model.fetchMemberUpdate(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    // Here dismissProgress runs before the result handler, the reverse of
                    // WalletPresenter and PrivacyPresenter, so the indicator is already gone when
                    // onMemberUpdated runs.
                    getView().dismissProgress();
                    getView().onMemberUpdated(bean);

                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().dismissProgress();
                    getView().onFail(t);

                }
            }
        });
    }

    @Override
    public void submitUserUpdate(Map<String, String> map, Context mContext) {
        if (getView() != null) {
            getView().showProgress();
        }
        model.fetchUserUpdate(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                // The user update keeps the same order: dismiss first, then forward, and both are
                // skipped when getView() is null.
                if (getView() != null) {
                    getView().dismissProgress();
                    getView().onUserUpdated(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().dismissProgress();
                    getView().onFail(t);
                }
            }
        });
    }

    /**
     * Cancels pending update requests after the base class has handled the view.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
