/*
 * Fetches year and month trends through IService.get("evalua", action, params). Each request runs
 * on the io scheduler, is delivered on the main thread, and is unwrapped to a DataBean before
 * reaching the caller's HttpCallback. The two methods are identical apart from the action name.
 * Every subscription is added to the inherited compositeDisposable so that in-flight requests can
 * be disposed together.
 */
package com.dralerex.bodivis.android.module_trend.model;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.module_trend.contract.YearMonthTrendContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class YearMonthTrendModelImpl extends DisposableBase implements YearMonthTrendContract.Model {

    @Override
    public void getYearTrend(Context context, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback) {
        // A fresh service is created per call for AppConfig.baseUrl.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .get("evalua", "getYearTrend", paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context,false) {

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onSubscribed(Disposable d) {
                        // The Disposable is registered when the subscription starts, so the year
                        // request can be cancelled mid-flight.
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // The Throwable is forwarded unchanged to the caller.
                        callback.onFail(e);
                    }
                });
    }

    @Override
    public void getMonthTrend(Context context, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback) {
        // Same chain as getYearTrend, differing only in the getMonthTrend action name.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .get("evalua", "getMonthTrend", paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context,false) {

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onSubscribed(Disposable d) {
                        // Adding the Disposable immediately allows the month request to be
                        // disposed before it completes.
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // Failures reach the caller as the original Throwable, not wrapped in
                        // ServerException.
                        callback.onFail(e);
                    }
                });
    }
}
