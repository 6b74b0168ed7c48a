package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The five Fetcher calls pair by name with the five Listener callbacks below, each carrying
 * DataBean. Add or remove them in pairs.
 */
public class MineOrderContract {
    public interface Fetcher extends Callback2 {
        void fetchOrders(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchOrderDetail(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchOrderStatus(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchOrderPayment(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * cancelOrder has the same signature as the fetches, and its outcome also arrives as
         * DataBean through the HttpCallback.
         */
        void cancelOrder(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onOrdersLoaded(DataBean dataBean);

        void onOrderDetailLoaded(DataBean dataBean);

        void onOrderStatusLoaded(DataBean dataBean);

        void onOrderPaymentLoaded(DataBean dataBean);

        void onOrderCancelled(DataBean dataBean);
    }

    /**
     * All five submit methods share one shape, params then context, which is the reverse of the
     * Fetcher order.
     */
    public interface Presenter extends Marker {
        void submitOrderFilter(Map<String, String> params, Context context);

        void submitOrderSort(Map<String, String> params, Context context);

        void submitOrderPage(Map<String, String> params, Context context);

        void submitOrderRefresh(Map<String, String> params, Context context);

        void submitOrderExport(Map<String, String> params, Context context);
    }
}
