/*
 * Forwards a profile update from the CoverContract view to its model and hands the result back.
 * updateUserInfo passes the map and context to the model with a callback that routes a DataBean to
 * showUserInfoUpdated or a Throwable to onFail. clearView detaches the view and then releases the
 * model, and each callback checks for a view because the response may arrive after that.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.CoverContract;

import java.util.Map;

public class DataPresenter extends BasePresenter<CoverContract.View2> implements CoverContract.Presenter {

    private CoverContract.Model model;

    public DataPresenter(CoverContract.Model model) {
        this.model = model;
    }

    /**
     * The base class detaches the view first, so any late callback sees a null view and does
     * nothing.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void updateUserInfo(Map<String, String> map, Context context) {
        model.updateUserInfo(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // A null view means the screen has been cleared; the result is dropped instead of
                // delivered.
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showUserInfoUpdated(result);
                }
            }
        });
    }
}
