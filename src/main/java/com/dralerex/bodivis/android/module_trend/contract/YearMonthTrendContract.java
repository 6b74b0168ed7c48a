/*
 * Defines the MVP contract for year and month trends as two parallel request chains. In each
 * chain, a Presenter load method starts the request, a Model get method performs it and reports
 * through HttpCallback, and the matching View callback receives the DataBean. Parameters are
 * passed as a string map.
 */
package com.dralerex.bodivis.android.module_trend.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * MVP协议：年/月趋势
 */
public class YearMonthTrendContract {
    /**
     * Model层的接口
     */
    public interface Model extends Callback2 {
        void getYearTrend(Context activity, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback);
        /**
         * The signature matches getYearTrend; the implementation differs only in the action name
         * it requests.
         */
        void getMonthTrend(Context activity, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback);
    }

    /**
     * View层的接口
     */
    public interface View2 extends UserView {
        void onYearTrend(DataBean dataBean);
        void onMonthTrend(DataBean dataBean);
    }

    /**
     * Presenter层的接口
     */
    public interface Presenter extends Marker {
        void loadYearTrend(Map<String, String> paramMap, Context activity);
        void loadMonthTrend(Map<String, String> paramMap, Context activity);
    }
}
