package com.dralerex.bodivis.android.module_test.presenter;

import android.content.Context;

import com.dralerex.bodivis.android.lib_common.base.BasePresenter;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.HttpManager;
import com.dralerex.bodivis.android.module_test.contract.GoalContract;

import java.util.Map;

/**
 * 目标增长率界面表示层实现类
 */
public class TrendPresenterImpl extends BasePresenter<GoalContract.View2> implements GoalContract.Presenter{

    private GoalContract.Model model;


    /**
     * The caller supplies the model, and the food advice request and release() use it.
     */
    public TrendPresenterImpl(GoalContract.Model model) {
        this.model = model;
    }

    @Override
    public void clearView() {
        // The base cleanup runs first, then the model's release().
        super.clearView();
        model.release();
    }

    @Override
    public void showFoodAdvice(Map<String, String> requestMap, Context context) {
        // Replies that arrive once getView() is null are dropped, so neither onFoodAdviceLoaded nor
        // onFail runs.
        model.loadFoodAdvice(context, requestMap, new HttpManager.HttpCallback<DataBean>() {
            @Override
            public void onFail(Throwable ex) {
                if(getView() != null) {
                    getView().onFail(ex);
                }
            }

            @Override
            public void onSuccess(DataBean result) {
                if(getView() != null) {
                    getView().onFoodAdviceLoaded(result);
                }
            }
        });
    }
}
