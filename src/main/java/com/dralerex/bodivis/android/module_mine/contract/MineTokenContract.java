package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * Sending and checking the SMS code use the same DataBean callback type as most other contracts in this package.
 */
public class MineTokenContract {
    public interface Fetcher extends Callback2 {
        void fetchSmsCodeCheck(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchSmsCodeSend(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onSmsCodeSent(DataBean dataBean);

        void onSmsCodeChecked(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Send and check take params then context, reversed from the two fetches.
         */
        void submitSmsCodeSend(Map<String, String> params, Context context);

        void submitSmsCodeCheck(Map<String, String> params, Context context);
    }
}
