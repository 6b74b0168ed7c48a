/*
 * Posts the caller's params to the activity/getPage endpoint and reports the unwrapped DataBean or
 * the failure through an HttpCallback. The request is subscribed on an io scheduler and observed
 * on the Android main thread. Its Disposable is added to the compositeDisposable inherited from
 * DisposableBase.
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
import com.dralerex.bodivis.android.module_test.contract.TargetContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public class ActivityPageSource extends DisposableBase implements TargetContract.Model {
    @Override
    public void loadActivityPage(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Returns at once; the outcome arrives later through callback, on the main thread because
        // of the observeOn placed before the subscriber.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("activity", "getPage", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Holding the Disposable in the inherited container lets this in-flight
                        // request be cancelled along with the others kept there.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        // Failures reported by RxSubscribe are forwarded to callback.onFail as
                        // they are, with no retry.
                        callback.onFail(throwable);
                    }
                });
    }
}
