package com.dralerex.bodivis.android.module_mine.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.Callback2;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.io.File;
import java.util.Map;

public class MineUploadContract {
    public interface Fetcher extends Callback2 {
        void fetchAppVersion(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

    }

    public interface Listener extends UserView {
        /**
         * These Listener steps use plain types, File, String and int, instead of DataBean. Only
         * onAppVersionLoaded carries DataBean.
         */
        void onDownloadComplete(File files);
        void onDownloadError(String error);
        void onDownloadProgress(int progress);

        void onAppVersionLoaded(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        void submitAppVersionQuery(Map<String, String> params, Context context);

        /**
         * These two take context first and no params map, unlike submitAppVersionQuery.
         */
        void submitDownload(Context context, String url);

        void submitDownloadUnbind(Context context);

    }

}
