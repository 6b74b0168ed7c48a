package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineAddressContract;

import java.util.Map;

/**
 * Forwards address requests to the fetcher. Each success goes to one view callback, and failures
 * share onFail.
 */
public class BindPresenter extends BasePresenter<MineAddressContract.Listener> implements MineAddressContract.Presenter {
    private MineAddressContract.Fetcher contract;

    public BindPresenter(MineAddressContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through fetchAddresses; success is reported as onAddressDetailLoaded.
     */
    @Override
    public void submitAddressSearch(Map<String, String> params, Context context) {
        contract.fetchAddresses(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // Rechecked on arrival, since the view may be gone by the time the response comes
                // back.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onAddressDetailLoaded(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchAddressDetail; success is reported as onAddressesLoaded.
     */
    @Override
    public void submitAddressSave(Map<String, String> params, Context context) {
        contract.fetchAddressDetail(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onAddressesLoaded(dataBean);
                }
            }
        });
    }
}
