/*
 * Declares the interfaces for listing, binding and unbinding unions, querying company bind info,
 * unbinding a company and querying an Instagram user. Every fetch takes context, params and an
 * HttpCallback typed DataBean. Every submit takes params then context, and every Listener callback
 * takes DataBean.
 */
package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The six fetches, union list/bind/unbind, company bind info/unbind and Instagram user, each have a Listener
 * callback of the same stem. Add or remove them in pairs.
 */
public class MineReportContract {
    public interface Fetcher extends Callback2 {
        void fetchUnionList(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchInstagramUser(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchUnionUnbind(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * fetchCompanyBindInfo and unbindCompany have the same names and signatures as in
         * MineMessageContract, yet the two Fetcher interfaces are distinct types, so a change to
         * one does not carry over.
         */
        void fetchCompanyBindInfo(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * unbindCompany lacks the fetch prefix of its siblings but pairs with submitCompanyUnbind
         * and onCompanyUnbound.
         */
        void unbindCompany(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * Union bind has exactly the same signature as the other fetches, so whatever sets it apart
         * must travel inside params.
         */
        void fetchUnionBind(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    /**
     * Callbacks are declared in a different order from the fetches, so match them by stem, for
     * example onUnionBound with fetchUnionBind.
     */
    public interface Listener extends UserView {
        void onUnionListLoaded(DataBean dataBean);

        void onUnionUnbound(DataBean dataBean);

        void onInstagramUserLoaded(DataBean dataBean);

        void onCompanyBindInfoLoaded(DataBean dataBean);

        void onCompanyUnbound(DataBean dataBean);

        void onUnionBound(DataBean dataBean);
    }

    /**
     * submitInstagramUserQuery pairs with fetchInstagramUser and onInstagramUserLoaded, and the
     * Query suffix appears only on submits, never on fetches.
     */
    public interface Presenter extends Marker {
        void submitUnionBind(Map<String, String> params, Context context);

        void submitUnionUnbind(Map<String, String> params, Context context);

        void submitCompanyBindInfoQuery(Map<String, String> params, Context context);

        void submitCompanyUnbind(Map<String, String> params, Context context);

        void submitUnionListQuery(Map<String, String> params, Context context);

        void submitInstagramUserQuery(Map<String, String> params, Context context);
    }
}
