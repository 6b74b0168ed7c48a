package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_mine.contract.MineOrderContract;

import java.util.Map;

/**
 * Each submit method forwards to one fetcher call and maps its success to one view callback. All
 * failures share onFail.
 */
public class TaskPresenter extends BasePresenter<MineOrderContract.Listener> implements MineOrderContract.Presenter {
    private MineOrderContract.Fetcher contract;

    public TaskPresenter(MineOrderContract.Fetcher contract) {
        this.contract = contract;
    }

    /**
     * Goes through cancelOrder; success is reported as onOrderCancelled.
     */
    @Override
    public void submitOrderFilter(Map<String, String> mListCustomCountersById, Context mActivity) {
        contract.cancelOrder(mActivity, mListCustomCountersById, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // Results arriving with no view attached are dropped rather than delivered later.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onOrderCancelled(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchOrders; success is reported as onOrdersLoaded.
     */
    @Override
    public void submitOrderSort(Map<String, String> params, Context context) {
        contract.fetchOrders(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onOrdersLoaded(dataBean);
                }
            }
        });
    }

    /**
     * Clears the view through the base class first, then releases the fetcher.
     */
    @Override
    public void clearView() {
        super.clearView();
        contract.release();
    }

    /**
     * Goes through fetchOrderDetail; success is reported as onOrderStatusLoaded.
     */
    @Override
    public void submitOrderRefresh(Map<String, String> params, Context context) {
        contract.fetchOrderDetail(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onOrderStatusLoaded(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchOrderPayment; success is reported as onOrderPaymentLoaded.
     */
    @Override
    public void submitOrderExport(Map<String, String> params, Context context) {
        contract.fetchOrderPayment(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onOrderPaymentLoaded(dataBean);
                }
            }
        });
    }

    /**
     * Goes through fetchOrderStatus; success is reported as onOrderDetailLoaded.
     */
    @Override
    public void submitOrderPage(Map<String, String> params, Context context) {
        contract.fetchOrderStatus(context, params, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean dataBean) {
                if (getView() != null) {
                    getView().onOrderDetailLoaded(dataBean);
                }
            }
        });
    }
}
