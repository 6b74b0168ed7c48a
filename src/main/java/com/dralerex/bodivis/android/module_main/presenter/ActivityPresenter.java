/*
 * Connects a ContentContract view to its model for account login, request tokens, third-party user
 * lookups, bind info, union login and virtual users. Each loader passes the caller's map and
 * Context to one model method. Its callback forwards the DataBean to the matching view method, or
 * the Throwable to view.onFail, but only while a view is attached. The single model field serves
 * every loader and is released in clearView.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.ContentContract;

import java.util.Map;

/**
 * 内容相关用户逻辑中间层
 */
public class ActivityPresenter extends BasePresenter<ContentContract.View2> implements ContentContract.Presenter {

    /**
     * Set once in the constructor and never null-checked, so the constructor needs a non-null
     * model.
     */
    private ContentContract.Model model;

    public ActivityPresenter(ContentContract.Model model) {
        this.model = model;
    }

    @Override
    public void loginByAccount(Map<String, String> param, Context context) {
        // The presenter takes (param, context) but the model takes (context, param), so the
        // arguments are swapped here.
        model.loginByAccount(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // getView() is null after clearView, so a response that arrives after the view is
                // gone is dropped instead of touching it.
                if(getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if(getView() != null)
                    getView().showAccountLogin(o);
            }
        });
    }

    @Override
    public void loadRequestToken(Map<String, String> param, Context context) {
        // The token result goes to showRequestToken; failures share the onFail path with every
        // other loader.
        model.queryRequestToken(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if(getView() != null)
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
     * Clears the view first, then calls model.release() on the model shared by every loader in this
     * presenter.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadInstagramUser(Map<String, String> param, Context context) {
        // The result goes to showInstagramUser unchanged.
        model.queryInstagramUser(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showInstagramUser(o);
            }
        });
    }

    @Override
    public void loadBindInfo(Map<String, String> param, Context context) {
        // Bind-info results are shown through showBindInfo.
        model.queryBindInfo(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showBindInfo(o);
            }
        });
    }

    @Override
    public void unionLogin(Map<String, String> param, Context context) {
        // Union-login results go to showUnionLogin; errors go to the shared onFail.
        model.unionLogin(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showUnionLogin(o);
            }
        });
    }

    @Override
    public void loadVirtualUser(Map<String, String> param, Context context) {
        // A success here also calls showBindInfo, the same view method loadBindInfo uses, so the
        // view receives both results through one callback.
        model.queryVirtualUser(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showBindInfo(o);
            }
        });
    }
}
