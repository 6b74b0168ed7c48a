package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.contract.EvaluationContract;

import java.util.Map;

/**
 * 体测评估界面表示层实现类
 */
public class EvaluationPresenterImpl extends BasePresenter<EvaluationContract.View2> implements EvaluationContract.Presenter{

    private EvaluationContract.Model model;

    /**
     * The caller supplies the model, and every request in this class and release() go through it.
     */
    public EvaluationPresenterImpl(EvaluationContract.Model model) {
        this.model = model;
    }


    /**
     * Methods taking a Context use HttpCallback, whose failure is a Throwable. The others use
     * Callback2, whose failure is a code and message. Both kinds reach the view through its onFail
     * overloads.
     */
    @Override
    public void showEvaluation(Map<String, String> requestMap, Context context) {
        // Success goes to onScoreHistoryLoaded. As with every callback here, the reply is dropped
        // when getView() returns null.
        model.loadEvaluationList(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onScoreHistoryLoaded(result);
                }
            }
        });
    }

    @Override
    public void showEvaluationHistory(Map<String, String> requestMap, Context context) {
        // Success goes to onVisceralLoaded. This pairing of request and view method is set only
        // here, so keep it in step with the view.
        model.loadEvaluationByUser(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onVisceralLoaded(result);
                }
            }
        });
    }

    @Override
    public void showEvaluationSummary(Map<String, String> requestMap, Context context) {
        // Success goes to onSwLoaded.
        model.loadEvaluationByGuest(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onSwLoaded(result);
                }
            }
        });
    }

    @Override
    public void onLoadEvaluation(Map<String, String> requestMap) {
        // requestMap is passed through unchanged. Success goes to onProteinLoaded.
        model.queryBodyData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onProteinLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    /**
     * 清理资源，方法名，参数列表必须与Presenter保持一致
     */
    @Override
    public void clearView(){
        // The base cleanup runs first, then the model's release().
        super.clearView();
        model.release();
    }


    @Override
    public void onLoadBodyData(Map<String, String> requestMap) {
        // Sends queryDeviceData. Success goes to onDetailLoaded.
        model.queryDeviceData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onDetailLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onLoadDevice(Map<String, String> requestMap) {
        // Sends deleteBodyData. Success goes to onFatLevelLoaded.
        model.deleteBodyData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onFatLevelLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onRefreshEvaluation(Map<String, String> requestMap) {
        // Sends syncDeviceData. Success goes to onWaterLoaded.
        model.syncDeviceData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onWaterLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onRefreshBodyData(Map<String, String> requestMap) {
        // Sends syncEvaluation. Success goes to onTrendLoaded.
        model.syncEvaluation(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onTrendLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onRefreshDevice(Map<String, String> requestMap) {
        // Sends deleteDeviceData. Success goes to onBodyFatLoaded.
        model.deleteDeviceData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onBodyFatLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onClearEvaluation(Map<String, String> requestMap) {
        // Sends queryEvaluation. Success goes to onRankLoaded.
        model.queryEvaluation(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onRankLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onShareEvaluation(Map<String, String> requestMap) {
        // Sends uploadDeviceData. Success goes to onBmrLoaded.
        model.uploadDeviceData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onBmrLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onExportEvaluation(Map<String, String> requestMap) {
        // Sends uploadEvaluation. Success goes to onBoneLoaded.
        model.uploadEvaluation(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onBoneLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onDeleteEvaluation(Map<String, String> requestMap) {
        // Sends deleteEvaluation. Success goes to onMuscleLoaded.
        model.deleteEvaluation(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onMuscleLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void showEvaluationDialog(Map<String, String> requestMap, Context context) {
        // Sends loadEvaluationSummary with the given context. Success goes to onSummaryLoaded.
        model.loadEvaluationSummary(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onSummaryLoaded(result);
                }
            }
        });
    }

    @Override
    public void onCheckEvaluation(Map<String, String> requestMap) {
        // Sends uploadBodyData. Success goes to onBmiLoaded.
        model.uploadBodyData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onBmiLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    @Override
    public void onCancelEvaluation(Map<String, String> requestMap) {
        // Sends syncBodyData. Success goes to onBodyAgeLoaded.
        model.syncBodyData(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onBodyAgeLoaded(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    /**
     * Writes 29 measurement fields from bean into the caller's map, then sends that map. The map
     * must be mutable, and it stays changed after the call. A key already present under one of
     * these names is overwritten. If bean is null, the first put throws before any request is
     * made.
     */
    @Override
    public void saveEvaluation(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        // String.valueOf(x) and "" + x give the same text, so the mixed forms here send identical
        // values. For example, a float 23.5 becomes "23.5", and a null reference becomes "null".
        requestMap.put("bmi", String.valueOf(bean.getBMI()));
        requestMap.put("bmiMax", "" + bean.getBmiMax());
        requestMap.put("bmiMin", "" + bean.getBmiMin());
        requestMap.put("bmr", "" + bean.getBmr());
        requestMap.put("bodyAge", String.valueOf(bean.getBodyAge()));
        requestMap.put("boneMuscleWeight", String.valueOf(bean.getBoneMuscleWeight()));
        requestMap.put("boneMuscleWeightMax", String.valueOf(bean.getBoneMuscleWeightMax()));
        requestMap.put("boneMuscleWeightMin", String.valueOf(bean.getBoneMuscleWeightMin()));
        requestMap.put("boneWeight", "" + bean.getBoneWeight());
        requestMap.put("boneWeightMax", "" + bean.getBoneWeightMax());
        requestMap.put("boneWeightMin", "" + bean.getBoneWeightMin());
        requestMap.put("fatPercentage", "" + bean.getFatPercentage());
        requestMap.put("fatPercentageMax", "" + bean.getFatPercentageMax());
        requestMap.put("fatPercentageMin", "" + bean.getFatPercentageMin());
        requestMap.put("fatWeight", "" + bean.getFatWeight());
        requestMap.put("fatWeightMax", "" + bean.getFatWeightMax());
        requestMap.put("fatWeightMin", "" + bean.getFatWeightMin());
        requestMap.put("muscleWeight", "" + bean.getMuscleWeight());
        requestMap.put("muscleWeightMax", "" + bean.getMuscleWeightMax());
        requestMap.put("muscleWeightMin", "" + bean.getMuscleWeightMin());
        requestMap.put("proteinWeight", "" + bean.getProteinWeight());
        requestMap.put("proteinWeightMax", "" + bean.getProteinWeightMax());
        requestMap.put("proteinWeightMin", "" + bean.getProteinWeightMin());
        // score, bmr, bodyAge and visceralFatPercentage are sent without Max and Min keys.
        requestMap.put("score", "" + bean.getScore());
        requestMap.put("visceralFatPercentage", "" + bean.getVisceralFatPercentage());
        requestMap.put("waterWeight", "" + bean.getWaterWeight());
        requestMap.put("waterWeightMax", "" + bean.getWaterWeightMax());
        requestMap.put("waterWeightMin", "" + bean.getWaterWeightMin());
        requestMap.put("weight", "" + bean.getWeight());
        // All four save methods put the same keys, so keep them in step when adding or renaming a
        // field. Success goes to onWeightLoaded.
        model.loadEvaluationHistory(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onWeightLoaded(result);
                }
            }
        });
    }

    /**
     * Writes the same 29 fields into the caller's map as saveEvaluation, under the same rules, and
     * sends them through loadEvaluationByDate. Reusing one map for two of these calls leaves the
     * second call's values in it.
     */
    @Override
    public void saveBodyData(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        requestMap.put("bmi", String.valueOf(bean.getBMI()));
        requestMap.put("bmiMax", "" + bean.getBmiMax());
        requestMap.put("bmiMin", "" + bean.getBmiMin());
        requestMap.put("bmr", "" + bean.getBmr());
        requestMap.put("bodyAge", String.valueOf(bean.getBodyAge()));
        requestMap.put("boneMuscleWeight", String.valueOf(bean.getBoneMuscleWeight()));
        requestMap.put("boneMuscleWeightMax", String.valueOf(bean.getBoneMuscleWeightMax()));
        requestMap.put("boneMuscleWeightMin", String.valueOf(bean.getBoneMuscleWeightMin()));
        requestMap.put("boneWeight", "" + bean.getBoneWeight());
        requestMap.put("boneWeightMax", "" + bean.getBoneWeightMax());
        requestMap.put("boneWeightMin", "" + bean.getBoneWeightMin());
        requestMap.put("fatPercentage", "" + bean.getFatPercentage());
        requestMap.put("fatPercentageMax", "" + bean.getFatPercentageMax());
        requestMap.put("fatPercentageMin", "" + bean.getFatPercentageMin());
        requestMap.put("fatWeight", "" + bean.getFatWeight());
        requestMap.put("fatWeightMax", "" + bean.getFatWeightMax());
        requestMap.put("fatWeightMin", "" + bean.getFatWeightMin());
        requestMap.put("muscleWeight", "" + bean.getMuscleWeight());
        requestMap.put("muscleWeightMax", "" + bean.getMuscleWeightMax());
        requestMap.put("muscleWeightMin", "" + bean.getMuscleWeightMin());
        requestMap.put("proteinWeight", "" + bean.getProteinWeight());
        requestMap.put("proteinWeightMax", "" + bean.getProteinWeightMax());
        requestMap.put("proteinWeightMin", "" + bean.getProteinWeightMin());
        requestMap.put("score", "" + bean.getScore());
        requestMap.put("visceralFatPercentage", "" + bean.getVisceralFatPercentage());
        requestMap.put("waterWeight", "" + bean.getWaterWeight());
        requestMap.put("waterWeightMax", "" + bean.getWaterWeightMax());
        requestMap.put("waterWeightMin", "" + bean.getWaterWeightMin());
        requestMap.put("weight", "" + bean.getWeight());
        // Success goes to onLbmLoaded.
        model.loadEvaluationByDate(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onLbmLoaded(result);
                }
            }
        });
    }

    /**
     * Writes the same fields as saveEvaluation under the same map rules. The request here is
     * loadEvaluationDetail.
     */
    @Override
    public void saveDevice(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        requestMap.put("bmi", String.valueOf(bean.getBMI()));
        requestMap.put("bmiMax", "" + bean.getBmiMax());
        requestMap.put("bmiMin", "" + bean.getBmiMin());
        requestMap.put("bmr", "" + bean.getBmr());
        requestMap.put("bodyAge", String.valueOf(bean.getBodyAge()));
        requestMap.put("boneMuscleWeight", String.valueOf(bean.getBoneMuscleWeight()));
        requestMap.put("boneMuscleWeightMax", String.valueOf(bean.getBoneMuscleWeightMax()));
        requestMap.put("boneMuscleWeightMin", String.valueOf(bean.getBoneMuscleWeightMin()));
        requestMap.put("boneWeight", "" + bean.getBoneWeight());
        requestMap.put("boneWeightMax", "" + bean.getBoneWeightMax());
        requestMap.put("boneWeightMin", "" + bean.getBoneWeightMin());
        requestMap.put("fatPercentage", "" + bean.getFatPercentage());
        requestMap.put("fatPercentageMax", "" + bean.getFatPercentageMax());
        requestMap.put("fatPercentageMin", "" + bean.getFatPercentageMin());
        requestMap.put("fatWeight", "" + bean.getFatWeight());
        requestMap.put("fatWeightMax", "" + bean.getFatWeightMax());
        requestMap.put("fatWeightMin", "" + bean.getFatWeightMin());
        requestMap.put("muscleWeight", "" + bean.getMuscleWeight());
        requestMap.put("muscleWeightMax", "" + bean.getMuscleWeightMax());
        requestMap.put("muscleWeightMin", "" + bean.getMuscleWeightMin());
        requestMap.put("proteinWeight", "" + bean.getProteinWeight());
        requestMap.put("proteinWeightMax", "" + bean.getProteinWeightMax());
        requestMap.put("proteinWeightMin", "" + bean.getProteinWeightMin());
        requestMap.put("score", "" + bean.getScore());
        requestMap.put("visceralFatPercentage", "" + bean.getVisceralFatPercentage());
        requestMap.put("waterWeight", "" + bean.getWaterWeight());
        requestMap.put("waterWeightMax", "" + bean.getWaterWeightMax());
        requestMap.put("waterWeightMin", "" + bean.getWaterWeightMin());
        requestMap.put("weight", "" + bean.getWeight());
        // Success goes to onScoreLoaded.
        model.loadEvaluationDetail(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onScoreLoaded(result);
                }
            }
        });
    }

    /**
     * Writes the same fields as saveEvaluation under the same map rules. The request here is
     * loadEvaluationTrend.
     */
    @Override
    public void submitEvaluation(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        requestMap.put("bmi", String.valueOf(bean.getBMI()));
        requestMap.put("bmiMax", "" + bean.getBmiMax());
        requestMap.put("bmiMin", "" + bean.getBmiMin());
        requestMap.put("bmr", "" + bean.getBmr());
        requestMap.put("bodyAge", String.valueOf(bean.getBodyAge()));
        requestMap.put("boneMuscleWeight", String.valueOf(bean.getBoneMuscleWeight()));
        requestMap.put("boneMuscleWeightMax", String.valueOf(bean.getBoneMuscleWeightMax()));
        requestMap.put("boneMuscleWeightMin", String.valueOf(bean.getBoneMuscleWeightMin()));
        requestMap.put("boneWeight", "" + bean.getBoneWeight());
        requestMap.put("boneWeightMax", "" + bean.getBoneWeightMax());
        requestMap.put("boneWeightMin", "" + bean.getBoneWeightMin());
        requestMap.put("fatPercentage", "" + bean.getFatPercentage());
        requestMap.put("fatPercentageMax", "" + bean.getFatPercentageMax());
        requestMap.put("fatPercentageMin", "" + bean.getFatPercentageMin());
        requestMap.put("fatWeight", "" + bean.getFatWeight());
        requestMap.put("fatWeightMax", "" + bean.getFatWeightMax());
        requestMap.put("fatWeightMin", "" + bean.getFatWeightMin());
        requestMap.put("muscleWeight", "" + bean.getMuscleWeight());
        requestMap.put("muscleWeightMax", "" + bean.getMuscleWeightMax());
        requestMap.put("muscleWeightMin", "" + bean.getMuscleWeightMin());
        requestMap.put("proteinWeight", "" + bean.getProteinWeight());
        requestMap.put("proteinWeightMax", "" + bean.getProteinWeightMax());
        requestMap.put("proteinWeightMin", "" + bean.getProteinWeightMin());
        requestMap.put("score", "" + bean.getScore());
        requestMap.put("visceralFatPercentage", "" + bean.getVisceralFatPercentage());
        requestMap.put("waterWeight", "" + bean.getWaterWeight());
        requestMap.put("waterWeightMax", "" + bean.getWaterWeightMax());
        requestMap.put("waterWeightMin", "" + bean.getWaterWeightMin());
        requestMap.put("weight", "" + bean.getWeight());
        // Success goes to onPhysiqueLoaded.
        model.loadEvaluationTrend(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onPhysiqueLoaded(result);
                }
            }
        });
    }
}
