/*
 * Sends the three reminder requests under evaluateRemind: a POST to delete, a GET to getByUserId
 * and a POST to changeStatus. Each takes the caller's map unchanged and reports back through an
 * HttpCallback. Every request is built through HttpManager2 against AppConfig.baseUrl, subscribed
 * on io, observed on the Android main thread, and unwrapped by ResponseTransformer into a
 * DataBean. Unlike the other repositories in this module, each RxSubscribe here is built with the
 * context alone, without a second argument. Each subscription's Disposable is added to the
 * inherited compositeDisposable.
 */
package com.dralerex.bodivis.android.module_mine.model;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_mine.contract.MineGoalContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Serves MineGoalContract.Fetcher; the three methods share nothing but the inherited
 * compositeDisposable, so they may be called in any order and may overlap.
 */
public class RemindRepository extends DisposableBase implements MineGoalContract.Fetcher {

    /**
     * Posts the map to evaluateRemind/delete; despite the parameter name, whatever keys the caller
     * put in the map are sent as they are.
     */
    @Override
    public void fetchRemindDelete(Context context, Map<String, String> ptUserId, HttpManager.HttpCallback<DataBean> callback) {
        // Because observeOn comes before compose, both the unwrapping step and the callback calls
        // run on the main thread, so callers may touch views from onSuccess or onFail.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .post("evaluateRemind", "delete", ptUserId)
                .subscribeOn(Schedulers.io()) //指定subscribeOn()操作发生在io线程,当有多个subscribeOn(),以第一个为准
                .observeOn(AndroidSchedulers.mainThread()) //指定observeOn()之后的操作发生在主线程
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable d_disposable) {
                        compositeDisposable.add(d_disposable); //加入统一管理,便于取消
                    }

                    @Override
                    protected void onDataReceived(DataBean d_data) {
                        callback.onSuccess(d_data);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Fetches the reminders with a GET to evaluateRemind/getByUserId; the list arrives inside the
     * DataBean given to onSuccess, and this method does not look into it.
     */
    @Override
    public void fetchRemindList(Context context, Map<String, String> ptUserId, HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .get("evaluateRemind", "getByUserId", ptUserId)
                .subscribeOn(Schedulers.io()) //指定subscribeOn()操作发生在io线程,当有多个subscribeOn(),以第一个为准
                .observeOn(AndroidSchedulers.mainThread()) //指定observeOn()之后的操作发生在主线程
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable d_disposable) {
                        compositeDisposable.add(d_disposable); //加入统一管理,便于取消
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }

    /**
     * Posts the map to evaluateRemind/changeStatus; the same callback rules apply as for delete,
     * with onFail receiving any error the pipeline raises, including one from the unwrapping step.
     */
    @Override
    public void fetchRemindStatusChange(Context context, Map<String, String> ptUserId, HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                .post("evaluateRemind", "changeStatus", ptUserId)
                .subscribeOn(Schedulers.io()) //指定subscribeOn()操作发生在io线程,当有多个subscribeOn(),以第一个为准
                .observeOn(AndroidSchedulers.mainThread()) //指定observeOn()之后的操作发生在主线程
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(Disposable d_disposable) {
                        compositeDisposable.add(d_disposable); //加入统一管理,便于取消
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });
    }
}
