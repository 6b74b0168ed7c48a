/*
 * Declares the presenter, view and model for uploading and fetching measurements per scale type,
 * plus uploads of log files and blue records. Each presenter request matches by name one model
 * method and one view callback. For example, submitEvaluationForM1 matches saveEvaluationForM1 and
 * onEvaluationForM1Saved. The presenter methods that take a Context are exactly those whose model
 * method takes a Context and an HttpManager.HttpCallback, and the rest match Callback2 methods. A
 * new scale or request therefore needs a matching method in all three interfaces.
 */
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
     * Each submitEvaluationForX sends a signed-in user's measurement for scale X, and each
     * showGuestEvaluationForX asks for a guest's result for scale X. The B1 and N1 variants take the
     * EvaluationResultBean to send along with the params. Only the methods with a Context
     * parameter take one; the others work from params alone.
     */
    public interface Presenter extends Marker {
        /**
         * Matches uploadLogFile and reports through onLogFileUploaded.
         */
        void submitLogFile(Map<String, String> params, Context context);
        void submitEvaluationForM1(Map<String, String> params, Context context);
        void showGuestEvaluationForM1(Map<String, String> params, Context context);

        void submitEvaluationForM2So(Map<String, String> params);
        /**
         * loadGuestEvaluationForN1 takes no EvaluationResultBean, so the bean cannot reach the
         * model through that call; only params and the Context can.
         */
        void showGuestEvaluationForN1(Map<String, String> params, EvaluationResultBean bean, Context context);
        void submitEvaluationForN1(Map<String, String> params, EvaluationResultBean bean, Context context);

        void submitEvaluationForNewM1(Map<String, String> params);
        /**
         * saveEvaluationForB1 also takes no bean, only a Context, params and an HttpCallback.
         */
        void submitEvaluationForB1(Map<String, String> params, EvaluationResultBean bean, Context context);

        void showGuestEvaluationForM2(Map<String, String> params);
        void showGuestEvaluationForB1(Map<String, String> params, EvaluationResultBean bean, Context context);

        void showGuestEvaluationForM2So(Map<String, String> params);
        void showGuestEvaluationForM1Pro(Map<String, String> params);
        void submitEvaluationForM1ProSo(Map<String, String> params);

        void showGuestEvaluationForM1So(Map<String, String> params);
        void showGuestEvaluationForNewM1(Map<String, String> params);
        void submitEvaluationForM1So(Map<String, String> params);

        void submitEvaluationForM1Pro(Map<String, String> params);
        /**
         * Matches saveBlueRecord and onBlueRecordSaved.
         */
        void submitBlueRecord(Map<String, String> params, Context context);
        void submitEvaluationForM2(Map<String, String> params);
        void showGuestEvaluationForM1ProSo(Map<String, String> params);

    }

    /**
     * There is one callback per request, and each receives its own DataBean. The log upload and
     * blue record callbacks do not carry a measurement result.
     */
    public interface View2 extends UserView {
        /**
         * Every callback takes only a DataBean, so results are told apart by which method is
         * called, not by what the bean holds.
         */
        void onEvaluationForM1ProSoSaved(DataBean data);
        void onGuestEvaluationForM2SoLoaded(DataBean data);
        void onEvaluationForM1ProSaved(DataBean data);
        void onEvaluationForM1SoSaved(DataBean data);

        void onEvaluationForM2SoSaved(DataBean data);
        void onEvaluationForM1Saved(DataBean data);
        void onGuestEvaluationForNewM1Loaded(DataBean data);

        void onGuestEvaluationForB1Loaded(DataBean data);
        void onEvaluationForM2Saved(DataBean data);
        void onGuestEvaluationForN1Loaded(DataBean data);

        void onEvaluationForB1Saved(DataBean data);
        void onGuestEvaluationForM1Loaded(DataBean data);
        void onEvaluationForN1Saved(DataBean data);
        void onGuestEvaluationForM2Loaded(DataBean data);

        void onGuestEvaluationForM1ProSoLoaded(DataBean data);
        void onLogFileUploaded(DataBean dataBean);
        void onBlueRecordSaved(DataBean data);
        void onGuestEvaluationForM1ProLoaded(DataBean data);
        void onGuestEvaluationForM1SoLoaded(DataBean data);
        void onEvaluationForNewM1Saved(DataBean data);
    }

    /**
     * Methods that take a Context answer through HttpManager.HttpCallback. The others take no
     * Context and answer through ResultCallbacks.Callback2.
     */
    public interface Model extends BaseModel {
        /**
         * These five take a Context and report through HttpManager.HttpCallback<DataBean>. They
         * match the presenter's Context-taking methods for B1, N1, blue record and log file.
         */
        void loadGuestEvaluationForB1(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadGuestEvaluationForN1(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void saveBlueRecord(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void saveEvaluationForN1(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void uploadLogFile(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);

        /**
         * The Callback2 methods below all share the same signature and differ only in the scale
         * endpoint they call.
         */
        void saveEvaluationForM1So(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);
        void saveEvaluationForM2(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);
        void loadGuestEvaluationForNewM1(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        /**
         * Like the five above, this B1 save takes a Context and an HttpCallback, matching
         * submitEvaluationForB1.
         */
        void saveEvaluationForB1(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);


        void loadGuestEvaluationForM1Pro(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void loadGuestEvaluationForM1ProSo(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void loadGuestEvaluationForM2So(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);


        void loadGuestEvaluationForM1So(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void saveEvaluationForM2So(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void saveEvaluationForNewM1(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void saveEvaluationForM1Pro(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void loadGuestEvaluationForM2(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        void saveEvaluationForM1ProSo(Map<String, String> params, ResultCallbacks.Callback2<DataBean> callback);

        /**
         * The M1 save and M1 guest load also take a Context and an HttpCallback, matching the
         * presenter's M1 methods that take a Context. The M1So, M1Pro and NewM1 variants use
         * Callback2 instead.
         */
        void saveEvaluationForM1(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);

        void loadGuestEvaluationForM1(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }

}
