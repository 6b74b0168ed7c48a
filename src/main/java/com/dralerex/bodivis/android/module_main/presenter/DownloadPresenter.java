/*
 * Connects a FileContract view to file-related work: downloads through a bound DownloadService,
 * app-version and evaluate-remind requests through the model, and starting RemindService.
 * startDownload records the URL, builds one ServiceConnection on first use, and binds. When the
 * service connects, the download runs and its progress, file and error callbacks go to the view
 * while one is attached. The connection object and downloadUrl are the state shared across
 * startDownload and unbindDownloadService calls.
 */
package com.dralerex.bodivis.android.module_main.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.service.DownloadService;
import com.dralerex.bodivis.android.module_main.contract.FileContract;
import com.dralerex.bodivis.android.module_main.service.RemindService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载与提醒用户逻辑中间层
 */
public class DownloadPresenter extends BasePresenter<FileContract.View2> implements FileContract.Presenter {

    /**
     * Used by the two network loaders and released in clearView.
     */
    private FileContract.Model model;
    /**
     * Created lazily by the first startDownload call and reused by later binds and by
     * unbindDownloadService.
     */
    private ServiceConnection serviceConnection;
    /**
     * Overwritten by each startDownload call and read inside onServiceConnected.
     */
    private String downloadUrl;

    public DownloadPresenter(FileContract.Model model) {
        this.model = model;
    }

    @Override
    public void startDownload(final Context context, final String url) {
        // The connection is built once and reused by later startDownload calls. The url of the
        // latest startDownload call is read when the service connects.
        downloadUrl = url;
        if(serviceConnection == null){
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The cast requires that DownloadService returns a DownloadBinder from onBind;
                    // any other binder type would throw ClassCastException here.
                    DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
                    DownloadService downloadService = downloadBinder.getService();
                    // Every onServiceConnected call starts a new download with a new listener, so
                    // each connect delivers its own progress, file and error callbacks.
                    downloadService.startDownload(downloadUrl, new DownloadService.DownloadListener() {
                        @Override
                        public void onPrepare() {

                        }

                        @Override
                        public void onProgress(int progress) {
                            // Progress values are passed through unchanged and dropped once the
                            // view is cleared.
                            if(getView() != null)
                                getView().showDownloadProgress(progress);
                        }

                        @Override
                        public void onDownloaded(File file) {
                            // The finished File goes to showFile only while a view is attached.
                            if(getView() != null)
                                getView().showFile(file);
                        }

                        @Override
                        public void onError(String msg) {
                            // Error messages go to showDownloadError, a separate path from the
                            // network loaders' onFail.
                            if(getView() != null)
                                getView().showDownloadError(msg);
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
        }
        // BIND_AUTO_CREATE creates DownloadService if it is not running. The binding then keeps it
        // alive until unbindDownloadService unbinds.
        context.bindService(new Intent(context,DownloadService.class),serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * This does not unbind DownloadService; unbindDownloadService has to be called for that.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadAppVersion(Map<String, String> param, Context context) {
        // The app-version result is shown through showAppVersion.
        model.queryAppVersion(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showAppVersion(o);
            }
        });
    }

    @Override
    public void loadEvaluateRemind(Map<String, String> param, Context context) {
        // The remind result goes to showEvaluateRemind; failures share onFail with loadAppVersion.
        model.queryEvaluateRemind(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showEvaluateRemind(o);
            }
        });
    }

    /**
     * Unbinds only if startDownload has built a connection. serviceConnection is kept, so a later
     * startDownload binds again with the same object.
     */
    @Override
    public void unbindDownloadService(Context context) {
        if(serviceConnection != null)
         context.unbindService(serviceConnection);
    }

    @Override
    public void startRemindService(Context context, List<String> remindTimes) {
        // Starts RemindService rather than binding to it, so the service runs independently of
        // this presenter.
        Intent intent = new Intent(context, RemindService.class);
        // The list is copied into an ArrayList because putStringArrayListExtra accepts only that
        // type; a null remindTimes would throw in the ArrayList constructor.
        intent.putStringArrayListExtra("remindTimes", new ArrayList<>(remindTimes));
        context.startService(intent);
    }
}
