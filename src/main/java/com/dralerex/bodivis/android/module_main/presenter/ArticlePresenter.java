/*
 * Connects a SettingsContract view to its model for password resets and request-token lookups.
 * Each loader calls the model with the caller's map and Context, then forwards the result to a
 * view method only while a view is attached.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.SettingsContract;

import java.util.Map;

/**
 * 设置相关用户逻辑中间层
 */
public class ArticlePresenter extends BasePresenter<SettingsContract.View2> implements SettingsContract.Presenter {

    /**
     * Set in the constructor, shared by both loaders and released in clearView.
     */
    private SettingsContract.Model model;

    public ArticlePresenter(SettingsContract.Model model) {
        this.model = model;
    }

    /**
     * Both loaders forward the DataBean unchanged and share getView().onFail, so a failure does
     * not say which request failed.
     */
    @Override
    public void resetPassword(Map<String, String> param, Context context) {
        // Model methods take (context, param), the reverse of this presenter's parameter order.
        model.resetPassword(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // A null view means clearView has already run, so the late result is discarded.
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showPasswordReset(o);
            }
        });
    }

    @Override
    public void loadRequestToken(Map<String, String> param, Context context) {
        // The token goes to showRequestToken unchanged.
        model.queryRequestToken(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showRequestToken(o);
            }
        });
    }

    /**
     * Clears the view first, then calls model.release() on the model both loaders use.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
