/*
 * Shows exercise advice for the active identity, which is the current member if one is set and
 * otherwise the main account. initView sends the request through HistoryPresenterImpl backed by
 * SportAdviceModel, and onSportAdviceLoaded splits the returned fields into three paragraphs. A
 * block is made visible only when its text is non-empty, and an empty-state picture replaces the
 * content when all three are empty. Each paragraph starts with a transparent prefix that acts as a
 * first-line indent.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.widget.EmptyLayout;
import com.dralerex.bodivis.android.lib_common.widget.RoundLinearLayout;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.contract.WeightHistoryContract;
import com.dralerex.bodivis.android.module_test.presenter.HistoryPresenterImpl;
import com.dralerex.bodivis.android.module_test.api.SportAdviceModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseAdviceActivity extends BaseActivity<WeightHistoryContract.View2, HistoryPresenterImpl>
    implements WeightHistoryContract.View2 {

    private LinearLayout block2;
    private LinearLayout block3;
    private NestedScrollView container;
    private RoundLinearLayout block1;
    private ImageView rightIcon;
    private TextView titleLabel;
    private TextView rightButton;
    private TextView adviceTextView1;
    private TextView adviceTextView2;
    private TextView adviceTextView3;
    private Toolbar toolbar;
    private EmptyLayout emptyLayout;
    private Long userId;

    private void bindViews() {
        titleLabel = findViewById(R.id.mToolBarTitleLabel);
        rightButton = findViewById(R.id.mToolBarRightBtn);
        rightIcon = findViewById(R.id.mToolBarRightIv);
        adviceTextView1 = findViewById(R.id.exercise_tv1);
        adviceTextView2 = findViewById(R.id.exercise_tv2);
        adviceTextView3 = findViewById(R.id.exercise_tv3);
        block1 = findViewById(R.id.exercise_ll1);
        block2 = findViewById(R.id.exercise_ll2);
        block3 = findViewById(R.id.exercise_ll3);
        container = findViewById(R.id.exercise_container);
        emptyLayout = findViewById(R.id.empty_layout);
        // The scroll container is the content that emptyLayout swaps with its empty view.
        emptyLayout.setContentView(container);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exercise_advice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.ExerciseAdvice));
        bindViews();
        Map<String, String> params = new HashMap<>();
        userId = UserManager.getInstance().getPrimaryId();
        // A positive primary id sends userType 2 with the member id; otherwise userType 1 with the
        // logged-in account id.
        if (userId != null && userId > 0) {
            params.put("userType", String.valueOf(2));
            params.put("userId", String.valueOf(userId));
        } else {
            params.put("userType", String.valueOf(1));
            params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        }
        presenter.showSportAdvice(params, mContext);
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected HistoryPresenterImpl createPresenter() {
        // 传入SportAdviceModel
        return new HistoryPresenterImpl(new SportAdviceModel());
    }

    @Override
    public void onSportAdviceLoaded(DataBean dataBean) {
        // Collects the second paragraph: the sport description followed by each sport content item
        // with no separator.
        StringBuilder exerciseAdviceBuilder = new StringBuilder();
        // 将 SportDesc 放在最前面
        exerciseAdviceBuilder.append(nullToEmpty(dataBean.getSportDesc()));
        // 将 SportContent 集合的每一项依次追加到结果中
        List<String> sportContent = dataBean.getSportContent();
        if (sportContent != null && sportContent.size() > 0) {
            for (String sportItem : sportContent) {
                exerciseAdviceBuilder.append(sportItem);
            }
        }
        // 将 TitleDesc、TargetDesc 和 HeartRateDesc 拼接成第一个字符串
        String advice1 = nullToEmpty(dataBean.getTitleDesc()) + nullToEmpty(dataBean.getTargetDesc()) + nullToEmpty(dataBean.getHeartRateDesc());
        String advice2 = exerciseAdviceBuilder.toString();
        // 将 AuxiliaryDesc 和 FrequencyDesc 拼接成第三个字符串
        String advice3 = nullToEmpty(dataBean.getAuxiliaryDesc()) + nullToEmpty(dataBean.getFrequencyDesc());
        emptyLayout.showContent();
        // Blocks are only switched to visible here, never hidden, so an empty paragraph keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(advice1)) {
            block1.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(advice2)) {
            block2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(advice3)) {
            block3.setVisibility(View.VISIBLE);
        }
        // Only when all three paragraphs are empty does the empty image and message replace the
        // content.
        if (TextUtils.isEmpty(advice1) && TextUtils.isEmpty(advice2) && TextUtils.isEmpty(advice3)) {
            emptyLayout.showEmptyWithImage(getString(R.string.NoMoreExerciseAdvice), R.drawable.test_evaluation_img_no_exercise_advice);
        } else {
            emptyLayout.showContent();
        }
        // Text is set even for empty paragraphs, which then hold just the invisible prefix.
        adviceTextView1.setText(buildIndentedText(advice1));
        adviceTextView2.setText(buildIndentedText(advice2));
        adviceTextView3.setText(buildIndentedText(advice3));
    }

    // 前缀文字设为透明色，用作首行缩进
    private SpannableStringBuilder buildIndentedText(String text) {
        String prefix = "缩进";
        String fullText = prefix + text;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fullText);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        // Only the prefix characters get the transparent color, so they take up width without
        // being seen.
        spannableStringBuilder.setSpan(colorSpan, 0, prefix.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

}
