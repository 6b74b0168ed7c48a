/*
 * Connects a RankContract view to its model for third-party user lookup, mobile number checks and
 * union login. Each loader passes the caller's map and Context to the model in swapped order. Its
 * callback forwards the DataBean to a dedicated view method, or the Throwable to view.onFail, only
 * while a view is attached.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.RankContract;

import java.util.Map;

/**
 * 排名分享用户逻辑中间层
 */
public class ShareCardPresenter extends BasePresenter<RankContract.View2> implements RankContract.Presenter {

    /**
     * The single model instance behind all three loaders; it is released when the view is cleared.
     */
    private RankContract.Model model;

    public ShareCardPresenter(RankContract.Model model) {
        this.model = model;
    }

    /**
     * Clears the view via BasePresenter, then calls model.release() on the model used by all three
     * loaders.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadInstagramUser(Map<String, String> param, Context context) {
        // The result is shown through showInstagramUser unchanged.
        model.queryInstagramUser(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // A null view means clearView has run, so a late response is discarded.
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
    public void checkMobilePhone(Map<String, String> param, Context context) {
        // The phone-check result goes to showMobilePhoneChecked.
        model.checkMobilePhone(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showMobilePhoneChecked(o);
            }
        });
    }

    @Override
    public void unionLogin(Map<String, String> param, Context context) {
        // Union-login results go to showUnionLogin, and failures go to the shared onFail.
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
}
