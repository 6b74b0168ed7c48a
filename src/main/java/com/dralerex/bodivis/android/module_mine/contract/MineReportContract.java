package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * The six report fetches, summary, daily, weekly, monthly, yearly and custom, each have a Listener
 * callback of the same name. Add or remove them in pairs.
 */
public class MineReportContract {
    public interface Fetcher extends Callback2 {
        void fetchReportSummary(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchReportDaily(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchReportWeekly(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchReportMonthly(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        void fetchReportYearly(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

        /**
         * Custom has exactly the same signature as the fixed periods, so whatever sets it apart
         * must travel inside params.
         */
        void fetchReportCustom(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );
    }

    public interface Listener extends UserView {
        void onReportSummaryLoaded(DataBean dataBean);

        void onReportDailyLoaded(DataBean dataBean);

        void onReportWeeklyLoaded(DataBean dataBean);

        void onReportMonthlyLoaded(DataBean dataBean);

        void onReportYearlyLoaded(DataBean dataBean);

        void onReportCustomLoaded(DataBean dataBean);
    }

    /**
     * All six submit methods take params then context, the reverse of the Fetcher order.
     */
    public interface Presenter extends Marker {
        void submitReportExport(Map<String, String> params, Context context);

        void submitReportShare(Map<String, String> params, Context context);

        void submitReportPrint(Map<String, String> params, Context context);

        void submitReportFilter(Map<String, String> params, Context context);

        void submitReportSchedule(Map<String, String> params, Context context);

        void submitReportRefresh(Map<String, String> params, Context context);
    }
}
