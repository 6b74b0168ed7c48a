package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineCouponContract;

import java.util.Map;

/**
 * Forwards the target request to the fetcher and releases the fetcher when the view is cleared.
 */
public class FeedbackPresenter extends BasePresenter<MineCouponContract.Listener> implements MineCouponContract.Presenter {
    private MineCouponContract.Fetcher contract;

    public FeedbackPresenter(MineCouponContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * The base class clears the view first, then the fetcher is released.
     */
    @Override
    public void clearView() {
        super.clearView();
        contract.release();
    }

    /**
     * Goes through fetchMyTarget; success is reported as onMyTargetLoaded. It is dropped if no view
     * is attached.
     */
    @Override
    public void submitMyTargetQuery(Map<String, String> params, Context context) {
        contract.fetchMyTarget(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onMyTargetLoaded(dataBean);
                }
            }
        });
    }
}
