package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * Each of the three fetches has a Listener callback with the same stem, and all of them pass
 * DataBean.
 */
public class MineAccountContract {
    public interface Fetcher extends Callback2 {
        void fetchAccountInfo(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchAccountLogs(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchAccountSecurity(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onAccountInfoLoaded(DataBean dataBean);

        void onAccountLogsLoaded(DataBean dataBean);

        void onAccountSecurityLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Update, logout and verify all take params then context, reversed from the Fetcher
         * methods. Only the method name tells the operations apart.
         */
        void submitAccountUpdate(Map<String, String> params, Context context);

        void submitAccountLogout(Map<String, String> params, Context context);

        void submitAccountVerify(Map<String, String> params, Context context);
    }
}
