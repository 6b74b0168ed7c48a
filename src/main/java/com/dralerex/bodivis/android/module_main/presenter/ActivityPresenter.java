package com.dralerex.bodivis.android.module_main.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_main.contract.ContentContract;

import java.util.Map;

/**
 * 内容相关用户逻辑中间层
 */
public class ActivityPresenter extends BasePresenter<ContentContract.View2> implements ContentContract.Presenter {

    private ContentContract.Model model;

    public ActivityPresenter(ContentContract.Model model) {
        this.model = model;
    }

    /**
     * Each loader calls one model query and routes success to its own view method. Every failure
     * goes to the single getView().onFail.
     */
    @Override
    public void loadPrimaryInfo(Map<String, String> param, Context context) {
        model.queryBanner(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                // The view may already be detached when the response arrives. The null check then
                // drops the result instead of throwing.
                if(getView() != null)
                    getView().onFail(e);
            }

            // The DataBean is passed through unparsed; any interpretation happens in the view.
            @Override
            public void onSuccess(DataBean o) {
                if(getView() != null)
                    getView().showBanner(o);
            }
        });
    }

    @Override
    public void loadShareInfo(Map<String, String> param, Context context) {
        model.queryItems(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if(getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showItems(o);
            }
        });
    }

    /**
     * Clears the view first, then calls model.release() on the model shared by every loader in this
     * presenter.
     */
    @Override
    public void clearView() {
        super.clearView();
        model.release();
    }

    @Override
    public void loadCardInfo(Map<String, String> param, Context context) {
        // Same pattern as the other loaders: one model call, a null-checked view, and the result
        // forwarded as is.
        model.queryDetail(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showDetail(o);
            }
        });
    }

    @Override
    public void loadTaskInfo(Map<String, String> param, Context context) {
        model.queryStatus(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showNews(o);
            }
        });
    }

    @Override
    public void loadRankInfo(Map<String, String> param, Context context) {
        model.queryHistory(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showHistory(o);
            }
        });
    }

    @Override
    public void loadExtraInfo(Map<String, String> param, Context context) {
        model.queryNews(context, param, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable e) {
                if (getView() != null)
                    getView().onFail(e);
            }

            @Override
            public void onSuccess(DataBean o) {
                if (getView() != null)
                    getView().showNews(o);
            }
        });
    }
}
