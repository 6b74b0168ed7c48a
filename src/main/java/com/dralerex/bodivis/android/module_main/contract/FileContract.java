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

/**
 * Only groups the View2, Model and Presenter interfaces; the class has no members of its own.
 */
public class FileContract {

    public interface View2 extends UserView {

        void showProgress2(int progress);

        void showFile(File file);

        void showMessage(String msg);

        void showUpload(DataBean dataBean);

        void showSync(DataBean dataBean);

    }

    public interface Model extends Callback2 {

        /**
         * Results arrive through the callback as a DataBean rather than as a return value.
         */
        void uploadFile(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

        void downloadFile(Context context, Map<String, String> args, HttpManager.HttpCallback<DataBean> callback);

    }

    public interface Presenter extends Marker {

        /**
         * clearCache, openFile and deleteFiles take the Context first. loadFiles and syncFiles
         * take it last, after args.
         */
        void clearCache(Context context);

        void openFile(Context context, String fileName);

        void deleteFiles(Context context, List<String> fileNames);

        void loadFiles(Map<String, String> args, Context context);

        void syncFiles(Map<String, String> args, Context context);

    }

}
