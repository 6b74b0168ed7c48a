package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The link and stats fetches pair with onShareLinkLoaded and onShareStatsLoaded, and both deliver
 * DataBean.
 */
public class MineShareContract {
    public interface Fetcher extends Callback2 {
        void fetchShareLink(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchShareStats(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onShareLinkLoaded(DataBean dataBean);

        void onShareStatsLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Record and cancel take params first and context second, the opposite of the fetch
         * methods.
         */
        void submitShareRecord(Map<String, String> params, Context context);

        void submitShareCancel(Map<String, String> params, Context context);
    }
}
