/*
 * Lets a GuestEvaluationContract view load a health report and submit a guest body evaluation
 * through one model. For a submit, each measured value in the GuestEvaluaDataBean is written as
 * text into the caller's request map, and both the map and the bean go to the model. Replies come
 * back on the view's onHealthReportLoaded or onGuestEvaluationSubmitted, and both requests report
 * errors through the same onFail. clearView runs the base cleanup and then releases the model.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.GuestEvaluationContract;

import java.util.Map;

public class GuestEvaluationPresenter extends BasePresenter<GuestEvaluationContract.View2>
        implements GuestEvaluationContract.Presenter {
    private GuestEvaluationContract.Model model;

    public GuestEvaluationPresenter(GuestEvaluationContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        super.clearView();
        // Release comes after the base cleanup on every clearView call, and the model reference
        // stays set afterward.
        model.release();
    }

    @Override
    public void showHealthReport(Map<String, String> map, Context context) {
        // The health report request passes the caller's map on unchanged; only the submit path
        // adds entries to it.
        model.loadHealthReport(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null) {
                    getView().onHealthReportLoaded(entity);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void onSubmitGuestEvaluation(Map<String, String> map, GuestEvaluaDataBean evaluationMap, Context context) {
        // The 44 puts write into the caller's map itself. The caller sees these entries after the
        // call, and any key it already set with one of these names is replaced. A map that does
        // not support put throws before any request starts.
        map.put("deviceType", String.valueOf(evaluationMap.getDeviceType()));
        map.put("sex", String.valueOf(evaluationMap.getSex()));
        map.put("age", String.valueOf(evaluationMap.getAge()));
        map.put("height", String.valueOf(evaluationMap.getHeight()));
        map.put("bmi", String.valueOf(evaluationMap.getBmi()));
        // For numbers and ordinary objects, appending to "" gives the same text as String.valueOf,
        // so the two styles used in this block produce identical entries.
        map.put("bmiMax", evaluationMap.getBmiMax() + "");
        map.put("bmiMin", evaluationMap.getBmiMin() + "");
        map.put("bmr", evaluationMap.getBmr() + "");
        map.put("bodyAge", String.valueOf(evaluationMap.getBodyAge()));
        map.put("boneMuscleWeight", String.valueOf(evaluationMap.getBoneMuscleWeight()));
        map.put("boneMuscleWeightMax", String.valueOf(evaluationMap.getBoneMuscleWeightMax()));
        map.put("boneMuscleWeightMin", String.valueOf(evaluationMap.getBoneMuscleWeightMin()));
        map.put("boneWeight", evaluationMap.getBoneWeight() + "");
        map.put("boneWeightMax", evaluationMap.getBoneWeightMax() + "");
        map.put("boneWeightMin", evaluationMap.getBoneWeightMin() + "");
        map.put("fatPercentage", evaluationMap.getFatPercentage() + "");
        map.put("fatPercentageMax", evaluationMap.getFatPercentageMax() + "");
        map.put("fatPercentageMin", evaluationMap.getFatPercentageMin() + "");
        map.put("fatWeight", evaluationMap.getFatWeight() + "");
        map.put("fatWeightMax", evaluationMap.getFatWeightMax() + "");
        map.put("fatWeightMin", evaluationMap.getFatWeightMin() + "");
        map.put("muscleWeight", evaluationMap.getMuscleWeight() + "");
        map.put("muscleWeightMax", evaluationMap.getMuscleWeightMax() + "");
        map.put("muscleWeightMin", evaluationMap.getMuscleWeightMin() + "");
        map.put("proteinWeight", evaluationMap.getProteinWeight() + "");
        map.put("proteinWeightMax", evaluationMap.getProteinWeightMax() + "");
        map.put("proteinWeightMin", evaluationMap.getProteinWeightMin() + "");
        map.put("score", evaluationMap.getScore() + "");
        map.put("visceralFatPercentage", evaluationMap.getVisceralFatPercentage() + "");
        map.put("waterWeight", evaluationMap.getWaterWeight() + "");
        map.put("waterWeightMax", evaluationMap.getWaterWeightMax() + "");
        map.put("waterWeightMin", evaluationMap.getWaterWeightMin() + "");
        map.put("weight", evaluationMap.getWeight() + "");
        map.put("goalWeight", String.valueOf(evaluationMap.getGoalWeight()));
        map.put("sw", String.valueOf(evaluationMap.getSw()));
        map.put("swMax", String.valueOf(evaluationMap.getSwMax()));
        map.put("swMin", String.valueOf(evaluationMap.getSwMin()));
        map.put("waterPercentage", String.valueOf(evaluationMap.getWaterPercentage()));
        map.put("weightControl", String.valueOf(evaluationMap.getWeightControl()));
        map.put("fatControl", String.valueOf(evaluationMap.getFatControl()));
        map.put("muscleControl", String.valueOf(evaluationMap.getMuscleControl()));
        map.put("fatLevel", String.valueOf(evaluationMap.getFatLevel()));
        map.put("physique", String.valueOf(evaluationMap.getPhysique()));
        map.put("hepaticAdiposeInfiltration", String.valueOf(evaluationMap.getHepaticAdiposeInfiltration()));
        // The bean is passed to the model alongside the filled map. A null bean never gets this
        // far, because the puts above already dereference it and would throw first.
        model.submitGuestEvaluation(context, map, evaluationMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean data) {
                // Only onSuccess forwards the submit reply, and if no view is attached at that
                // moment the reply is dropped.
                if (getView() != null)
                    getView().onGuestEvaluationSubmitted(data);

            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
