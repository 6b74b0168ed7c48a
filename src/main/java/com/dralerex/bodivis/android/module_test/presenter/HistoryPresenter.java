/*
 * Runs two requests for a FeedbackContract view through one model: loading a Chunyu H5 URL and
 * saving a Chunyu agreement. Each passes the caller's map, here named url, straight to the model
 * and returns a success to its own view method. clearView, placed between the two request methods,
 * runs the base cleanup and then releases the model.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.FeedbackContract;

import java.util.Map;

public class HistoryPresenter extends BasePresenter<FeedbackContract.View2>
        implements FeedbackContract.Presenter {
    private FeedbackContract.Model model;

    public HistoryPresenter(FeedbackContract.Model model) {
        this.model = model;
    }

    @Override
    public void showChunyuH5Url(Map<String, String> url, Context context) {
        model.loadChunyuH5Url(context, url, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                // The view is looked up when the reply arrives, and if none is attached the loaded
                // entity is discarded.
                if (getView() != null)
                    getView().onChunyuH5UrlLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }

    @Override
    public void clearView() {
        super.clearView();
        // The model field still points at the released model afterward, so a later request reaches
        // that same object.
        model.release();
    }

    @Override
    public void submitChunyuAgree(Map<String, String> url, Context context) {
        // Success goes to onChunyuAgreeSaved, while failures share onFail with loadChunyuH5Url.
        model.saveChunyuAgree(context, url, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                if (getView() != null)
                    getView().onChunyuAgreeSaved(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
