/*
 * User account requests: registration, request-token lookup, and SMS code sending and checking.
 * All four methods build the same RxJava chain on an IService for AppConfig.baseUrl. Each sends a
 * module name, an action and the caller's parameter map, unwraps the response into a DataBean, and
 * reports through an HttpCallback. register is the only POST; the other three are GETs. Every
 * subscription is added to the inherited compositeDisposable, so requests from all four methods
 * collect in one shared container.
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
import com.dralerex.bodivis.android.module_main.contract.HomeContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 用户管理模型
 * 统一数据入口
 */
public class UserModel extends DisposableBase implements HomeContract.Model {

    /**
     * POST user/register. The map is handed to IService.post, which decides how the fields are
     * encoded in the body.
     */
    @Override
    public void register(Context context, Map<String, String> param, HttpManager.HttpCallback<DataBean> listener) {
        // The request starts on Schedulers.io(), and results are delivered on the Android main
        // thread so the listener can update the UI.
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .post("user", "register", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context)  {
                    @Override
                    protected void onSubscribed(Disposable d) {
                        // Registered with the same compositeDisposable that the token and SMS
                        // requests use.
                        compositeDisposable.add(d);
                    }

                    @Override
                    protected void onDataReceived(DataBean o) {
                        // The DataBean is forwarded without inspection; reading its fields is left
                        // to the listener.
                        listener.onSuccess(o);
                    }

                    @Override
                    protected void onErrorReceived(Throwable e) {
                        // Both transport failures and failures raised by unwrapResult arrive here
                        // as a Throwable.
                        listener.onFail(e);
                    }
                });
    }

    /**
     * GET token/getRequestToken. Built like register apart from the HTTP method and path.
     */
    @Override
    public void queryRequestToken(Context context,Map<String, String> param, HttpManager.HttpCallback<DataBean> listener) {
        // The only difference from register is the HTTP verb and the module and action strings;
        // threading, unwrapping and disposal are identical.
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .get("token", "getRequestToken", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context)  {
                    @Override
                    protected void onSubscribed(Disposable d) {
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

    @Override
    public void checkSmsCode(Context context, Map<String, String> param, HttpManager.HttpCallback<DataBean> listener) {
        // GET user/checkSmsCode. The code to verify and any related fields travel in the caller's
        // map.
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .get("user", "checkSmsCode", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context)  {
                    @Override
                    protected void onSubscribed(Disposable d) {
                        // Tracked in the shared compositeDisposable like the other requests of
                        // this model.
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

    @Override
    public void sendSmsCode(Context context,Map<String, String> param, HttpManager.HttpCallback<DataBean> listener) {
        // The action string "sdmbEil" under module "user" is sent exactly as written, so the
        // server route has to match it character for character.
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .get("user", "sdmbEil", param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context)  {
                    @Override
                    protected void onSubscribed(Disposable d) {
                        // Same shared compositeDisposable as the rest of this model.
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
