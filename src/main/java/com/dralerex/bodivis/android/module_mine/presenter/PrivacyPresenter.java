/*
 * Submits a target update through the Fetcher, with progress shown on the Listener while the
 * request is out. clearView passes to the base class and then calls release on the model.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineBindingContract;

import java.util.Map;

/**
 * Presenter for the target update request. It brackets the call with showProgress and dismissProgress.
 */
public class PrivacyPresenter extends BasePresenter<MineBindingContract.Listener> implements MineBindingContract.Presenter {

    private MineBindingContract.Fetcher model;

    public PrivacyPresenter(MineBindingContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitMyTargetUpdate(Map<String, String> map , Context mContext) {
        // Progress is shown only if a view is attached at submit time; if getView() is null here,
        // the request still goes out.
        if (getView() != null) {
            getView().showProgress();
        }
        model.fetchMyTargetUpdate(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onMyTargetUpdated(bean);
                    // Dismissal follows the result handler, so progress is still on screen while
                    // onMyTargetUpdated runs. If the view has detached before the reply, neither
                    // call is made and nothing here dismisses the progress.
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
    public void clearView() {
        super.clearView();
        model.release();
    }

}
