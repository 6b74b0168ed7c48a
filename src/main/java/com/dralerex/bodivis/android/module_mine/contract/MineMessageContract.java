/*
 * Declares the interfaces for an unread flag query, a company bind info query and a company
 * unbind. Each fetch takes context, params and an HttpCallback typed DataBean, and each Presenter
 * submit takes params then context.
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
 * The three fetches, unread flag, company bind info and company unbind, line up with the three Listener callbacks, all typed
 * DataBean.
 */
public class MineMessageContract {
    public interface Fetcher extends Callback2 {
        void fetchUnreadFlag(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * The bind info arrives as a DataBean like every other result here.
         */
        void fetchCompanyBindInfo(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * unbindCompany lacks the fetch prefix used by the other two methods, so search for it by
         * this name when matching it to submitCompanyUnbind and onCompanyUnbound.
         */
        void unbindCompany(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onUnreadFlagLoaded(DataBean dataBean);

        void onCompanyBindInfoLoaded(DataBean dataBean);

        void onCompanyUnbound(DataBean dataBean);
    }

    /**
     * Each submit has a fetch and a Listener callback of the same stem, so adding an operation
     * means adding a method to all three interfaces.
     */
    public interface Presenter extends Marker {
        void submitUnreadFlagQuery(Map<String, String> params, Context context);

        void submitCompanyBindInfoQuery(Map<String, String> params, Context context);

        void submitCompanyUnbind(Map<String, String> params, Context context);
    }
}
