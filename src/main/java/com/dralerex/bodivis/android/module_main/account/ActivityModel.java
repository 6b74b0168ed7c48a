/*
 * Fetches activity share info and article data from the backend and hands each result to the
 * caller's HttpCallback. Both methods build the same RxJava chain: create an IService for
 * AppConfig.baseUrl, issue a GET with a module name, an action and the caller's parameters, unwrap
 * the response into a DataBean and subscribe. Every subscription is added to the inherited
 * compositeDisposable, which is the only state the two requests share.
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
import com.dralerex.bodivis.android.module_main.contract.ReportContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 活动分享与文章数据模型
 * 统一数据入口
 */
public class ActivityModel extends DisposableBase implements ReportContract.Model {

    /**
     * GET activity/getShareInfo. The request starts on Schedulers.io() and observeOn moves
     * delivery to the Android main thread, so listener.onSuccess and listener.onFail can update
     * views directly.
     */
    @Override
    public void queryActivityShareInfo(Context context, Map<String, String> param, HttpManager.HttpCallback<DataBean> listener) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .get("activity", "getShareInfo", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context)  {
                    @Override
                    protected void onSubscribed(Disposable d) {
                        // The Disposable goes into the inherited compositeDisposable, the one
                        // container that both requests of this model add to.
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onDataReceived(DataBean o) {
                        // The unwrapped DataBean reaches the listener unchanged; any error from
                        // the request or from unwrapping goes to onFail instead.
                        listener.onSuccess(o);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        listener.onFail(e);
                    }
                });
    }

    /**
     * Issues a GET to article/getById, so it only reads. The result returns through listener
     * exactly like queryActivityShareInfo.
     */
    @Override
    public void queryArticle(Context context, Map<String, String> param, HttpManager.HttpCallback<DataBean> listener) {
        // Same chain as queryActivityShareInfo; only the module and action strings differ.
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .get("article", "getById", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context)  {
                    @Override
                    protected void onSubscribed(Disposable d) {
                        // Shares the same compositeDisposable as the share-info request.
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onDataReceived(DataBean o) {
                        listener.onSuccess(o);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        listener.onFail(e);
                    }
                });
    }
}
