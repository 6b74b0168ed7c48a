/*
 * Updates the user profile behind CoverContract.Model, uploading a new head image first when
 * urlParams names a local file. The "headImg" entry chooses one of three paths. If it is empty, it
 * is removed and the update is posted directly. If it names a file that exists, the file is
 * uploaded and the returned URL replaces the path before the update is posted. If it names a file
 * that does not exist, the entry is dropped and the update is posted. In every path the caller's
 * callback receives only the final update result, on the Android main thread.
 */
package com.dralerex.bodivis.android.module_main.account;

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
import com.dralerex.bodivis.android.module_main.contract.CoverContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProfileModel extends DisposableBase implements CoverContract.Model {
    /**
     * urlParams is changed in place: "headImg" is either removed or overwritten with the uploaded
     * URL. The caller's map no longer holds the original local path after this call.
     */
    @Override
    public void updateUserInfo(final Context context, final Map<String, String> urlParams, final HttpManager.HttpCallback<DataBean> callback) {

        String path = urlParams.get("headImg");
        // TextUtils.isEmpty treats null and "" alike, so a missing key, a null value and an empty
        // string all take this branch. Removing a key that is absent does nothing.
        if (TextUtils.isEmpty(path)) {
            urlParams.remove("headImg");

            // Since "headImg" was removed above, the update is posted without any image field.
            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "update", urlParams)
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

            // Returning here keeps the file-based branches below from also running and sending a
            // second update.
            return;
        }

        // For example, a path to a file that was deleted after it was picked fails this check and
        // falls through to the branch that removes "headImg".
        File file = new File(path);
        boolean exists = file.exists();
        if (exists) {
            // The body carries the raw file contents with the content type multipart/form-data.
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);


            // The update waits until the upload finishes. The upload's own response is not passed
            // to the caller; only the later update result is.
            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).upLoadImgs(requestBody, String.valueOf(0))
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
                            // The first entry of getImgUrl() is taken as the URL of the uploaded
                            // image.
                            List<String> list = response.getImgUrl();

                            String url = list.get(0);
                            LogUtils2.log(getClass().getName() + "  imgUrl" + url);


                            // The local path is replaced with the server URL, so the following
                            // update sends a URL instead of a file path.
                            urlParams.put("headImg", url);
                            // This nested request starts from the upload subscriber's callback,
                            // which already runs on the main thread. subscribeOn moves the new
                            // request back to the io scheduler.
                            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "update", urlParams)
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .compose(ResponseTransformer.unwrapResult())
                                    .subscribe(new RxSubscribe<DataBean>(context) {

                                        @Override
                                        protected void onSubscribed(Disposable d) {
                                            // The nested subscription is also kept, so both steps
                                            // of the chain can be disposed.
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

                        @Override
                        protected void onErrorReceived(Throwable e) {
                            // If the upload fails, no update is sent; the upload error alone
                            // reaches the caller.
                            callback.onFail(e);

                        }
                    });
        } else {// 文件不存在，移除
            urlParams.remove("headImg");

            // This is the same update as in the empty-path case, now without the path that pointed
            // to a missing file.
            HttpManager2.getInstance().createService(IService.class, AppConfig.baseUrl, context).post("user", "update", urlParams)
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
}
