/*
 * Sends feedback delete and feedback page requests through one fetcher, each with its own
 * anonymous callback. The view is looked up again when each response arrives, so results reach
 * only a view attached at that moment.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineAddressContract;

import java.util.Map;

/**
 * Forwards feedback requests to the fetcher. Each success goes to one view callback, and failures
 * share onFail.
 */
public class BindPresenter extends BasePresenter<MineAddressContract.Listener> implements MineAddressContract.Presenter {
    /**
     * Set once in the constructor; this presenter does not override clearView and never releases
     * it.
     */
    private MineAddressContract.Fetcher contract;

    public BindPresenter(MineAddressContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchFeedbackDelete; success is reported as onFeedbackDeleted.
     */
    @Override
    public void submitFeedbackDelete(Map<String, String> params, Context context) {
        // The map is passed as given; the presenter adds nothing to the request.
        contract.fetchFeedbackDelete(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // onFail carries only the Throwable, so the view cannot tell from this call alone
                // whether a delete or a page query failed.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onFeedbackDeleted(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchFeedbackPage; success is reported as onFeedbackPageLoaded.
     */
    @Override
    public void submitFeedbackPageQuery(Map<String, String> params, Context context) {
        // The context comes first here, ahead of the params, unlike this method's own parameter
        // order.
        contract.fetchFeedbackPage(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onFeedbackPageLoaded(dataBean);
                }
            }
        });
    }
}
