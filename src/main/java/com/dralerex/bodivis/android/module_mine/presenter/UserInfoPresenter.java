/*
 * Sends remind update and remind save requests through one fetcher and passes each DataBean to its
 * own view method, or the Throwable to onFail. The view is looked up again when each response
 * arrives, so results reach only a view attached at that moment.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineRecordContract;

import java.util.Map;

/**
 * Unlike the presenters that override clearView, this one leaves the fetcher unreleased when the
 * view is cleared.
 */
public class UserInfoPresenter extends BasePresenter<MineRecordContract.Listener> implements MineRecordContract.Presenter {
    /**
     * Set once in the constructor and used by both requests.
     */
    private MineRecordContract.Fetcher contract;

    public UserInfoPresenter(MineRecordContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Sends through fetchRemindUpdate; success is delivered as onRemindUpdated.
     */
    @Override
    public void submitRemindUpdate(Map<String, String> mListCustomCountersById, Context mActivity) {
        // The fetcher takes the context first and the map second, the reverse of this method's
        // parameters.
        contract.fetchRemindUpdate(mActivity, mListCustomCountersById, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // Both requests share onFail, which carries only the Throwable, so the view cannot
                // tell from it whether an update or a save failed.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onRemindUpdated(dataBean);
                }
            }
        });
    }

    /**
     * Sends through fetchRemindSave; success is delivered as onRemindSaved.
     */
    @Override
    public void submitRemindSave(Map<String, String> params, Context context) {
        // Same flow as the update, but success goes to onRemindSaved.
        contract.fetchRemindSave(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onRemindSaved(dataBean);
                }
            }
        });
    }
}
