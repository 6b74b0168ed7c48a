/*
 * Links the user's account with Keep and undoes that link. fetchKeepBindSave, fetchKeepAccessToken
 * and fetchKeepBindDelete call keepBind endpoints on the app's own server. fetchKeepTokenRevoke
 * calls oauth2/revoke on the Keep open API, whose base URL keepOpenUrl reads from the manifest.
 * The bind and delete calls use HttpManager2's service helper and unwrap responses to DataBean.
 * The token and revoke calls build their own Retrofit instance: the first passes on
 * BaseBean.getData(), and the second passes on the raw KeepBean. Every result reaches the
 * HttpCallback on the main thread.
 */
package com.dralerex.bodivis.android.module_mine.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.BaseBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.KeepBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager.HttpCallback;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.module_mine.contract.MineFavoriteContract;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class KeepRemote extends DisposableBase implements MineFavoriteContract.Fetcher {
  /** Keep's open API (its OAuth page and revoke): the manifest's meta-data KeepOpenUrl. */
  public static String keepOpenUrl(Context context) {
    // This looks up the app's own package, and NameNotFoundException is rewrapped as an unchecked
    // IllegalStateException, so callers such as fetchKeepTokenRevoke need no try/catch.
    try {
      return context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getString("KeepOpenUrl");
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void fetchKeepBindSave(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // Saves the Keep binding through a GET to keepBind/save on AppConfig.baseUrl; any binding data
    // must already be in params.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .get("keepBind", "save", params)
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
  public void fetchKeepAccessToken(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // A fresh call-adapter factory lets the service return RxJava 2 observables, which the chain
    // below subscribes to.
    RxJava2CallAdapterFactory rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
    OkHttpClient client = HttpManager2.getInstance().createClient(context);
    // A separate Retrofit is built on every call, on the app's server (AppConfig.baseUrl).
    Retrofit retrofit = new Retrofit.Builder().baseUrl(AppConfig.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(rxJava2CallAdapterFactory)
        .build();
    // This service proxy serves only this one request; neither it nor the Retrofit instance is
    // kept.
    IService service = retrofit.create(IService.class);
    // The raw response is delivered without unwrapping; failures are passed on
    service.get("keepBind", "getAccessToken", params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new RxSubscribe<BaseBean<DataBean>>(context) {

          // Unlike the other requests in this class, this one's Disposable is not put into
          // compositeDisposable.
          @Override
          protected void onSubscribed(Disposable disposable) {

          }

          @Override
          protected void onDataReceived(BaseBean<DataBean> baseBean) {
            // Unwrapping is done by hand: only baseBean.getData() reaches onSuccess, so the rest
            // of the envelope is dropped here, and a null data value is passed on as null.
            callback.onSuccess(baseBean.getData());
          }

          @Override
          protected void onErrorReceived(Throwable e) {
            callback.onFail(e);
          }
        });
  }

  @Override
  public void fetchKeepBindDelete(Context context, Map<String, String> params,
      HttpCallback<DataBean> callback) {
    // Removes the Keep binding on the app's server through a GET to keepBind/delete, parallel to
    // fetchKeepBindSave.
    HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
        .get("keepBind", "delete", params)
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
  public void fetchKeepTokenRevoke(Context context, Map<String, String> params, Map<String, String> headers, HttpCallback<KeepBean> callback) {
    RxJava2CallAdapterFactory rxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create();
    // The client is built from the caller's headers, unlike the plain client used by
    // fetchKeepAccessToken.
    OkHttpClient client = HttpManager2.getInstance().createClientWithParams(context, headers);
    // Keep's open API, apart from AppConfig.baseUrl. The body is parsed straight into KeepBean
    // with no unwrapping.
    Retrofit retrofit = new Retrofit.Builder().baseUrl(keepOpenUrl(context))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(rxJava2CallAdapterFactory)
        .build();
    // The service is the same IService, but keepPost is called here with only the two path parts
    // oauth2 and revoke, so no request map goes with it.
    IService service = retrofit.create(IService.class);
    // Revokes the OAuth2 authorization on Keep's open API
    service.keepPost("oauth2", "revoke")
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new RxSubscribe<KeepBean>(context) {

          @Override
          protected void onSubscribed(Disposable disposable) {
            // Unlike fetchKeepAccessToken, this Keep call is registered with compositeDisposable.
            compositeDisposable.add(disposable);
          }

          @Override
          protected void onDataReceived(KeepBean dataBean) {
            // The parsed KeepBean is handed over with no check of its contents.
            callback.onSuccess(dataBean);
          }

          @Override
          protected void onErrorReceived(Throwable throwable) {
            callback.onFail(throwable);
          }
        });
  }
}
