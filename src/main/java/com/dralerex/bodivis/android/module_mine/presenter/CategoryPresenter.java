/*
 * Sends SMS code check and SMS code send requests through the Fetcher, and passes each result to
 * the Listener method for that request. Both methods hand the caller's map and Context to the
 * model unchanged. Each callback reads getView() afresh and skips the Listener call when it
 * returns null. clearView lets the base class handle the view before calling release on the model.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineTokenContract;

import java.util.Map;

/**
 * Presenter for SMS code calls. Both submit methods report failures through the same onFail, so the
 * view cannot tell from the callback alone which request failed.
 */
public class CategoryPresenter extends BasePresenter<MineTokenContract.Listener> implements MineTokenContract.Presenter {

    /**
     * Set in the constructor; apart from what the base class holds, the presenter keeps no other
     * state.
     */
    private MineTokenContract.Fetcher model;

    public CategoryPresenter(MineTokenContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitSmsCodeCheck(Map<String, String> map , Context mContext) {
        model.fetchSmsCodeCheck(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onSmsCodeChecked(bean);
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
    public void submitSmsCodeSend(Map<String, String> map, Context mContext) {
        // Send and check use separate model calls and separate success callbacks, so a sent code
        // and a checked code arrive at different Listener methods.
        model.fetchSmsCodeSend(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onSmsCodeSent(bean);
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
