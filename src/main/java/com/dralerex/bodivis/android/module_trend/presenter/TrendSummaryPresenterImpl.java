/*
 * Passes day-trend queries to the model and forwards the callback's DataBean to onDayTrend, or its
 * error to onFail, only while getView returns non-null. clearView runs the base class detach and
 * then releases the model.
 */
package com.dralerex.bodivis.android.module_trend.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_trend.contract.DayTrendContract;

import java.util.Map;

/**
 * Describe: 每日趋势图Precenter
 */
public class TrendSummaryPresenterImpl extends BasePresenter<DayTrendContract.View2> implements DayTrendContract.Presenter {

    private DayTrendContract.Model model;

    public TrendSummaryPresenterImpl(DayTrendContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadDayTrend(Map<String, String> queries, Context context) {
     // Both callback paths check getView() on their own, so a response that arrives while no view
     // is attached is dropped rather than delivered.
     model.getDayTrend(context, queries, new HttpManager.HttpCallback<DataBean>() {
         @Override
         public void onSuccess(DataBean result) {
             if(getView() != null) {
                 getView().onDayTrend(result);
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
