/*
 * Defines the MVP contract for trend data on a single date. The Presenter's loadTrendByDate starts
 * the request, the Model's getTrendByDate performs it and reports through HttpCallback, and the
 * View receives the DataBean in onTrendByDate. Request parameters travel as a string map.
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
 * MVP协议：日期趋势模块
 */
public class DateTrendContract {
    /**
     * Model层的接口
     */
    public interface Model extends Callback2 {
        /**
         * DateTrendModelImpl reads "id" and "recordDate" from paramMap to build its cache key, so
         * callers should supply both.
         */
        void getTrendByDate(Context activity, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback);
    }

    /**
     * View层的接口
     */
    public interface View2 extends UserView {
        void onTrendByDate(DataBean dataBean);
    }

    /**
     * Presenter层的接口
     */
    public interface Presenter extends Marker {
        void loadTrendByDate(Map<String, String> paramMap, Context activity);
    }
}
