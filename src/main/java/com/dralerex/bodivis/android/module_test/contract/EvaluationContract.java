package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;

import java.util.Map;

/**
 * 功能:体测评分接口定义类
 *
 */
public class EvaluationContract {

    /**
     * The save and submit methods take the EvaluationResultBean to send along with the params.
     * Only the show, save and submit methods take a Context. The load, refresh, clear, share,
     * export, delete, check and cancel methods work from params alone.
     */
    public interface Presenter extends Marker {
        void showEvaluation(Map<String, String> params, Context context);
        void showEvaluationHistory(Map<String, String> params, Context context);
        void showEvaluationSummary(Map<String, String> params, Context context);

        void onLoadEvaluation(Map<String, String> params);
        void saveEvaluation(Map<String, String> params, EvaluationResultBean bean, Context context);
        void submitEvaluation(Map<String, String> params, EvaluationResultBean bean, Context context);

        void onLoadBodyData(Map<String, String> params);
        void saveBodyData(Map<String, String> params, EvaluationResultBean bean, Context context);

        void onLoadDevice(Map<String, String> params);
        void saveDevice(Map<String, String> params, EvaluationResultBean bean, Context context);

        void onRefreshEvaluation(Map<String, String> params);
        void onRefreshBodyData(Map<String, String> params);
        void onRefreshDevice(Map<String, String> params);

        void onClearEvaluation(Map<String, String> params);
        void onShareEvaluation(Map<String, String> params);
        void onExportEvaluation(Map<String, String> params);

        void onDeleteEvaluation(Map<String, String> params);
        void showEvaluationDialog(Map<String, String> params, Context context);
        void onCheckEvaluation(Map<String, String> params);
        void onCancelEvaluation(Map<String, String> params);

    }

    /**
     * There is one callback per indicator, and each receives its own DataBean. The score history,
     * summary, trend, rank and detail callbacks serve the history and summary screens.
     */
    public interface View2 extends UserView {
        void onBodyFatLoaded(DataBean data);
        void onWaterLoaded(DataBean data);
        void onMuscleLoaded(DataBean data);
        void onBoneLoaded(DataBean data);

        void onProteinLoaded(DataBean data);
        void onVisceralLoaded(DataBean data);
        void onBmrLoaded(DataBean data);

        void onScoreLoaded(DataBean data);
        void onBmiLoaded(DataBean data);
        void onWeightLoaded(DataBean data);

        void onLbmLoaded(DataBean data);
        void onSwLoaded(DataBean data);
        void onPhysiqueLoaded(DataBean data);
        void onFatLevelLoaded(DataBean data);

        void onBodyAgeLoaded(DataBean data);
        void onScoreHistoryLoaded(DataBean dataBean);
        void onSummaryLoaded(DataBean data);
        void onTrendLoaded(DataBean data);
        void onRankLoaded(DataBean data);
        void onDetailLoaded(DataBean data);
    }

    /**
     * Load methods take a Context and answer through HttpManager.HttpCallback. Upload, sync, query
     * and delete take no Context and answer through ResultCallbacks.Callback2.
     */
    public interface Model extends BaseModel {
        void loadEvaluationDetail(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadEvaluationHistory(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadEvaluationSummary(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadEvaluationTrend(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadEvaluationList(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);

        /**
         * Each upload, sync, query and delete group comes in evaluation, body data and device data
         * variants with the same signature.
         */
        void uploadEvaluation(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);
        void uploadBodyData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);
        void uploadDeviceData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void loadEvaluationByDate(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);


        void syncEvaluation(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void syncBodyData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void syncDeviceData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);


        void queryEvaluation(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void queryBodyData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void queryDeviceData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void deleteEvaluation(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void deleteBodyData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void deleteDeviceData(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void loadEvaluationByUser(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);

        void loadEvaluationByGuest(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }

}
