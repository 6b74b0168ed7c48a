package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The remind delete, list and status change fetches each pair with a Listener callback of the same stem, all
 * receiving DataBean.
 */
public class MineGoalContract {
    public interface Fetcher extends Callback2 {
        void fetchRemindDelete(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchRemindList(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchRemindStatusChange(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onRemindDeleted(DataBean dataBean);

        void onRemindListLoaded(DataBean dataBean);

        void onRemindStatusChanged(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * List query, status change and delete share one shape, params then context, so only the method name
         * distinguishes the operation.
         */
        void submitRemindStatusChange(Map<String, String> params, Context context);

        void submitRemindDelete(Map<String, String> params, Context context);

        void submitRemindListQuery(Map<String, String> params, Context context);
    }
}
