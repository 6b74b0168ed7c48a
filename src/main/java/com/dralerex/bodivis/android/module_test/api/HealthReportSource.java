/*
 * Sends GET requests to evalua/getHealthReportRest and evalua/getHealthReportGuestRest, delivering
 * the unwrapped DataBean or the error to an HttpCallback on the Android main thread. Both methods
 * use the same chain: IService from HttpManager2 at AppConfig.baseUrl, subscription on io,
 * observation on main, unwrap, then an RxSubscribe whose Disposable joins the inherited
 * compositeDisposable. The two methods differ in the endpoint method and in
 * submitGuestEvaluation's extra GuestEvaluaDataBean parameter.
 */
package com.dralerex.bodivis.android.module_test.api;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_test.contract.GuestEvaluationContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

/**
 * Keeps no fields of its own; cancellation of pending requests is handled through the
 * compositeDisposable it inherits.
 */
public class HealthReportSource extends DisposableBase implements GuestEvaluationContract.Model {
    /**
     * loadHealthReport requests evalua/getHealthReportRest with the given params. RxSubscribe
     * gets false as its second argument.
     */
    @Override
    public void loadHealthReport(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // The call is asynchronous: it returns right away and the result is reported later through
        // callback.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("evalua","getHealthReportRest", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Tracking the Disposable lets a report request still in flight be
                        // cancelled with the others in the container.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    /**
     * submitGuestEvaluation issues a GET, not a post, to evalua/getHealthReportGuestRest with
     * params. Success and failure go to the callback exactly as in loadHealthReport.
     */
    @Override
    public void submitGuestEvaluation(final Context context, Map<String, String> params, GuestEvaluaDataBean guestEvaluaData, final HttpManager.HttpCallback<DataBean> callback) {
        // Like loadHealthReport, this returns immediately and completes on the main thread through
        // callback.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("evalua","getHealthReportGuestRest", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Stored so the guest request can be cancelled along with the others held
                        // by compositeDisposable.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        // Errors are forwarded to callback.onFail without change or retry.
                        callback.onFail(throwable);
                    }
                });
    }
}
