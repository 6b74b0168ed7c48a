/*
 * Sends the requests behind RankContract.Model: fetching the signed-in Instagram user, checking a
 * mobile number and performing a union login. The two backend calls go to AppConfig.baseUrl
 * through HttpManager2. unwrapResult turns their responses into a DataBean, and their
 * subscriptions are added to the inherited compositeDisposable. The Instagram call builds its own
 * Retrofit on the Instagram host and unwraps BaseBean itself with getData(). All results reach the
 * caller's HttpCallback on the Android main thread.
 */
package com.dralerex.bodivis.android.module_main.account;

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
import com.dralerex.bodivis.android.module_main.contract.RankContract;
import com.dralerex.bodivis.android.module_main.view.InstagramWebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SocialLoginModel extends DisposableBase implements RankContract.Model {
    /**
     * This has the same body as LoginModel.queryInstagramUser. Any change to the URL or the
     * unwrapping may need to be made in both.
     */
    @Override
    public void queryInstagramUser(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {

        RxJava2CallAdapterFactory rxAdapter = RxJava2CallAdapterFactory.create();
        OkHttpClient okHttpClient = HttpManager2.getInstance().createClient(context);

        // The base URL is the value from InstagramWebActivity.instagramUrl with "v1/" appended.
        // The trailing slash is required by Retrofit and makes endpoint paths resolve below v1.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(InstagramWebActivity.instagramUrl(context) + "v1/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(rxAdapter)
                .build();
        // With no unwrapResult step, the subscriber receives the BaseBean wrapper exactly as the
        // Gson converter produced it.
        retrofit.create(IService.class).get("users", "self", urlParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new RxSubscribe<BaseBean<DataBean>>(context) {

                    // Nothing is stored here, so this request is not among those held in
                    // compositeDisposable.
                    @Override
                    protected void onSubscribed(Disposable d) {

                    }

                    @Override
                    protected void onDataReceived(BaseBean<DataBean> response) {
                        // The caller gets only the payload, the same DataBean type that the
                        // backend calls deliver after unwrapResult.
                        callback.onSuccess(response.getData());
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);
                    }
                });


    }

    /**
     * This sends the same POST as PhoneVerifyModel.checkMobilePhone, with the same two-argument
     * RxSubscribe constructor.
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
                        // The subscription is kept in the inherited compositeDisposable alongside
                        // the model's other backend requests.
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
     * This matches LoginModel.unionLogin, except that the subscriber uses the single-argument
     * RxSubscribe constructor.
     */
    @Override
    public void unionLogin(Context context, Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {
        HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "unionLogin", urlParams)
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

                        callback.onSuccess(response);

                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        callback.onFail(e);

                    }
                });

    }
}
