/*
 * Declares the presenter, view and model for submitting a guest's measurement and loading a health
 * report. The GuestEvaluaDataBean given to onSubmitGuestEvaluation is also a parameter of the
 * model's submitGuestEvaluation, and the result returns through onGuestEvaluationSubmitted.
 * showHealthReport matches loadHealthReport and onHealthReportLoaded.
 */
package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

public class GuestEvaluationContract {
    public interface Presenter extends Marker {
        /**
         * 提交游客测评结果
         * @param params 相关参数
         */
        void onSubmitGuestEvaluation(Map<String, String> params, GuestEvaluaDataBean dataBean, Context context);

        /**
         * 展示健康报告
         * @param params 相关参数
         */
        void showHealthReport(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onGuestEvaluationSubmitted(DataBean data);

        void onHealthReportLoaded(DataBean data);
    }

    public interface Model extends BaseModel {
        /**
         * Unlike the scale saves in EvaluationContract, the data object is a parameter of the
         * model call itself.
         */
        void submitGuestEvaluation(Context context, Map<String, String> params, GuestEvaluaDataBean tempDataBean, HttpManager.HttpCallback<DataBean> callback);

        /**
         * Both model methods take a Context and report through HttpManager.HttpCallback<DataBean>.
         */
        void loadHealthReport(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
