/*
 * Serves MineReportContract with six requests that share no state apart from the inherited
 * compositeDisposable. Five follow one chain: an IService from HttpManager2, a POST under the user
 * or company path, the io scheduler for the call and the Android main thread for the result.
 * ResponseTransformer.unwrapResult reduces the body to a DataBean, and the caller's HttpCallback
 * gets the outcome. Those five register their subscription in compositeDisposable.
 * fetchInstagramUser skips unwrapResult, subscribes to the BaseBean wrapper and takes the DataBean
 * out with getData itself.
 */
package com.dralerex.bodivis.android.module_mine.model;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_main.view.InstagramWebActivity;
import com.dralerex.bodivis.android.module_mine.contract.MineReportContract;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Model for MineReportContract. Despite the report names, five methods bind, unbind or look up
 * unions and companies on AppConfig.baseUrl, and fetchInstagramUser builds its own Retrofit client.
 */
public class UnionModel extends DisposableBase implements MineReportContract.Fetcher {
    @Override
    public void fetchUnionList(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("user", "getUnionByUserId", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                        // Each of the five baseUrl methods registers here, so disposing the
                        // inherited container keeps all of their pending callbacks from firing.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    @Override
    public void fetchUnionUnbind(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("user", "unbindUnion", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    @Override
    public void fetchCompanyBindInfo(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("company", "getCompanyBindInfoByUserId", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    @Override
    public void unbindCompany(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("company", "unbindCompanyToUser", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    @Override
    public void fetchUnionBind(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("user", "bindUnion", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context) {
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    protected void onDataReceived(DataBean dataBean) {
                        callback.onSuccess(dataBean);
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        callback.onFail(throwable);
                    }
                });
    }

    @Override
    public void fetchInstagramUser(Context context, Map<String, String> map, final HttpManager.HttpCallback<DataBean> callback) {
        // The RxJava2 call adapter is what lets IService.get return an Rx stream that the
        // subscribeOn and observeOn steps below can chain on.
        RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.create();
        // Reusing HttpManager2's client keeps its OkHttp settings for this request although the
        // base URL is not AppConfig.baseUrl; the appended v1/ ends in the slash that Retrofit
        // requires of a base URL.
        OkHttpClient client = HttpManager2.getInstance().createClient(context);
        // Instagram's API (the manifest's InstagramUrl), not AppConfig.baseUrl.
        new Retrofit.Builder().baseUrl(InstagramWebActivity.instagramUrl(context) + "v1/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(rxAdapter)
                .build()
                .create(IService.class)
                .get("users", "self", map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new RxSubscribe<BaseBean<DataBean>>(context){
                    @Override
                    protected void onSubscribed(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    protected void onDataReceived(BaseBean<DataBean> dataBeanBaseBean) {
                        // With no ResponseTransformer in the chain, the wrapper arrives intact and
                        // getData supplies the DataBean passed to onSuccess; the wrapper's other
                        // fields are not consulted.
                        callback.onSuccess(dataBeanBaseBean.getData());
                    }

                    @Override
                    protected void onErrorReceived(Throwable throwable) {
                        // Errors from this separately built client reach the caller the same way
                        // as in the other five methods.
                        callback.onFail(throwable);
                    }
                });
    }
}
