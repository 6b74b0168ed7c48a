package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The goals, progress and history fetches each pair with a Listener callback of the same stem, all
 * receiving DataBean.
 */
public class MineGoalContract {
    public interface Fetcher extends Callback2 {
        void fetchGoals(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchGoalProgress(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchGoalHistory(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onGoalsLoaded(DataBean dataBean);

        void onGoalProgressLoaded(DataBean dataBean);

        void onGoalHistoryLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        /**
         * Create, update and delete share one shape, params then context, so only the method name
         * distinguishes the operation.
         */
        void submitGoalCreate(Map<String, String> params, Context context);

        void submitGoalUpdate(Map<String, String> params, Context context);

        void submitGoalDelete(Map<String, String> params, Context context);
    }
}
