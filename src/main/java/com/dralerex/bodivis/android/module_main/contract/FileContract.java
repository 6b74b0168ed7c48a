/*
 * Groups the interfaces for app-version and evaluation-reminder queries, plus a download and a
 * reminder service. Only the two queries have Model methods, each taking an HttpCallback of
 * DataBean. The Presenter's download and service methods have no Model counterpart here. View2
 * reports download progress as an int, the finished File, an error message, and the two query
 * results as DataBean.
 */
package com.dralerex.bodivis.android.module_main.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FileContract {

    public interface View2 extends UserView {

        void showDownloadProgress(int progress);

        void showFile(File file);

        void showDownloadError(String msg);

        void showEvaluateRemind(DataBean dataBean);

        void showAppVersion(DataBean dataBean);

    }

    public interface Model extends Callback2 {

        void queryAppVersion(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void queryEvaluateRemind(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

    }

    public interface Presenter extends Marker {

        /**
         * unbindDownloadService, startDownload and startRemindService take the Context first.
         * loadAppVersion and loadEvaluateRemind take it last, after args.
         */
        void unbindDownloadService(Context context);

        void startDownload(Context context, String url);

        /**
         * Takes the reminder times as a list of strings; this interface does not fix their format.
         */
        void startRemindService(Context context, List<String> remindTimes);

        void loadAppVersion(Map<String, String> args, Context context);

        void loadEvaluateRemind(Map<String, String> args, Context context);

    }

}
