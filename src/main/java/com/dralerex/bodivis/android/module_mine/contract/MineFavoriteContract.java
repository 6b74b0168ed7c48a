/*
 * Declares the interfaces for Keep bind save, bind delete, access token query and token revoke.
 * Three fetches take context, one params map and an HttpCallback typed DataBean.
 * fetchKeepTokenRevoke alone takes a second map, queryParam, and a callback typed KeepBean. Each
 * Presenter submit has a fetch and a Listener callback of the same stem.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.KeepBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class MineFavoriteContract {
    public interface Fetcher extends Callback2 {
        /**
         * Argument order is context, params, queryParam, callback, while submitKeepTokenRevoke
         * puts both maps before context, so keep the two maps in the same relative order when
         * forwarding them.
         */
        void fetchKeepTokenRevoke(Context context, Map<String, String> params, Map<String, String> queryParam, HttpManager.HttpCallback<KeepBean> httpCallback);
        void fetchKeepBindSave(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchKeepAccessToken(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchKeepBindDelete(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onKeepAccessTokenLoaded(DataBean dataBean);

        void onKeepBindDeleted(DataBean dataBean);

        /**
         * Takes KeepBean, the same type that fetchKeepTokenRevoke's callback yields. Change both
         * together.
         */
        void onKeepTokenRevoked(KeepBean dataBean);

        void onKeepBindSaved(DataBean dataBean);
    }

    /**
     * Every submit puts its maps before context, the reverse of the Fetcher methods, and bind
     * delete, bind save and access token query each take exactly one map.
     */
    public interface Presenter extends Marker {
        void submitKeepBindDelete(Map<String, String> params, Context context);

        void submitKeepBindSave(Map<String, String> params, Context context);

        /**
         * This is the only submit with two maps. queryParams travels beside params, matching the
         * two-map shape of fetchKeepTokenRevoke.
         */
        void submitKeepTokenRevoke(Map<String, String> params, Map<String, String> queryParams, Context context);

        void submitKeepAccessTokenQuery(Map<String, String> params, Context context);
    }
}
