/*
 * Forwards month and year trend requests from the view to the model, each with a callback that
 * routes the DataBean to onMonthTrend or onYearTrend and any error to onFail. Every callback
 * checks getView() first, so a result that comes back while it returns null is dropped. clearView
 * runs the base class detach and then releases the model.
 */
package com.dralerex.bodivis.android.module_trend.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_trend.contract.YearMonthTrendContract;

import java.util.Map;

/**
 * Describe: 每月分月趋势图Presenter (年)
 */
public class TrendChartPresenterImpl extends BasePresenter<YearMonthTrendContract.View2> implements YearMonthTrendContract.Presenter {

    /**
     * Supplied once through the constructor, used by both loads and released in clearView.
     */
    private YearMonthTrendContract.Model model;

    public TrendChartPresenterImpl(YearMonthTrendContract.Model model) {
        this.model = model;
    }

    @Override
    public void loadMonthTrend(Map<String, String> queries, Context context) {
        // The month and year loads report failure through the same view onFail, so the Throwable
        // alone does not tell which request failed.
        model.getMonthTrend(context, queries, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onMonthTrend(result);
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

    @Override
    public void loadYearTrend(Map<String, String> queries, Context context) {
        model.getYearTrend(context, queries, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onYearTrend(result);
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
     * The base clearView runs first, and then the model given to this presenter is released.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }
}
