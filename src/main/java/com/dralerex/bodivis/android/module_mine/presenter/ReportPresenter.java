package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineWalletContract;

import java.util.Map;

/**
 * Forwards the common problem request to the fetcher and releases the fetcher when the view is cleared.
 */
public class ReportPresenter extends BasePresenter<MineWalletContract.Listener> implements MineWalletContract.Presenter {
    private MineWalletContract.Fetcher contract;

    public ReportPresenter(MineWalletContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchCommonProblems; success is reported as onCommonProblemsLoaded. Nothing is delivered once
     * the view is gone.
     */
    @Override
    public void submitCommonProblemsQuery(Map<String, String> params, Context context) {
        contract.fetchCommonProblems(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onCommonProblemsLoaded(dataBean);
                }
            }
        });
    }

    /**
     * Base class clears the view before the fetcher is released.
     */
    @Override
    public void clearView() {
        super.clearView();
        contract.release();
    }
}
