/*
 * Runs the unit query and the unit update through the Fetcher, reporting each DataBean to
 * onUnitLoaded or onUnitUpdated and any Throwable to onFail. Each submit method first shows
 * progress if a view is attached, then issues one model call. That call's callback forwards the
 * outcome and then dismisses progress.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineScaleContract;

import java.util.Map;

/**
 * Presenter for unit requests. Both calls show progress before the request and hide it on either
 * outcome.
 */
public class WalletPresenter extends BasePresenter<MineScaleContract.Listener> implements MineScaleContract.Presenter {

    private MineScaleContract.Fetcher model;

    public WalletPresenter(MineScaleContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitUnitUpdate(Map<String, String> map , Context mContext) {
        // A request started without an attached view still runs; its reply is dropped if the
        // callback finds getView() null.
        if (getView() != null) {
            getView().showProgress();
        }
        model.fetchUnitUpdate(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    // The result handler runs before dismissProgress, so progress is still visible
                    // during onUnitUpdated; ReportPresenter2 uses the opposite order.
                    getView().onUnitUpdated(bean);
                    getView().dismissProgress();

                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                    getView().dismissProgress();

                }
            }
        });
    }

    @Override
    public void submitUnitQuery(Map<String, String> map, Context mContext) {
        if (getView() != null) {
            getView().showProgress();
        }
        model.fetchUnit(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    // Same order as the update: onUnitLoaded first, then dismissProgress, and both
                    // are skipped if no view is attached when the reply arrives.
                    getView().onUnitLoaded(bean);
                    getView().dismissProgress();

                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                    getView().dismissProgress();

                }
            }
        });
    }

    /**
     * Cancels pending unit requests after the base class has handled the view.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
