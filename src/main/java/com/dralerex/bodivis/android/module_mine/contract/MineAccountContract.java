/*
 * Declares the three interfaces for account password change, forgotten password reset and request
 * token query. The Fetcher issues each request with a context, a parameter map and an HttpCallback
 * typed DataBean. The Presenter has one submit per request, and the Listener has one result
 * callback per request. Each operation appears once in every interface by stem, so adding one
 * means a method in all three.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineAccountContract {
    /**
     * Every fetch shares one signature, so which request is made depends on the method called and
     * the contents of params.
     */
    public interface Fetcher extends Callback2 {
        void fetchPasswordChange(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchForgottenPasswordReset(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchRequestToken(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    /**
     * Each callback receives DataBean, the type the matching fetch's HttpCallback is declared
     * with, so a result type change must touch both.
     */
    public interface Listener extends UserView {
        void onRequestTokenLoaded(DataBean dataBean);

        void onForgottenPasswordResetResult(DataBean dataBean);

        void onPasswordChangeResult(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Token query, password change and reset all take params then context, reversed from the Fetcher
         * methods. Only the method name tells the operations apart.
         */
        void submitRequestTokenQuery(Map<String, String> params, Context context);

        void submitPasswordChange(Map<String, String> params, Context context);

        void submitForgottenPasswordReset(Map<String, String> params, Context context);
    }
}
