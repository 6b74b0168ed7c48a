/*
 * Passes an evaluation lookup from a DeviceContract view to the model, handing the caller's map
 * and context through unchanged, and returns the reply to the view through onEvaluationByIdLoaded
 * or onFail. clearView runs the base cleanup before releasing the model held since construction.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.DeviceContract;

import java.util.Map;

/**
 * Presenter for DeviceContract, with loadEvaluationById as its only request.
 */
public class GoalPresenter extends BasePresenter<DeviceContract.View2>
        implements DeviceContract.Presenter {
    private DeviceContract.Model model;

    public GoalPresenter(DeviceContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        super.clearView();
        // The model field keeps its reference after release, so a later showEvaluationById call
        // still goes to this same model object.
        model.release();
    }

    @Override
    public void showEvaluationById(Map<String, String> map, Context context) {
        model.loadEvaluationById(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null) {
                    getView().onEvaluationByIdLoaded(entity);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
