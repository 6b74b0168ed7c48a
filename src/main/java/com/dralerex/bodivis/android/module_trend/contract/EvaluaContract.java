/*
 * Defines the MVP contract for evaluations, with three operations: fetching a single evaluation,
 * fetching the dates that have data, and deleting an evaluation. Each operation follows the same
 * chain: a Presenter load or delete method, then the matching Model request that reports through
 * HttpCallback, then a View callback that receives the DataBean. Parameters are passed as a string
 * map.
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
 * MVP协议：评价模块
 */
public class EvaluaContract {
    /**
     * Model层的接口
     */
    public interface Model extends Callback2 {
        void getSingleEvaluaByUmId(Context activity, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback);
        void getDateByExistsData(Context activity, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback);
        /**
         * EvaluaModelImpl sends the deletion as a GET to the delEvaluaByEId action, in the same
         * way as the two reads.
         */
        void delEvaluaByEId(Context activity, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback);
    }

    /**
     * View层的接口
     */
    public interface View2 extends UserView {
        void onSingleEvaluation(DataBean dataBean);
        void onDateByExistsData(DataBean dataBean);
        /**
         * Receives whatever DataBean the delete request returns, not the evaluation that was
         * removed.
         */
        void onEvaluationDeleted(DataBean dataBean);
    }
    /**
     * Presenter层的接口
     */
    public interface Presenter extends Marker {
        void loadSingleEvaluation(Map<String, String> paramMap, Context activity);
        void loadDateByExistsData(Map<String, String> paramMap, Context activity);
        void deleteEvaluation(Map<String, String> paramMap, Context activity);
    }
}
