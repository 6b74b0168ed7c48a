package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineWalletContract;

import java.util.Map;

/**
 * Forwards the wallet request to the fetcher and releases the fetcher when the view is cleared.
 */
public class ReportPresenter extends BasePresenter<MineWalletContract.Listener> implements MineWalletContract.Presenter {
    private MineWalletContract.Fetcher contract;

    public ReportPresenter(MineWalletContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchBalance; success is reported as onBalanceLoaded. Nothing is delivered once
     * the view is gone.
     */
    @Override
    public void submitWithdraw(Map<String, String> params, Context context) {
        contract.fetchBalance(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onBalanceLoaded(dataBean);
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
