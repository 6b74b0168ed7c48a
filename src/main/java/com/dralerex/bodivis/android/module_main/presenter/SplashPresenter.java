/*
 * Loads the splash content and the ads for the SplashContract view through the model. loadSplash
 * uses a ResultCallbacks callback that reports failure as a numeric code and a message, while
 * loadAds uses an HttpManager callback that reports failure as a Throwable, so the view has two
 * onFail overloads. clearView detaches the view, releases the model and disposes the held
 * subscription, in that order.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.SplashBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.module_main.contract.SplashContract;

import java.util.Map;

import io.reactivex.disposables.Disposable;

public class SplashPresenter extends BasePresenter<SplashContract.View2> implements SplashContract.Presenter {

    private SplashContract.Model model;

    /**
     * Package-visible and null until assigned; clearView disposes it only when it is set.
     */
    Disposable disposable;

    public SplashPresenter(SplashContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        super.clearView();
        model.release();
        // The null check lets clearView run when no subscription was ever stored.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void loadSplash(Map<String, String> map) {
        // No Context is passed here, unlike loadAds, because this model call takes only the map.
        model.querySplash(map, new ResultCallbacks.Callback<SplashBean>() {
            @Override
            public void onSuccess(SplashBean result) {
                if (getView() != null) {
                    getView().showSplash(result);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and message are passed on unchanged, so the view decides how to
                // show them.
                if (getView() != null) {
                    getView().onFail(code, msg);
                }
            }
        });
    }

    @Override
    public void loadAds(Map<String, String> map, Context context) {
        model.queryAds(context, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null) {
                    getView().onFail(e);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if (getView() != null) {
                    getView().showAds(result);
                }
            }
        });
    }
}
