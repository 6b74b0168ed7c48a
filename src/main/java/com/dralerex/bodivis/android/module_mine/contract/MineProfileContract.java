/*
 * Declares the three interfaces for one operation, a company bind: a Fetcher request with context,
 * params and a DataBean HttpCallback, a Presenter submit, and a Listener callback.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineProfileContract {
    public interface Fetcher extends Callback2 {
        void fetchCompanyBind(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

    }

    /**
     * onCompanyBound receives DataBean, the same type fetchCompanyBind's HttpCallback carries, so
     * both change together.
     */
    public interface Listener extends UserView {
        void onCompanyBound(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * The argument order is params then context, unlike fetchCompanyBind, which takes context
         * first.
         */
        void submitCompanyBind(Map<String, String> params, Context context);

    }

}
