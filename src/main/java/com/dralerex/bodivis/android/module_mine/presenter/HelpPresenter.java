/*
 * Sends one feedback-exists query through the fetcher and hands its DataBean or Throwable to the
 * view contract.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineHistoryContract;

import java.util.Map;

/**
 * Forwards the feedback-exists request to the fetcher; the result is delivered only to an attached view.
 */
public class HelpPresenter extends BasePresenter<MineHistoryContract.Listener> implements MineHistoryContract.Presenter {
    /**
     * Set once in the constructor and never released here, since clearView is not overridden.
     */
    private MineHistoryContract.Fetcher contract;

    public HelpPresenter(MineHistoryContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchFeedbackExists; success is reported as onFeedbackExistsLoaded.
     */
    @Override
    public void submitFeedbackExistsQuery(Map<String, String> params, Context context) {
        // The context and params are passed straight through in swapped order; the fetcher owns
        // how the request is built.
        contract.fetchFeedbackExists(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // onFail is the same callback other contracts use, so the view gets only the
                // Throwable.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onFeedbackExistsLoaded(dataBean);
                }
            }
        });
    }
}
