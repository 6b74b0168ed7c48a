/*
 * Implements FeedbackContract.Model with two POST calls under the "chunyu" group of the shared
 * IService: one asks for an H5 URL and one saves an agreement. Both pass params through as given
 * and build the service from HttpManager2 for AppConfig.baseUrl. The request runs on the io
 * scheduler, and the response is unwrapped with ResponseTransformer on the Android main thread.
 * The DataBean or the error then goes to the caller's HttpCallback. Each subscription goes into
 * the compositeDisposable inherited from DisposableBase, so disposing or clearing that container
 * cancels requests still in flight.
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
import com.dralerex.bodivis.android.module_test.contract.FeedbackContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ChunyuModel extends DisposableBase implements FeedbackContract.Model {

    /**
     * Sends params unchanged through post("chunyu", "getH5Url") and relays the result: the
     * unwrapped DataBean goes to callback.onSuccess and a received Throwable to callback.onFail.
     * The method returns at once, and both callbacks arrive later on the main thread.
     */
    @Override
    public void loadChunyuH5Url(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("chunyu", "getH5Url", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Registered as soon as the subscription starts, so the request can be
                        // cancelled through the model before any response arrives.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Posts params through post("chunyu", "saveAgree"). Threading and error handling are the same
     * as in loadChunyuH5Url.
     */
    @Override
    public void saveChunyuAgree(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("chunyu", "saveAgree", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }
}
