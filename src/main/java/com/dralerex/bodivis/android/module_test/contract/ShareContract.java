package com.dralerex.bodivis.android.module_test.contract;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BaseModel;
import com.dralerex.bodivis.android.lib_common.base.Marker;
import com.dralerex.bodivis.android.lib_common.base.UserView;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;

import java.util.Map;

/**
 * 功能:数据分享接口定义类
 *
 */
public class ShareContract {

    /**
     * Presenter loads the article categories or an article page. Both calls take request
     * parameters and a Context.
     */
    public interface Presenter extends Marker {
        void showArticleCategories(Map<String, String> params, Context context);
        void showArticlePage(Map<String, String> params, Context context);
    }

    public interface View2 extends UserView {
        void onArticleCategoriesLoaded(DataBean data);
        void onArticlePageLoaded(DataBean data);
    }

    /**
     * Each request has its own method and reports through its HttpCallback. The view gets
     * either onArticleCategoriesLoaded or onArticlePageLoaded.
     */
    public interface Model extends BaseModel {
        void loadArticlePage(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
        void loadArticleCategories(Context context, Map<String, String> params, HttpManager.HttpCallback<DataBean> callback);
    }
}
