/*
 * Sends the three evaluation requests through IService.get(module, action, params), where the
 * service is created for AppConfig.baseUrl. Each request runs on the io scheduler and is delivered
 * on the Android main thread. ResponseTransformer.unwrapResult turns each response into a DataBean
 * stream, and an RxSubscribe forwards the data or the error to the caller's HttpCallback. Each
 * subscription's Disposable goes into the inherited compositeDisposable, which ties the lifetime
 * of every in-flight request to whoever clears that container. Unlike the HttpFacade models, these
 * requests use no cache.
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
import com.dralerex.bodivis.android.module_trend.contract.EvaluaContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EvaluaModelImpl extends DisposableBase implements EvaluaContract.Model {

    @Override
    public void getDateByExistsData(Context context, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback) {
        // A service is created on every call; this class does not keep one between requests.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .get("evalua", "getDateByExistsData", paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onSubscribed(Disposable d) {
                        // The Disposable is registered as soon as the subscription starts, so a
                        // request can be cancelled before it finishes.
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // The raw Throwable is passed through unchanged, without the
                        // ServerException wrapping the HttpFacade models use.
                        callback.onFail(e);
                    }
                });
    }

    @Override
    public void getSingleEvaluaByUmId(Context context, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback) {
        // Same pipeline as getDateByExistsData; only the action name getSingleEvaluaByUmId
        // differs.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .get("evalua", "getSingleEvaluaByUmId", paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onSubscribed(Disposable d) {
                        // Registering the subscription here allows it to be disposed while the
                        // request is still in flight.
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    @Override
    public void delEvaluaByEId(Context context, Map<String, String> paramMap, HttpManager.HttpCallback<DataBean> callback) {
        // The deletion is sent as a GET to the delEvaluaByEId action, and paramMap carries
        // whatever identifies the evaluation.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .get("evalua", "delEvaluaByEId", paramMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        // Success means the unwrapped response passed unwrapResult; the DataBean
                        // is forwarded exactly as received.
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onSubscribed(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }
}
