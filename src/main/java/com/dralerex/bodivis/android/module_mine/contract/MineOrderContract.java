/*
 * Declares the interfaces for a request token query, sending and checking an SMS code, checking a
 * mobile phone and binding it. All five fetches share context, params and an HttpCallback typed
 * DataBean. All five submits take params then context, so only the method name and the contents of
 * params distinguish the calls. Each operation has one method in each of the three interfaces.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineOrderContract {
    public interface Fetcher extends Callback2 {
        void fetchRequestToken(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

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

        void fetchMobilePhoneCheck(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * fetchMobilePhoneBind has the same signature as the other fetches, and its outcome also arrives as
         * DataBean through the HttpCallback.
         */
        void fetchMobilePhoneBind(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    /**
     * Each of the five callbacks receives DataBean and pairs with one fetch by stem, for example
     * onSmsCodeSent with fetchSmsCodeSend.
     */
    public interface Listener extends UserView {
        void onRequestTokenLoaded(DataBean dataBean);

        void onSmsCodeSent(DataBean dataBean);

        void onSmsCodeChecked(DataBean dataBean);

        void onMobilePhoneChecked(DataBean dataBean);

        void onMobilePhoneBound(DataBean dataBean);
    }

    /**
     * The submits are declared in a different order from the fetches and callbacks, so pair them
     * by name, not by position.
     */
    public interface Presenter extends Marker {
        void submitMobilePhoneBind(Map<String, String> params, Context context);

        void submitRequestTokenQuery(Map<String, String> params, Context context);

        void submitSmsCodeSend(Map<String, String> params, Context context);

        void submitSmsCodeCheck(Map<String, String> params, Context context);

        void submitMobilePhoneCheck(Map<String, String> params, Context context);
    }
}
