/*
 * Sends the login, binding, virtual-user, request-token and Instagram profile requests behind
 * ContentContract.Model and passes each result to the caller's HttpCallback. Each method sends one
 * GET or POST with the caller's urlParams as given, runs the network work on the io scheduler and
 * delivers results on the Android main thread. Backend responses go through
 * ResponseTransformer.unwrapResult, so subscribers receive a bare DataBean. The Instagram response
 * arrives still wrapped in BaseBean and is unwrapped by hand with getData(). The only state the
 * methods share is the inherited compositeDisposable, and no method depends on another having run
 * first.
 */
package com.dralerex.bodivis.android.module_main.account;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.VirtualListBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_main.contract.ContentContract;
import com.dralerex.bodivis.android.module_main.view.InstagramWebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Login-related requests for ContentContract. Every backend call goes through HttpManager2 against
 * AppConfig.baseUrl. Only queryInstagramUser builds its own Retrofit.
 */
public class LoginModel extends DisposableBase implements ContentContract.Model {
    /**
     * The method returns as soon as the request is subscribed, and the callback is reached later
     * through onSuccess or onFail on the main thread. Callers therefore must not expect a result
     * when this call returns.
     */
    @Override
    public void loginByAccount(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        // The network call runs on the io scheduler. Because compose(unwrapResult) comes after
        // observeOn, unwrapping the response also runs on the main thread, just before the
        // subscriber sees it.
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "loginByAccount", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(ResponseTransformer.unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {

                    // The subscription is stored in compositeDisposable, which is inherited from
                    // DisposableBase. This lets the pending request be disposed along with the
                    // model's other requests.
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
                        // Errors from the transport and from unwrapResult both end up here and go
                        // to the caller unchanged.
                        callback.onFail(e);

                    }
                });


    }

    /**
     * This matches loginByAccount, including the two-argument RxSubscribe constructor, but it
     * posts to the cooperation group instead of user.
     */
    @Override
    public void queryBindInfo(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {


        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("cooperation", "getBind", urlParams)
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
                        callback.onFail(e);

                    }
                });


    }

    /**
     * SocialLoginModel.unionLogin sends the same request but builds its subscriber with the
     * single-argument RxSubscribe constructor.
     */
    @Override
    public void unionLogin(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "unionLogin", urlParams)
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
                        callback.onFail(e);

                    }
                });


    }

    /**
     * This is one of the few calls here that uses GET. urlParams becomes the query rather than a
     * posted body.
     */
    @Override
    public void queryVirtualUser(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {


        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("user", "getVirtualUser", urlParams)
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
                        // The callback gets the response before the list is checked. The check
                        // below therefore only adds a log entry and never changes what the caller
                        // receives.
                        callback.onSuccess(response);
                        List<VirtualListBean> bean = response.getVirtualList();
                        // A null list and an empty list are treated the same way. A list with at
                        // least one entry produces no log line.
                        if (bean == null || bean.isEmpty()) {

                            LogUtils2.log("查询虚拟账号空");
                        }


                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);

                    }
                });


    }

    /**
     * PasswordModel.queryRequestToken has the same body. Changes to one may need to be made in the
     * other.
     */
    @Override
    public void queryRequestToken(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).get("token", "getRequestToken", urlParams)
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
                        callback.onFail(e);

                    }
                });


    }

    /**
     * Unlike the other methods, this one talks to the host returned by
     * InstagramWebActivity.instagramUrl rather than AppConfig.baseUrl. It builds a new Retrofit
     * instance on every call.
     */
    @Override
    public void queryInstagramUser(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.create();
        // The OkHttp client still comes from HttpManager2.createClient, so only the Retrofit layer
        // is set up locally.
        OkHttpClient okHttpClient = HttpManager2.getInstance().createClient(context);


        // Retrofit rejects a base URL that does not end in a slash, so the appended "v1/" both
        // selects the API version and keeps the URL valid. Endpoint paths then resolve below v1.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(InstagramWebActivity.instagramUrl(context) + "v1/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(rxAdapter)
                .build();
        // There is no unwrapResult step here, so the subscriber is typed for the raw
        // BaseBean<DataBean> that IService.get emits.
        retrofit.create(IService.class).get("users", "self", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new RxSubscribe<BaseBean<DataBean>>(context) {


                    @Override
                    protected void onDataReceived(BaseBean<DataBean> response) {
                        // Only the payload from getData() is passed on, so the caller never sees
                        // the wrapping BaseBean.
                        callback.onSuccess(response.getData());

                    }

                    // The subscription is not kept anywhere, unlike every backend call in this
                    // class.
                    @Override
                    protected void onSubscribed(Disposable d) {

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });

    }
}
