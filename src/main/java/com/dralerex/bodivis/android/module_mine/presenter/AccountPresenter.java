/*
 * Turns a company bind submission into a single fetcher call and routes the typed result back
 * through the view contract, with success as onCompanyBound and failure as onFail, both checked
 * against getView() at delivery time.
 */
package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineProfileContract;

import java.util.Map;

/**
 * Forwards the company bind request to the fetcher. The result reaches the view only if one is still
 * attached.
 */
public class AccountPresenter extends BasePresenter<MineProfileContract.Listener> implements MineProfileContract.Presenter {
    /**
     * Set once in the constructor. clearView is not overridden here, so this presenter does not
     * release the fetcher.
     */
    private MineProfileContract.Fetcher contract;

    public AccountPresenter(MineProfileContract.Fetcher contract) {
        this.contract = contract;
    }

    @Override
    public void submitCompanyBind(Map<String, String> mListCustomCountersById, Context mActivity) {
        // Success is delivered as onCompanyBound, failure as onFail.
        contract.fetchCompanyBind(mActivity, mListCustomCountersById, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // The view is looked up when the response arrives, so a result that comes back
                // after the view is cleared is dropped without error.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onCompanyBound(dataBean);
                }
            }
        });
    }
}
