/*
 * Turns each evaluation request from the view into one call on the injected model and sends the
 * model's reply back to the view, keeping no result state of its own. Methods that take a Context
 * give the model an HttpManager.HttpCallback, whose failure is a Throwable. The others give it a
 * ResultCallbacks.Callback2, whose failure is a code and a message, and each kind ends in the
 * matching onFail overload. A reply is passed on only while getView() returns non-null. The four
 * methods that also take an EvaluationResultBean first copy its measurements into the caller's map
 * as strings, then send that map.
 */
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

    /**
     * Only the constructor assigns this, so one model instance serves every request from this
     * presenter and is the one released in clearView().
     */
    private EvaluationContract.Model model;

    /**
     * The caller supplies the model, and every request in this class and release() go through it.
     */
    public EvaluationPresenterImpl(EvaluationContract.Model model) {
        // A null model is stored without complaint and fails with a NullPointerException only at
        // the first request or at clearView().
        this.model = model;
    }


    /**
     * The map and context go to uploadLogFile as given. The method returns nothing, and the
     * outcome reaches the view only through the callback object built here.
     */
    @Override
    public void submitLogFile(Map<String, String> requestMap, Context context) {
        // Success goes to onLogFileUploaded. As with every callback here, the reply is dropped
        // when getView() returns null.
        model.uploadLogFile(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            // HttpCallback failures carry a Throwable, so they reach the view's onFail(Throwable)
            // overload rather than the code-and-message one used by the Callback2 methods further
            // down.
            @Override
            public void onFail(Throwable ex) {
                // Without this check, a reply that arrives while getView() returns null would
                // throw a NullPointerException inside the callback instead of being dropped.
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                // The DataBean goes to the view as received. Nothing here reads its contents, so
                // any check of a status inside it is left to whoever handles onLogFileUploaded.
                if(getView() != null) {
                    getView().onLogFileUploaded(result);
                }
            }
        });
    }

    /**
     * Takes a Context, so it follows the HttpCallback pattern of submitLogFile. The caller must
     * already have put every field to be saved into requestMap, since this method adds none.
     */
    @Override
    public void submitEvaluationForM1(Map<String, String> requestMap, Context context) {
        // Success goes to onEvaluationForM1Saved. This pairing of request and view method is set only
        // here, so keep it in step with the view.
        model.saveEvaluationForM1(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                // Failures are not retried or translated here. Each onFail from the model produces
                // at most one onFail on the view, and none if the view is gone.
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onEvaluationForM1Saved(result);
                }
            }
        });
    }

    /**
     * A load rather than a save, but built the same way: the caller's map and context go to
     * loadGuestEvaluationForM1 and the DataBean comes back untouched.
     */
    @Override
    public void showGuestEvaluationForM1(Map<String, String> requestMap, Context context) {
        // Success goes to onGuestEvaluationForM1Loaded.
        model.loadGuestEvaluationForM1(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onGuestEvaluationForM1Loaded(result);
                }
            }
        });
    }

    /**
     * No Context here, so the model takes only the map and answers through
     * ResultCallbacks.Callback2, whose failure is an int code plus a message rather than a
     * Throwable.
     */
    @Override
    public void submitEvaluationForM2So(Map<String, String> requestMap) {
        // requestMap is passed through unchanged. Success goes to onEvaluationForM2SoSaved.
        model.saveEvaluationForM2So(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onEvaluationForM2SoSaved(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // The code and message reach the view's two-argument onFail as given. Nothing here
                // maps codes to text or treats any code specially.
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
        // The presenter keeps its reference after this call, so a request made after clearView()
        // still goes to this same, already released, model.
        model.release();
    }


    /**
     * Each Callback2 method from here on differs only in the model method it calls and the view
     * method its success is paired with. A new one copies this shape with both names changed.
     */
    @Override
    public void submitEvaluationForNewM1(Map<String, String> requestMap) {
        // Sends saveEvaluationForNewM1. Success goes to onEvaluationForNewM1Saved.
        model.saveEvaluationForNewM1(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onEvaluationForNewM1Saved(bean);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Same failure path as every Callback2 method: code and message go to the
                // two-argument onFail when the view is present.
                if(getView() != null) {
                    getView().onFail(code, message);
                }
            }
        });
    }

    /**
     * The map is sent untouched. Unlike the bean-taking methods further down, nothing is added to
     * it here, so the model gets exactly what the caller put in.
     */
    @Override
    public void showGuestEvaluationForM2(Map<String, String> requestMap) {
        // Sends loadGuestEvaluationForM2. Success goes to onGuestEvaluationForM2Loaded.
        model.loadGuestEvaluationForM2(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onGuestEvaluationForM2Loaded(bean);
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
     * Kept apart from showGuestEvaluationForM2: its success lands in a separate view method, so
     * the view can tell which of the two requests answered.
     */
    @Override
    public void showGuestEvaluationForM2So(Map<String, String> requestMap) {
        // Sends loadGuestEvaluationForM2So. Success goes to onGuestEvaluationForM2SoLoaded.
        model.loadGuestEvaluationForM2So(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onGuestEvaluationForM2SoLoaded(bean);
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
     * A pass-through like its neighbours. The caller's map is handed to the model as the same
     * object, not a copy made here.
     */
    @Override
    public void showGuestEvaluationForM1Pro(Map<String, String> requestMap) {
        // Sends loadGuestEvaluationForM1Pro. Success goes to onGuestEvaluationForM1ProLoaded.
        model.loadGuestEvaluationForM1Pro(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onGuestEvaluationForM1ProLoaded(bean);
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
     * Success and failure are each reported at most once per model callback and only through
     * getView(). This presenter keeps no record of pending saves.
     */
    @Override
    public void submitEvaluationForM1ProSo(Map<String, String> requestMap) {
        // Sends saveEvaluationForM1ProSo. Success goes to onEvaluationForM1ProSoSaved.
        model.saveEvaluationForM1ProSo(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onEvaluationForM1ProSoSaved(bean);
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
    public void showGuestEvaluationForM1So(Map<String, String> requestMap) {
        // Sends loadGuestEvaluationForM1So. Success goes to onGuestEvaluationForM1SoLoaded.
        model.loadGuestEvaluationForM1So(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onGuestEvaluationForM1SoLoaded(bean);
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
     * Like the M1 load near the top, this one loads guest data, but it takes no Context, so its
     * errors come as a code and a message.
     */
    @Override
    public void showGuestEvaluationForNewM1(Map<String, String> requestMap) {
        // Sends loadGuestEvaluationForNewM1. Success goes to onGuestEvaluationForNewM1Loaded.
        model.loadGuestEvaluationForNewM1(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onGuestEvaluationForNewM1Loaded(bean);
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
    public void submitEvaluationForM1So(Map<String, String> requestMap) {
        // Sends saveEvaluationForM1So. Success goes to onEvaluationForM1SoSaved.
        model.saveEvaluationForM1So(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onEvaluationForM1SoSaved(bean);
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
     * Its reply goes to onEvaluationForM1ProSaved and never to onEvaluationForM1ProSoSaved, so the
     * view can keep the two saves apart.
     */
    @Override
    public void submitEvaluationForM1Pro(Map<String, String> requestMap) {
        // Sends saveEvaluationForM1Pro. Success goes to onEvaluationForM1ProSaved.
        model.saveEvaluationForM1Pro(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onEvaluationForM1ProSaved(bean);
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
     * Like submitEvaluationForM1, it takes a Context but no bean, so it uses HttpCallback and
     * sends only the fields the caller already put in requestMap.
     */
    @Override
    public void submitBlueRecord(Map<String, String> requestMap, Context context) {
        // Sends saveBlueRecord with the given context. Success goes to onBlueRecordSaved.
        model.saveBlueRecord(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onBlueRecordSaved(result);
                }
            }
        });
    }

    /**
     * submitEvaluationForM2 and submitEvaluationForM2So report success through different view
     * methods, so a view waiting on one does not see the other.
     */
    @Override
    public void submitEvaluationForM2(Map<String, String> requestMap) {
        // Sends saveEvaluationForM2. Success goes to onEvaluationForM2Saved.
        model.saveEvaluationForM2(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onEvaluationForM2Saved(bean);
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
     * This is the last of the Callback2 pass-throughs. The methods below that take an
     * EvaluationResultBean fill the map themselves before sending.
     */
    @Override
    public void showGuestEvaluationForM1ProSo(Map<String, String> requestMap) {
        // Sends loadGuestEvaluationForM1ProSo. Success goes to onGuestEvaluationForM1ProSoLoaded.
        model.loadGuestEvaluationForM1ProSo(requestMap, new ResultCallbacks.Callback2<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if(getView() != null) {
                    getView().onGuestEvaluationForM1ProSoLoaded(bean);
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
     * Every getter runs before the model is called. A null bean throws NullPointerException at
     * getBMI() before the map is touched, and a null or unmodifiable map fails at the first put,
     * so in both cases no request is made.
     */
    @Override
    public void showGuestEvaluationForN1(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        // put overwrites any value the caller already had under these keys. Keys the caller added
        // under other names stay in the map and are sent with these.
        requestMap.put("bmi", String.valueOf(bean.getBMI()));
        // String.valueOf(x) and "" + x produce the same text, so the mix of both styles here
        // changes nothing in what is sent. A value of 21.5, for example, becomes "21.5" either
        // way.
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
        // score and visceralFatPercentage have no Max or Min companion, unlike most fields above.
        requestMap.put("score", "" + bean.getScore());
        requestMap.put("visceralFatPercentage", "" + bean.getVisceralFatPercentage());
        requestMap.put("waterWeight", "" + bean.getWaterWeight());
        requestMap.put("waterWeightMax", "" + bean.getWaterWeightMax());
        requestMap.put("waterWeightMin", "" + bean.getWaterWeightMin());
        // After this line the map holds all of the bean's fields. No entry is removed, so repeated
        // calls only refresh these values.
        requestMap.put("weight", "" + bean.getWeight());
        // All four save methods put the same keys, so keep them in step when adding or renaming a
        // field. Success goes to onGuestEvaluationForN1Loaded.
        model.loadGuestEvaluationForN1(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            // A failed load still leaves the copied entries in the caller's map, since nothing
            // here removes them on either outcome.
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onGuestEvaluationForN1Loaded(result);
                }
            }
        });
    }

    /**
     * Writes the same 29 fields into the caller's map as showGuestEvaluationForN1, under the same rules, and
     * sends them through saveEvaluationForB1. Reusing one map for two of these calls leaves the
     * second call's values in it.
     */
    @Override
    public void submitEvaluationForB1(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        // Keys are written in the same order as in the other three bean methods, which makes a
        // line-by-line comparison the quickest way to find a field that has drifted.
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
        // score is copied as the bean reports it. The presenter does not compute or range-check
        // it.
        requestMap.put("score", "" + bean.getScore());
        requestMap.put("visceralFatPercentage", "" + bean.getVisceralFatPercentage());
        requestMap.put("waterWeight", "" + bean.getWaterWeight());
        requestMap.put("waterWeightMax", "" + bean.getWaterWeightMax());
        requestMap.put("waterWeightMin", "" + bean.getWaterWeightMin());
        requestMap.put("weight", "" + bean.getWeight());
        // Success goes to onEvaluationForB1Saved.
        model.saveEvaluationForB1(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            // saveEvaluationForB1 failures end in onFail(Throwable), so unlike the Callback2 saves
            // there is no numeric code for the view to tell errors apart.
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                // Only a success reaches onEvaluationForB1Saved. The map keeps its entries
                // whatever the outcome.
                if(getView() != null) {
                    getView().onEvaluationForB1Saved(result);
                }
            }
        });
    }

    /**
     * Writes the same fields as showGuestEvaluationForN1 under the same map rules. The request here is
     * loadGuestEvaluationForB1.
     */
    @Override
    public void showGuestEvaluationForB1(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        // This load sends the same keys as the B1 save, so the two requests differ only in the
        // model method and the view method that receives the reply.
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
        // Success goes to onGuestEvaluationForB1Loaded.
        model.loadGuestEvaluationForB1(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                // Success lands in onGuestEvaluationForB1Loaded, not in onEvaluationForB1Saved,
                // which is how the view tells this load from the save above.
                if(getView() != null) {
                    getView().onGuestEvaluationForB1Loaded(result);
                }
            }
        });
    }

    /**
     * Writes the same fields as showGuestEvaluationForN1 under the same map rules. The request here is
     * saveEvaluationForN1.
     */
    @Override
    public void submitEvaluationForN1(Map<String, String> requestMap, EvaluationResultBean bean, Context context) {
        // Keys, order and string conversion match the three methods above, so the N1 load and the
        // N1 save send identical field sets from the same bean.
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
        // Success goes to onEvaluationForN1Saved.
        model.saveEvaluationForN1(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            // If the save fails, onFail(Throwable) gets the exception from the model. The bean and
            // map are left as they are, so the caller can pass the same map again.
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                // A successful N1 save goes to onEvaluationForN1Saved, and nothing else in this
                // class changes.
                if(getView() != null) {
                    getView().onEvaluationForN1Saved(result);
                }
            }
        });
    }
}
