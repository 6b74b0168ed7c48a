/*
 * Forwards two queries from the ReportContract view to its model: loadArticle and
 * loadActivityShareInfo each give the model the request map and context with a callback. Success
 * goes to showArticle or showActivityShareInfo, and failure from either goes to the same onFail.
 * The view is checked on every callback because clearView can detach it and release the model
 * while a request is still in flight.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.ReportContract;

import java.util.Map;

public class HistoryPresenter extends BasePresenter<ReportContract.View2> implements ReportContract.Presenter {

    private ReportContract.Model model;

    public HistoryPresenter(ReportContract.Model model) {
        this.model = model;
    }

    /**
     * The view is detached before the model is released, so responses still on their way find no
     * view and are ignored.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadArticle(Map<String, String> map, Context context) {
        model.queryArticle(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // Both queries report errors through this one onFail, so the view cannot tell from
                // the error alone which request failed.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showArticle(result);
                }
            }
        });
    }

    @Override
    public void loadActivityShareInfo(Map<String, String> map, Context context) {
        // Independent of loadArticle: the two requests may run at once and their results arrive in
        // either order.
        model.queryActivityShareInfo(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showActivityShareInfo(result);
                }
            }
        });
    }
}
