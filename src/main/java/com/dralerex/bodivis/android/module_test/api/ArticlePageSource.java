/*
 * Wraps a single POST to the article module's getPage method in an RxJava chain whose subscription
 * is tracked by the DisposableBase parent. The network work runs on an io thread and the result
 * comes back on the Android main thread.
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
import com.dralerex.bodivis.android.module_test.contract.PasswordContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

/**
 * Implements PasswordContract.Model. loadArticlePage posts params to article/getPage and passes the
 * unwrapped DataBean to the callback.
 */
public class ArticlePageSource extends DisposableBase implements PasswordContract.Model {
    @Override
    public void loadArticlePage(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // The call returns immediately, so callers must wait for the callback rather than read any
        // result here.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("article", "getPage", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Adding the Disposable here means disposing the inherited
                        // compositeDisposable cancels a pending page request.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        // callback.onFail receives the throwable as is, with no retry.
                        callback.onFail(throwable);
                    }
                });
    }
}
