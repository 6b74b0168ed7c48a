/*
 * Sends the phone-verification requests behind AccountContract.Model: checking an SMS code,
 * sending one, and checking a mobile number. Each method sends one request to AppConfig.baseUrl
 * with the caller's urlParams, on the io scheduler. unwrapResult turns the response into a
 * DataBean, which reaches the caller's HttpCallback on the Android main thread. Every subscription
 * is added to the inherited compositeDisposable. The methods share no other state, and nothing
 * here enforces an order between sending and checking a code; the caller must keep that order.
 */
package com.dralerex.bodivis.android.module_main.account;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_main.contract.AccountContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class PhoneVerifyModel extends DisposableBase implements AccountContract.Model {
    /**
     * This uses GET, so the code and any other values in urlParams travel as query parameters
     * rather than in a body.
     */
    @Override
    public void checkSmsCode(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        // Unwrapping comes after observeOn, so both it and the callbacks run on the main thread.
        // Only the request itself runs on the io scheduler.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("user", "checkSmsCode", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {

                    @Override
                    protected void onSubscribed(Disposable d) {
                        // The subscription is kept so the request can be disposed together with
                        // this model's other pending calls.
                        compositeDisposable.add(d);

                    }

                    @Override
                    protected void onDataReceived(DataBean response) {
                        callback.onSuccess(response);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);

                    }
                });


    }

    /**
     * This is a GET like checkSmsCode, but it targets the action named "sdmbEil". It returns as
     * soon as the request is subscribed.
     */
    @Override
    public void sendSmsCode(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("user", "sdmbEil", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {

                    @Override
                    protected void onSubscribed(Disposable d) {
                        compositeDisposable.add(d);

                    }

                    @Override
                    protected void onDataReceived(DataBean response) {
                        // The DataBean is passed through untouched; no field of it is read here.
                        callback.onSuccess(response);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);

                    }
                });


    }

    /**
     * Unlike the two SMS calls, this one uses POST and the two-argument RxSubscribe constructor.
     * SocialLoginModel.checkMobilePhone sends the identical request.
     */
    @Override
    public void checkMobilePhone(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "checkMobilePhone", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {

                    @Override
                    protected void onSubscribed(Disposable d) {
                        compositeDisposable.add(d);

                    }

                    @Override
                    protected void onDataReceived(DataBean response) {

                        callback.onSuccess(response);


                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // Both transport errors and errors raised by unwrapResult are forwarded to
                        // the caller unchanged.
                        callback.onFail(e);

                    }
                });


    }
}
