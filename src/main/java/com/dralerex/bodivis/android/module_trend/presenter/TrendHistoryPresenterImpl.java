/*
 * Passes date-based trend queries to the model and hands the callback's DataBean to onTrendByDate,
 * or its error to onFail, only while getView returns non-null. clearView runs the base class
 * detach and then releases the model.
 */
package com.dralerex.bodivis.android.module_trend.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_trend.contract.DateTrendContract;

import java.util.Map;

public class TrendHistoryPresenterImpl extends BasePresenter<DateTrendContract.View2> implements DateTrendContract.Presenter {

    private DateTrendContract.Model model;

    public TrendHistoryPresenterImpl(DateTrendContract.Model model) {
        this.model = model;
    }

    @Override
    public void loadTrendByDate(Map<String, String> queries, Context context) {
        // queries and context go to the model unchanged; this presenter adds nothing to the
        // request.
        model.getTrendByDate(context, queries, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onTrendByDate(result);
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
    public void clearView() {
        super.clearView();
        model.release();
    }

    /**
     * Unlike the single-argument constructor, this one attaches the view at once, so loads can
     * deliver results without a separate attachView call.
     */
    public TrendHistoryPresenterImpl(DateTrendContract.View2 view, DateTrendContract.Model model) {
        this.model = model;
        attachView(view);
    }

}
