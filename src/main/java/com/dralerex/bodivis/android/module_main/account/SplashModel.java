/*
 * Loads splash advertising in two ways. queryAds fetches splashAdvertise/toHtml through the RxJava
 * HTTP chain and passes the DataBean to its callback. querySplash fetches splashAdvertise/get
 * through HttpFacade and writes the returned SplashBean into the "splashInfo" preferences, so its
 * result reaches the rest of the app through the stored values rather than through a return. Only
 * queryAds adds a subscription to the inherited compositeDisposable.
 */
package com.dralerex.bodivis.android.module_main.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.huiteng.netexpand.request.ApiRequest;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.SplashBean;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.ResultCallbacks;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.http.request.Request;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.ListUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_main.contract.SplashContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 开屏广告模型
 */
public class SplashModel extends DisposableBase implements SplashContract.Model {

    /**
     * Rx请求
     *
     * @param context  上下文对象
     * @param params   请求参数
     * @param callback 结果回调
     */
    @Override
    public void queryAds(final Context context, Map<String, String> params, final HttpManager.HttpCallback<DataBean> callback) {

        // The request starts on Schedulers.io(), and delivery moves to the Android main thread so
        // the callback can touch views.
        HttpManager2.getInstance()
                .createService(IService.class, AppConfig.baseUrl, context)
                .get("splashAdvertise", "toHtml", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(ResponseTransformer.<DataBean>unwrapResult())
                .subscribe(new RxSubscribe<DataBean>(context, false) {
                    @Override
                    protected void onSubscribed(Disposable d) {
                        // Kept in the inherited compositeDisposable along with any other request
                        // this model makes.
                        compositeDisposable.add(d);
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
     * 请求开屏广告信息并保存到本地
     *
     * @param params   请求参数
     * @param callback 结果回调
     */
    @Override
    public void querySplash(Map<String, String> params, final ResultCallbacks.Callback2<SplashBean> callback) {
        // Builds an ApiRequest for splashAdvertise/get against AppConfig.baseUrl, passes it
        // through HttpFacade.orDefault, and attaches the caller's params before execute.
        HttpFacade.orDefault((Request) new ApiRequest("splashAdvertise/get").baseUrl(AppConfig.baseUrl))
                .params(params)
                .execute(new ResultCallbacks.Callback2<SplashBean>() {
                    @Override
                    public void onSuccess(SplashBean bean) {
                        String path;
                        // type and splashAdvertiseId are stored as ints exactly as the bean
                        // returns them; the two lists decide path and urlPath below.
                        int type = bean.getType();
                        int splashAdvertiseId = bean.getSplashAdvertiseId();
                        List<String> imgUrlList = bean.getImgUrlList();
                        List<String> urlList = bean.getUrlList();

                        // The application context from AppContextHolder is used because this
                        // callback has no Context of its own.
                        PreferenceHelper helper = new PreferenceHelper(AppContextHolder.getContext(), "splashInfo");
                        SharedPreferences.Editor edit = helper.edit();
                        edit.putInt("type", type);
                        edit.putInt("splashAdvertiseId", splashAdvertiseId);

                        // The stored path depends on the image list. For [center, full] it stores
                        // full (index 1). For [center] it stores center and sets
                        // isNeedShowBottomMargin to true. For a null or empty list it stores ""
                        // and false. With two or more URLs, isNeedShowBottomMargin is not written,
                        // so whatever value was stored earlier stays.
                        if (!ListUtils.isEmpty(imgUrlList)) {/*有中心图*/
                            if (imgUrlList.size() > 1) {/*存在全屏*/
                                path = imgUrlList.get(1);
                            } else {/*不存在全屏*/
                                path = imgUrlList.get(0);
                                edit.putBoolean("isNeedShowBottomMargin", true);
                            }
                            edit.putString("path", path);
                        }else{
                            edit.putString("path","");
                            edit.putBoolean("isNeedShowBottomMargin",false);
                        }

                        // Only the first click URL is kept. A null or empty list writes "", which
                        // replaces any urlPath saved for an earlier ad.
                        if (!ListUtils.isEmpty(urlList)) {/*有点击跳转*/
                            edit.putString("urlPath", urlList.get(0));
                        } else {/*无点击跳转*/
                            edit.putString("urlPath", "");
                        }

                        // apply publishes every key above as one batch to in-process readers at
                        // once and writes it to disk asynchronously.
                        edit.apply();

                        LogUtils2.d("SplashModel", "广告信息存储成功");
                    }

                    // On an error nothing is written, so the previously stored splash values stay
                    // in the preferences.
                    @Override
                    public void onError(int code, String message) {

                    }
                });
    }
}
