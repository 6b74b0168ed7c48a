/*
 * Routes loadDateByExistsData, loadSingleEvaluation and deleteEvaluation to the model calls
 * getDateByExistsData, getSingleEvaluaByUmId and delEvaluaByEId. Each call gets its own callback,
 * which forwards the DataBean to the matching view method. All three failure paths end in the same
 * view onFail, and every callback delivers only while getView returns non-null. clearView runs the
 * base class detach and then releases the model.
 */
package com.dralerex.bodivis.android.module_trend.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_trend.contract.EvaluaContract;

import java.util.Map;

public class TrendOverviewPresenterImpl extends BasePresenter<EvaluaContract.View2> implements EvaluaContract.Presenter{

    private EvaluaContract.Model model;

    public TrendOverviewPresenterImpl(EvaluaContract.Model model) {
        this.model = model;
    }

    @Override
    public void loadDateByExistsData(Map<String, String> queries, Context context) {
        // queries and context go to the model unchanged; this presenter adds no keys of its own.
        model.getDateByExistsData(context, queries, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onDateByExistsData(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if(getView() != null) {
                    getView().onFail(e);
                }
            }
        });
    }

    /**
     * 查出来出来评估执行删除
     */
    @Override
    public void deleteEvaluation(Map<String, String> queries, Context context) {
        // The delete result goes to onEvaluationDeleted, while a failure goes to the same onFail
        // as the other two requests.
        model.delEvaluaByEId(context, queries, new HttpManager.HttpCallback<DataBean>() {

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onEvaluationDeleted(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if(getView() != null) {
                    getView().onFail(e);
                }
            }
        });
    }

    /**
     * The base clearView runs before model.release(), so the view link is ended before the model
     * is released.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadSingleEvaluation(Map<String, String> queries, Context context) {
        // The single result goes to onSingleEvaluation; nothing is cached here, so each call
        // starts a new model request.
        model.getSingleEvaluaByUmId(context, queries, new HttpManager.HttpCallback<DataBean>() {

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onSingleEvaluation(result);
                }
            }

            @Override
            public void onFail(Throwable e) {
                if(getView() != null) {
                    getView().onFail(e);
                }
            }
        });
    }
}
