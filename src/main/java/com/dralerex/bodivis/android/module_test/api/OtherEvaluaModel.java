/*
 * Implements ReportContract.Model with one request: params are posted to post("evalua",
 * "getOtherEvaluaDetails") through the IService that HttpManager2 builds for AppConfig.baseUrl.
 * The call runs on the io scheduler, the response is unwrapped with ResponseTransformer on the
 * Android main thread, and the DataBean or Throwable goes to the caller's HttpCallback. The
 * subscription is kept in the compositeDisposable inherited from DisposableBase.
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
import com.dralerex.bodivis.android.module_test.contract.ReportContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class OtherEvaluaModel extends DisposableBase implements ReportContract.Model {

    /**
     * Returns immediately and passes params on unchanged; the result arrives later on the main
     * thread, so callers may update views directly in their callback.
     */
    @Override
    public void loadOtherEvaluaDetails(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("evalua", "getOtherEvaluaDetails", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Only compositeDisposable holds this request; it is not registered with
                        // HttpManager2 by key.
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
