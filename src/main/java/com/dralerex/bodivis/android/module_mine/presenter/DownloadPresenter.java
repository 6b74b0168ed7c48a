package com.dralerex.bodivis.android.module_mine.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.lib_common.service.DownloadService;
import com.dralerex.bodivis.android.module_mine.contract.MineUploadContract;

import java.io.File;
import java.util.Map;

/**
 * Presenter for the app version check and for a file download run through a bound DownloadService. It
 * keeps the ServiceConnection so the service can be unbound later.
 */
public class DownloadPresenter extends BasePresenter<MineUploadContract.Listener> implements MineUploadContract.Presenter {

    private MineUploadContract.Fetcher model;
    private ServiceConnection connection;

    public DownloadPresenter(MineUploadContract.Fetcher model) {
        this.model = model;
    }

    @Override
    public void submitAppVersionQuery(Map<String, String> map , Context mContext) {
        model.fetchAppVersion(mContext, map, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onSuccess(DataBean bean) {
                if (getView() != null) {
                    getView().onAppVersionLoaded(bean);
                }
            }
            @Override
            public void onFail(Throwable t) {
                if (getView() != null) {
                    getView().onFail(t);
                }
            }
        });
    }

    /**
     * Unbinds only after submitDownload has stored a connection. Before that the field is
     * null and nothing happens.
     */
    @Override
    public void submitDownloadUnbind(Context mContext) {

        if (connection != null) {
            mContext.unbindService(connection);
            connection = null;
        }
    }

    @Override
    public void submitDownload(Context context, String url) {
        // Each call builds a new connection and overwrites the field, so submitDownloadUnbind only
        // ever sees the latest one. An earlier binding is released after the new bind, so the
        // service and a running download stay alive.
        ServiceConnection previous = connection;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // This cast holds only when the bound service hands back its own DownloadBinder,
                // which requires it to run in this process.
                DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
                DownloadService downloadService = downloadBinder.getService();
                // The download starts only once the bind completes, inside onServiceConnected.
                downloadService.startDownload(url, new DownloadService.DownloadListener() {
                    // onPrepare is ignored, so the view first hears from the download on its first
                    // progress update.
                    @Override
                    public void onPrepare() {
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (getView() != null) {
                            getView().onDownloadProgress(progress);
                        }
                    }

                    @Override
                    public void onDownloaded(File file) {
                        if (getView() != null) {
                            getView().onDownloadComplete(file);
                        }
                    }

                    // Download errors reach the view as the error text through
                    // onDownloadError, not through onFail.
                    @Override
                    public void onError(String error) {
                        if (getView() != null) {
                            getView().onDownloadError(error);
                        }
                    }
                });
            }
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        Intent intent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE starts the service if needed and keeps it alive while this binding
        // exists.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (previous != null) {
            context.unbindService(previous);
        }
    }

    /**
     * Cancels model requests only. The service binding is released through submitDownloadUnbind, not
     * here.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

}
