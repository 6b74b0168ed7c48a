/*
 * Shows a day's meal advice for whoever the app is set to: the account holder, or the linked
 * member whose id UserManager holds as primary id. initView sends the request through the
 * presenter and then binds the views. The presenter answers in onFoodAdviceLoaded, which joins
 * each meal's lines into one text and hides meals that have no list. It shows the content instead
 * of the empty picture when at least one meal list exists. The total line shows the day's calories
 * after a localized label.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.api.FoodAdviceModel;
import com.dralerex.bodivis.android.module_test.contract.GoalContract;
import com.dralerex.bodivis.android.module_test.presenter.TrendPresenterImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 膳食建议
 */
public class FoodAdviseActivity extends BaseActivity<GoalContract.View2, TrendPresenterImpl> implements GoalContract.View2 {
    private Long userId;
    private TextView tvToolBarTitle;
    private TextView tvRight;
    private ImageView ivRight;
    private Toolbar toolbar;
    private TextView tvBreakfastContent;
    private TextView tvLunchContent;
    private TextView tvDinnerContent;
    private TextView tvTotalCalorie;
    private NestedScrollView mainContain;
    private EmptyLayout mEmptyLayout;

    /**
     * Joins the lines with no separator, so ["Oats", "Milk"] gives "OatsMilk". Only a null list
     * gives null. An empty list gives "", which the callers treat as present content.
     */
    private String listToString(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        for (String string : stringList) {
            result.append(string);
        }
        return String.valueOf(result);
    }

    /**
     * 加载饮食建议内容
     */
    private void loadDietAdvise() {
        Map<String, String> map = new HashMap<>();
        userId = UserManager.getInstance().getPrimaryId();
        // A missing or non-positive primary id means no member is selected, so the request is made
        // for the account itself with userType 1 and its own user id. Otherwise it uses userType 2
        // with the member id. For example, a primary id of 0 takes the first branch.
        if (userId == null || userId <= 0) {//上次登陆用户未关联成员
            map.put("userType", String.valueOf(1));
            map.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        } else {
            map.put("userType", String.valueOf(2));
            map.put("userId", String.valueOf(userId));
        }
        // The result arrives in onFoodAdviceLoaded.
        presenter.showFoodAdvice(map, mContext);
    }

    @Override
    public void onFoodAdviceLoaded(DataBean dataBean) {
        // The empty picture appears only when all three meal lists are null. One non-null list,
        // even an empty one, shows the content.
        if (listToString(dataBean.getBreakfast()) == null && listToString(dataBean.getLunch()) == null && listToString(dataBean.getDinner()) == null) {
            mEmptyLayout.showEmptyWithImage(getString(R.string.NoMoreDietSuggest), R.drawable.test_evaluation_img_no_dietary_advice);
        } else {
            mEmptyLayout.showContent();
        }
        // A meal with no list is taken out of the layout with GONE rather than left as blank text.
        // Lunch and dinner follow the same pattern below.
        if (listToString(dataBean.getBreakfast()) != null) {
            tvBreakfastContent.setText(listToString(dataBean.getBreakfast()));
        } else {
            tvBreakfastContent.setVisibility(View.GONE);
        }

        if (listToString(dataBean.getLunch()) != null) {
            tvLunchContent.setText(listToString(dataBean.getLunch()));
        } else {
            tvLunchContent.setVisibility(View.GONE);
        }

        if (listToString(dataBean.getDinner()) != null) {
            tvDinnerContent.setText(listToString(dataBean.getDinner()));
        } else {
            tvDinnerContent.setVisibility(View.GONE);
        }
        // With dayCalories 1800, this reads the localized total label, then a full-width colon,
        // then 1800.
        tvTotalCalorie.setText(getResources().getString(R.string.total) + "：" + dataBean.getDayCalories());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_food_advise;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.dietaryAdvice));
        // The request is sent before the views below are bound. onFoodAdviceLoaded writes to those
        // views, so it must be delivered after initView returns.
        loadDietAdvise();
        tvToolBarTitle = findViewById(R.id.mToolBarTitleLabel);
        tvRight = findViewById(R.id.mToolBarRightBtn);
        ivRight = findViewById(R.id.mToolBarRightIv);
        tvBreakfastContent = findViewById(R.id.breakfast_tv);
        tvLunchContent = findViewById(R.id.lunch_tv);
        tvDinnerContent = findViewById(R.id.dinner_tv);
        tvTotalCalorie = findViewById(R.id.total_tv);
        mainContain = findViewById(R.id.food_container);
        mEmptyLayout = findViewById(R.id.empty_layout);
        // Registers the scroll container as the content that the empty layout switches against in
        // onFoodAdviceLoaded.
        mEmptyLayout.setContentView(mainContain);

    }

    @Override
    protected TrendPresenterImpl createPresenter() {
        return new TrendPresenterImpl(new FoodAdviceModel());
    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
