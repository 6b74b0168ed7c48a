/*
 * Sends a PasswordContract view's article page request to the model and hands the asynchronous
 * reply back to the view: a success goes to onArticlePageLoaded and an error to onFail. The model
 * comes from the constructor, and clearView runs the base cleanup and then releases it.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.PasswordContract;

import java.util.Map;

/**
 * Presenter for PasswordContract, with loadArticlePage as its only request.
 */
public class DevicePresenter extends BasePresenter<PasswordContract.View2>
        implements PasswordContract.Presenter {
    private PasswordContract.Model model;

    public DevicePresenter(PasswordContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void showArticlePage(Map<String, String> map, Context context) {
        model.loadArticlePage(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                // getView() is checked when the reply arrives, so a reply that comes back with no
                // view attached is dropped.
                if (getView() != null)
                    getView().onArticlePageLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
