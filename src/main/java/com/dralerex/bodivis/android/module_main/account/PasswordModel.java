/*
 * Sends the password-reset and request-token calls behind SettingsContract.Model to
 * AppConfig.baseUrl and reports each outcome to the caller's HttpCallback. Both methods use one
 * pipeline: the request runs on the io scheduler, unwrapResult turns the response into a DataBean,
 * and the callback runs on the Android main thread. Each subscription is kept in the inherited
 * compositeDisposable. Unlike LoginModel's backend calls, both build their subscriber with the
 * single-argument RxSubscribe constructor.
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
import com.dralerex.bodivis.android.module_main.contract.SettingsContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class PasswordModel extends DisposableBase implements SettingsContract.Model {
    /**
     * Nothing here checks urlParams; the map is posted to forgetPassword exactly as the caller
     * built it. The method returns before the server answers.
     */
    @Override
    public void resetPassword(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        // The network work runs on the io scheduler, while unwrapping and the callbacks run on the
        // main thread because they come after observeOn.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "forgetPassword", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {

                    @Override
                    protected void onSubscribed(Disposable d) {
                        // This adds the pending request to the inherited compositeDisposable so it
                        // can be disposed with the model's other requests.
                        compositeDisposable.add(d);

                    }

                    @Override
                    protected void onDataReceived(DataBean response) {
                        callback.onSuccess(response);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // Failures from the network and from unwrapResult both reach the caller
                        // here, without translation.
                        callback.onFail(e);

                    }
                });


    }

    @Override
    public void queryRequestToken(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        // This matches LoginModel.queryRequestToken, except for the RxSubscribe constructor used.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("token", "getRequestToken", urlParams)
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
                        // The unwrapped DataBean is forwarded as is; any token it carries is read
                        // by the caller, not stored here.
                        callback.onSuccess(response);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);

                    }
                });


    }
}
