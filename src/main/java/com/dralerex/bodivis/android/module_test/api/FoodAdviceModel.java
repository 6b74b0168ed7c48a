/*
 * Posts the caller's params to the advise/getFoodAdvise endpoint through an IService built by
 * HttpManager2 on AppConfig.baseUrl, and hands the result back through an HttpCallback. Work is
 * subscribed on the IO scheduler and observed on the Android main thread, so the callback runs on
 * the UI thread. ResponseTransformer.unwrapResult turns the raw response into a DataBean or an
 * error before RxSubscribe sees it.
 */
package com.dralerex.bodivis.android.module_test.api;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_test.contract.GoalContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Although this implements GoalContract.Model, loadFoodAdvice fetches food advice from
 * advise/getFoodAdvise with the caller's params passed through unchanged.
 */
public class FoodAdviceModel extends DisposableBase implements GoalContract.Model {
    @Override
    public void loadFoodAdvice(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .post("advise", "getFoodAdvise", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                //统一解析
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Holding the Disposable in the inherited compositeDisposable lets this
                        // request be disposed together with any others stored there.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // Failures from the request or from unwrapping arrive here and reach the
                        // caller unchanged through onFail.
                        callback.onFail(e);
                    }
                });
    }

}
