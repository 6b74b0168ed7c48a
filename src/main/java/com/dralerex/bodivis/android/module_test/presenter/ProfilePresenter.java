/*
 * Relays an activity page request from a TargetContract view to the model. The reply goes to
 * onActivityPageLoaded, or the error to onFail, only while a view is attached. The model is fixed
 * by the constructor, and clearView releases it after the base cleanup.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.TargetContract;

import java.util.Map;

/**
 * Presenter for TargetContract, with loadActivityPage as its only request.
 */
public class ProfilePresenter extends BasePresenter<TargetContract.View2> implements TargetContract.Presenter {
    private TargetContract.Model model;

    public ProfilePresenter(TargetContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }


    @Override
    public void showActivityPage(Map<String, String> map, Context context) {
        model.loadActivityPage(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean entity) {
                // A null view at reply time means the entity is dropped without any other notice.
                if (getView() != null)
                    getView().onActivityPageLoaded(entity);
            }

            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }
        });
    }
}
