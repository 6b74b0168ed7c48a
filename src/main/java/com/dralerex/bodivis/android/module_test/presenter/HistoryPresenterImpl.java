/*
 * Forwards one sport-advice request to the injected model and passes the reply to the view,
 * dropping it when getView() returns null. The model comes from outside, and clearView() releases
 * it after the base cleanup.
 */
package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.WeightHistoryContract;

import java.util.Map;

/***
 * 历史体测界面表示层实现类
 *
 */
public class HistoryPresenterImpl extends BasePresenter<WeightHistoryContract.View2> implements WeightHistoryContract.Presenter{

    private WeightHistoryContract.Model model;

    public HistoryPresenterImpl(WeightHistoryContract.Model model) {
        this.model = model;
    }

    @Override
    public void showSportAdvice(Map<String, String> requestMap, Context context) {
        // The map and context go to loadSportAdvice as given. Failures reach the view as a
        // Throwable through onFail(Throwable).
        model.loadSportAdvice(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onSportAdviceLoaded(result);
                }
            }
        });
    }

    /**
     * 清理资源，方法名，参数列表必须与Presenter保持一致
     */
    @Override
    public void clearView() {
        // super.clearView() runs before model.release(). Keep both calls.
        super.clearView();
        model.release();
    }
}
