/*
 * Forwards an evaluation detail request from a ReportContract view to the model. When a view is
 * attached at reply time, the result goes to onOtherEvaluaDetailsLoaded or the error to onFail.
 * clearView runs the base cleanup and then releases the model given to the constructor.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.ReportContract;

import java.util.Map;

/**
 * Presenter for ReportContract, with loadOtherEvaluaDetails as its only request.
 */
public class WeightPresenter extends BasePresenter<ReportContract.View2> implements ReportContract.Presenter {


    private ReportContract.Model model;

    public WeightPresenter(ReportContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void showOtherEvaluaDetails(Map<String, String> map, Context context) {
        model.loadOtherEvaluaDetails(context, map, new HttpManager.HttpCallback<DataBean>() {

            @Override
            public void onSuccess(DataBean entity) {
                // With getView() null the details are dropped with no notice, and nothing retries
                // the request.
                if (getView() != null)
                    getView().onOtherEvaluaDetailsLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
