package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能: 历史相关接口
 *
 */

public class HistoryContract {

    /**
     * There are nine history ranges, and each is spelled the same way across all three interfaces.
     * For example, showHistoryWeek pairs with loadHistoryWeek and onHistoryWeekLoaded.
     */
    public interface Presenter extends Marker {
        void showHistoryDay(Map<String, String> params, Context context);
        void showHistoryWeek(Map<String, String> params, Context context);
        void showHistoryMonth(Map<String, String> params, Context context);
        void showHistoryYear(Map<String, String> params, Context context);
        void showHistoryRange(Map<String, String> params, Context context);
        void showHistoryAll(Map<String, String> params, Context context);
        void showHistoryLatest(Map<String, String> params, Context context);
        void showHistoryFirst(Map<String, String> params, Context context);
        void showHistoryCompare(Map<String, String> params, Context context);
    }

    /**
     * Each range has its own callback, so a new range needs a matching method here, in Presenter
     * and in Model.
     */
    public interface View2 extends UserView {
        void onHistoryDayLoaded(DataBean data);
        void onHistoryWeekLoaded(DataBean data);
        void onHistoryMonthLoaded(DataBean data);
        void onHistoryYearLoaded(DataBean data);
        void onHistoryRangeLoaded(DataBean data);
        void onHistoryAllLoaded(DataBean data);
        void onHistoryLatestLoaded(DataBean data);
        void onHistoryFirstLoaded(DataBean data);
        void onHistoryCompareLoaded(DataBean data);
    }

    /**
     * Every load takes a Context and reports through the HttpCallback passed in.
     */
    public interface Model extends BaseModel {
        void loadHistoryDay(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryWeek(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryMonth(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryYear(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryRange(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryAll(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryLatest(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryFirst(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadHistoryCompare(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
