/*
 * Asks the backend for the current app version and for the user's evaluation reminder, behind
 * FileContract.Model. Each method sends one GET with the caller's urlParams to AppConfig.baseUrl
 * on the io scheduler. unwrapResult turns the response into a DataBean, and the caller's
 * HttpCallback runs on the Android main thread. Both subscriptions go into the inherited
 * compositeDisposable, and both use the two-argument RxSubscribe constructor. The two calls are
 * independent and may be made in either order.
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
import com.dralerex.bodivis.android.module_main.contract.FileContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class SystemInfoModel extends DisposableBase implements FileContract.Model {
    /**
     * The version data is handed to the caller unchanged; this class does not compare versions or
     * decide anything about updates.
     */
    @Override
    public void queryAppVersion(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        // Unwrapping comes after observeOn, so it runs on the main thread; only the request itself
        // uses the io scheduler.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("system", "getAppVersion", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {

                    @Override
                    protected void onSubscribed(Disposable d) {
                        // This adds the request to compositeDisposable so it can be disposed with
                        // the model's other pending call.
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
     * The reminder is looked up through the getByUserId action, so urlParams needs to identify the
     * user. This code adds nothing to the map itself.
     */
    @Override
    public void queryEvaluateRemind(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("evaluateRemind", "getByUserId", urlParams)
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
                        // The DataBean is forwarded as received; any reminder fields it holds are
                        // read by the caller.
                        callback.onSuccess(response);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);

                    }
                });

    }
}
