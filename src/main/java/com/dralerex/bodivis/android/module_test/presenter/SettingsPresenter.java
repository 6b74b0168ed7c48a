/*
 * Serves a ShareContract view with two article requests, one for categories and one for paged
 * articles, sent through one model given at construction. Each passes the caller's map and context
 * straight through and reports back only while getView() is non-null. clearView runs the base
 * cleanup and then releases that model.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.ShareContract;

import java.util.Map;

public class SettingsPresenter extends BasePresenter<ShareContract.View2>
        implements ShareContract.Presenter {
    /**
     * Assigned only by the constructor. Both requests and clearView use this one instance, and the
     * field is not cleared after release.
     */
    private ShareContract.Model model;

    public SettingsPresenter(ShareContract.Model model) {
        this.model = model;
    }

    @Override
    public void showArticleCategories(Map<String, String> map, Context context) {
        // A successful loadArticleCategories response is delivered through onArticleCategoriesLoaded.
        model.loadArticleCategories(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                // If no view is attached when the categories arrive, they are discarded and onFail
                // is not called either.
                if (getView() != null)
                    getView().onArticleCategoriesLoaded(entity);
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
        // Release always follows the base cleanup within the same call.
        model.release();
    }

    @Override
    public void showArticlePage(Map<String, String> map, Context context) {
        // A successful loadArticlePage response is delivered through onArticlePageLoaded. Errors from the
        // request still go to onFail. Keep this pairing in step with the view.
        model.loadArticlePage(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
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
