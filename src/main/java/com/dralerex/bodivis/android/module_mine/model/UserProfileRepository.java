/*
 * Updates a profile record, either userMember or user, optionally with a new head image. It first
 * looks at the "headImg" entry of the caller's map. If that entry is empty, or names a file that
 * does not exist, the entry is removed and the map is posted to the record's update call at once.
 * If the file exists, it is uploaded first. The first URL in the upload reply then replaces the
 * path in the map, and only after that is the update posted. Each stage reports success or failure
 * through the same HttpCallback, and each registers its Disposable in the inherited
 * compositeDisposable.
 */
package com.dralerex.bodivis.android.module_mine.model;

import android.content.Context;
import android.text.TextUtils;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.DisposableBase;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.http.HttpManager2;
import com.dralerex.bodivis.android.lib_common.http.IService;
import com.dralerex.bodivis.android.lib_common.http.ResponseTransformer;
import com.dralerex.bodivis.android.lib_common.http.RxSubscribe;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.module_mine.contract.MineShareContract;

import java.io.File;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Serves MineShareContract.Fetcher; the two methods run the same three-branch flow and differ only
 * in the module name of the update request.
 */
public class UserProfileRepository extends DisposableBase implements MineShareContract.Fetcher {
    /**
     * Writes into the caller's map: "headImg" is either removed or replaced by the uploaded URL,
     * so the caller sees the changed map after this returns or after the upload finishes.
     */
    @Override
    public void fetchMemberUpdate(Context context, Map<String, String> ptFieldsMap, HttpManager.HttpCallback<DataBean> callback) {

        // Holds a local file path, not a URL; a missing key and an empty string are treated alike
        // by the check below.
        String filePath = ptFieldsMap.get("headImg"); //图片path
        // Example: with {"nickName":"a","headImg":""}, this branch runs and posts only
        // {"nickName":"a"}.
        if (TextUtils.isEmpty(filePath)) {
            // The empty entry is dropped so that the request does not carry a blank headImg field.
            ptFieldsMap.remove("headImg");
            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                    .post("userMember", "update", ptFieldsMap)
                    .subscribeOn(Schedulers.io()) //指定subscribeOn()操作发生在io线程,当有多个subscribeOn(),以第一个为准
                    .observeOn(AndroidSchedulers.mainThread()) //指定observeOn()之后的操作发生在主线程
                    .subscribeOn(Schedulers.io())
                    .compose(ResponseTransformer.unwrapResult())
                    .subscribe(new RxSubscribe<DataBean>(context, false) {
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
        } else {
            // A non-empty path still gets checked on disk; it is not sent to the server as given.
            File file = new File(filePath);
            // Example: with {"nickName":"a","headImg":"a.jpg"} and that file present, the flow is
            // upload, then replace "a.jpg" with the returned URL, then post the update.
            if (file.exists()) {
                // The whole file becomes one request body typed multipart/form-data, and that body
                // is what upLoadImgs receives below.
                RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody1); //得到MultipartBody.Part
                // The second argument is passed as the string form of 0; the upload's own reply is
                // unwrapped like the update replies, and errors go to callback.onFail.
                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                        .upLoadImgs(requestBody1, String.valueOf(0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .compose(ResponseTransformer.unwrapResult())
                        .subscribe(new RxSubscribe<DataBean>(context, false) {
                            @Override
                            protected void onSubscribed(Disposable disposable) {
                                compositeDisposable.add(disposable);
                            }

                            // Runs on the main thread after a successful upload and starts the
                            // second request from here, so the update is never sent before the
                            // upload has answered.
                            @Override
                            protected void onDataReceived(DataBean d) { //上传成功后用返回的图片地址更新资料
                                // The upload reply must hold at least one URL; only the first
                                // entry is used and any others are ignored.
                                String imgUrl = d.getImgUrl().get(0);
                                LogUtils2.log(getClass().getName() + "  imgUrl" + imgUrl);
                                // Overwrites the local path in the caller's map, so the update
                                // below sends the server URL under "headImg".
                                ptFieldsMap.put("headImg", imgUrl);
                                // This nested request is the second stage; its Disposable joins
                                // the same compositeDisposable as the upload's, so both stages are
                                // tracked together.
                                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                                        .post("userMember", "update", ptFieldsMap)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .compose(ResponseTransformer.unwrapResult())
                                        .subscribe(new RxSubscribe<DataBean>(context, false) {
                                            @Override
                                            protected void onSubscribed(Disposable d_disposable) {
                                                compositeDisposable.add(d_disposable); //加入统一管理,便于取消
                                            }

                                            // Only this inner success reaches callback.onSuccess;
                                            // the upload's own success is never reported to the
                                            // caller.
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

                            // On upload failure the update is not sent at all, and the caller's
                            // map keeps the local path under "headImg".
                            @Override
                            protected void onErrorReceived(Throwable e) {
                                callback.onFail(e);
                            }
                        });
            } else {
                // The path names no existing file, so the entry is dropped and the other fields
                // are still saved, as in the empty-path case.
                ptFieldsMap.remove("headImg");
                // This branch calls userMember/update, like the other two branches.
                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                        .post("userMember", "update", ptFieldsMap)
                        .subscribeOn(Schedulers.io()) //指定subscribeOn()操作发生在io线程,当有多个subscribeOn(),以第一个为准
                        .observeOn(AndroidSchedulers.mainThread()) //指定observeOn()之后的操作发生在主线程
                        .subscribeOn(Schedulers.io())
                        .compose(ResponseTransformer.unwrapResult())
                        .subscribe(new RxSubscribe<DataBean>(context, false) {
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
        }
    }

    /**
     * Same flow as fetchMemberUpdate, but every update goes to user/update instead of
     * userMember/update, and the caller's map is changed in the same ways.
     */
    @Override
    public void fetchUserUpdate(Context context, Map<String, String> ptFieldsMap, HttpManager.HttpCallback<DataBean> callback) {
        // As before, an absent key and an empty string both take the first branch.
        String filePath = ptFieldsMap.get("headImg"); //图片path
        // Example: with {"height":"170"} and no headImg key, remove does nothing and the map is
        // posted as it is.
        if (TextUtils.isEmpty(filePath)) {
            ptFieldsMap.remove("headImg");
            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                    .post("user", "update", ptFieldsMap)
                    .subscribeOn(Schedulers.io()) //指定subscribeOn()操作发生在io线程,当有多个subscribeOn(),以第一个为准
                    .observeOn(AndroidSchedulers.mainThread()) //指定observeOn()之后的操作发生在主线程
                    .subscribeOn(Schedulers.io())
                    .compose(ResponseTransformer.unwrapResult())
                    .subscribe(new RxSubscribe<DataBean>(context, false) {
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
        } else {
            // Reached only with a non-empty path; its existence on disk picks between upload and
            // plain update.
            File file = new File(filePath);
            if (file.exists()) {
                // Unlike fetchMemberUpdate, no MultipartBody.Part is built here; the raw file body
                // alone goes to upLoadImgs.
                RequestBody requestBody1 = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                        .upLoadImgs(requestBody1, String.valueOf(0))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .compose(ResponseTransformer.unwrapResult())
                        .subscribe(new RxSubscribe<DataBean>(context, false) {
                            // The upload subscription is tracked like the updates, so disposing
                            // the composite can stop it before the update is ever started.
                            @Override
                            protected void onSubscribed(Disposable disposable) {
                                compositeDisposable.add(disposable);
                            }

                            @Override
                            protected void onDataReceived(DataBean d) { //上传成功后用返回的图片地址更新资料
                                // Same precondition as in fetchMemberUpdate: the response needs a
                                // non-empty URL list, and only the first entry is stored in
                                // "headImg".
                                String imgUrl = d.getImgUrl().get(0);
                                // Logs the chosen URL together with this anonymous subscriber's
                                // class name before the map is changed.
                                LogUtils2.log(getClass().getName() + "  imgUrl" + imgUrl);
                                // After this put, the caller's map holds the server URL rather
                                // than the local path, even if the following update fails.
                                ptFieldsMap.put("headImg", imgUrl);
                                // Second stage for the user record; it starts only from the
                                // upload's success callback, so both failures and success reach
                                // the caller exactly once per call.
                                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                                        .post("user", "update", ptFieldsMap)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .compose(ResponseTransformer.unwrapResult())
                                        .subscribe(new RxSubscribe<DataBean>(context, false) {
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

                            // An upload error ends the flow here: callback.onFail gets it, and
                            // user/update is never posted.
                            @Override
                            protected void onErrorReceived(Throwable e) {
                                callback.onFail(e);
                            }
                        });
            } else {
                // A stale or wrong path is dropped silently; the caller is not told that the image
                // was skipped, and the other fields are saved as usual.
                ptFieldsMap.remove("headImg");
                HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context)
                        .post("user", "update", ptFieldsMap)
                        .subscribeOn(Schedulers.io()) //指定subscribeOn()操作发生在io线程,当有多个subscribeOn(),以第一个为准
                        .observeOn(AndroidSchedulers.mainThread()) //指定observeOn()之后的操作发生在主线程
                        .subscribeOn(Schedulers.io())
                        .compose(ResponseTransformer.unwrapResult())
                        .subscribe(new RxSubscribe<DataBean>(context, false) {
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
        }
    }
}
