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
        void uploadAvatar(
                Context context,
                Map<String, String> params,
                HttpManager.HttpCallback<DataBean> httpCallback
        );

    }

    public interface Listener extends UserView {
        /**
         * These Listener steps use plain types, File, String and int, instead of DataBean. Only
         * onUploadResult carries DataBean.
         */
        void onUploadFileReady(File files);
        void onUploadUrlReceived(String url);
        void onUploadProgress(int progress);

        void onUploadResult(DataBean dataBean);
    }

    public interface Presenter extends Marker {
        void submitUploadParams(Map<String, String> params, Context context);

        /**
         * These two take context first and no params map, unlike submitUploadParams.
         */
        void submitUploadWithName(Context context, String name);

        void submitUploadStart(Context context);

    }

}
