/*
 * Issues two POSTs for ShareContract.Model, article/getPage and article/getArticleCategoryList,
 * each taking the caller's params map unchanged. Both share one flow: build IService from
 * HttpManager2 with AppConfig.baseUrl, subscribe on io, observe on the Android main thread, unwrap
 * into a DataBean, then forward success or failure to the HttpCallback. Each subscription's
 * Disposable lands in the inherited compositeDisposable, so the two requests can be in flight
 * together and can be cancelled together.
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
import com.dralerex.bodivis.android.module_test.contract.ShareContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

/**
 * Holds no state of its own; tracking of pending requests goes through compositeDisposable from
 * DisposableBase.
 */
public class ArticleSource extends DisposableBase implements ShareContract.Model {

    /**
     * loadArticlePage posts to article/getPage, the same endpoint ArticlePageSource calls. It uses
     * the one-argument RxSubscribe constructor.
     */
    @Override
    public void loadArticlePage(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Returns before the network call finishes; the DataBean reaches callback.onSuccess later,
        // on the main thread.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("article", "getPage", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        // Registering the Disposable lets a page load be cancelled with anything
                        // else held in the container.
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
     * loadArticleCategories posts to article/getArticleCategoryList with the same params map. It also uses
     * the one-argument RxSubscribe constructor.
     */
    @Override
    public void loadArticleCategories(Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {
        // Independent of loadArticlePage: calling both starts two separate requests, and the order
        // in which their callbacks fire is not fixed.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("article", "getArticleCategoryList", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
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
                    protected void onErrorReceived(Throwable throwable) {
                        // Any failure is forwarded unchanged; the caller decides whether to retry.
                        callback.onFail(throwable);
                    }
                });
    }
}
