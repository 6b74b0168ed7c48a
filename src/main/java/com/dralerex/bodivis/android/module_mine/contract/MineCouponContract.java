/*
 * Declares the three interfaces for one operation, a my-target query: a Fetcher request with
 * context, params and a DataBean HttpCallback, a Presenter submit, and a Listener callback
 * receiving DataBean.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineCouponContract {
    public interface Fetcher extends Callback2 {
        void fetchMyTarget(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

    }

    /**
     * onMyTargetLoaded takes DataBean, the type fetchMyTarget's HttpCallback is declared with, so
     * a change to one needs the other.
     */
    public interface Listener extends UserView {
        void onMyTargetLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * params precedes context here, unlike fetchMyTarget, which starts with context.
         */
        void submitMyTargetQuery(Map<String, String> params, Context context);

    }

}
