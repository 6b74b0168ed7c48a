package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.BodyInfoContract;

import java.util.Map;

/**
 * 体测报告界面表示层实现类
 */
public class ReportPresenterImpl extends BasePresenter<BodyInfoContract.View2> implements BodyInfoContract.Presenter{

    private BodyInfoContract.Model model;
    /**
     * The caller supplies the model, and every request and release() go through it. This presenter
     * neither creates nor replaces it.
     */
    public ReportPresenterImpl(BodyInfoContract.Model model) {
        this.model = model;
    }

    @Override
    public void submitMember(Map<String, String> requestMap, Context context) {
        // The reply arrives asynchronously, so getView() can be null by then. Both callbacks drop
        // the result in that case rather than report it.
        model.saveMember(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onMemberSaved(result);
                }
            }
        });
    }

    /**
     * 清理资源，方法名，参数列表必须与Presenter保持一致
     */
    @Override
    public void clearView() {
        // The base cleanup runs first, then the model's release(). Keep both calls.
        super.clearView();
        model.release();
    }
}
