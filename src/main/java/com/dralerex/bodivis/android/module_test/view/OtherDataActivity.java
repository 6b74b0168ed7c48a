/*
 * Shows each item of one body evaluation as a page, with a horizontally scrolling row of radio
 * buttons as tabs. initView injects the routing extras, requests the item list, and wires up the
 * radio group and the pager. When onOtherEvaluaDetailsLoaded delivers the list, one button and one
 * OtherDataFragment are created per item, and the page whose code matches itemKey opens. Button
 * ids equal page indexes, which lets the radio group and the pager select each other directly.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.OtherDataBean;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.FragmentListPagerAdapter;
import com.dralerex.bodivis.android.module_test.api.OtherEvaluaModel;
import com.dralerex.bodivis.android.module_test.contract.ReportContract;
import com.dralerex.bodivis.android.module_test.fragment.OtherDataFragment;
import com.dralerex.bodivis.android.module_test.presenter.WeightPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 体质信息
 */
@Route(path = "/test/OtherDataActivity")
public class OtherDataActivity extends BaseActivity<ReportContract.View2, WeightPresenter> implements ReportContract.View2 {

    private String[] dataTitles;
    private RadioGroup dataRg;
    private int pageIndex;
    private int gender;
    private HorizontalScrollView scrollView;
    private List<BaseFragment> fragments = new ArrayList<>();
    private ViewPager vpContent;
    private FragmentListPagerAdapter adapter;
    /**
     * Items from the response in page order. Their indexes serve as both the button ids and the
     * pager positions.
     */
    private List<OtherDataBean> evaluaList = new ArrayList<>();
    @Autowired
    String bodyEvaluaId;
    @Autowired
    String itemKey;
    private int halfWidth;

    private void initRadioGp() {
        scrollView = findViewById(R.id.other_data_scroll);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        halfWidth = outMetrics.widthPixels / 2;
        dataTitles = getResources().getStringArray(R.array.otherDataList);
        dataRg = findViewById(R.id.other_data_radio_group);
        dataRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id works as a page index because initTestRadioButton gives each
                // button its list index as its id.
                vpContent.setCurrentItem(checkedId);
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                // Scrolls so the checked button sits one button-width from the left edge: a button
                // at left 600 with width 200 scrolls to 400. The first button gives a negative
                // value, which just scrolls to the start.
                int scrollX = radioButton.getLeft() -radioButton.getWidth();
                scrollView.smoothScrollTo(scrollX, 0);
            }
        });
        vpContent = findViewById(R.id.other_data_viewpager);
        //监听页面切换事件
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // A swipe checks the matching button, whose listener then calls setCurrentItem for
                // the page already showing. RadioGroup.check does nothing for an id that is
                // already checked, which ends the round trip.
                dataRg.check(pos);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // The result arrives in onOtherEvaluaDetailsLoaded.
        map.put("bodyEvaluaId", bodyEvaluaId);
        presenter.showOtherEvaluaDetails(map, mContext);

    }

    /**
     * 添加RadioButton和Fragment，为RadioGroup和ViewPager建立对应关系
     */
    private void initRadioButtonAndFragment() {
        //选中卡片的pos
        int index = 0;
        // Buttons and pages are created in the same order, so item i becomes button id i and page
        // i.
        for (int i = 0; i < evaluaList.size(); i++) {
            RadioButton radioButton = new RadioButton(mContext);
            initTestRadioButton(radioButton, evaluaList.get(i).getEvaluaTitle(), i);
            dataRg.addView(radioButton);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) radioButton.getLayoutParams();
            params.setMargins((int) mContext.getResources().getDimension(R.dimen.dp_11), 0, (int) mContext.getResources().getDimension(R.dimen.dp_11), 0);
            radioButton.setLayoutParams(params);
            // index ends as the last item whose code equals itemKey. With no match, the first page
            // opens.
            if (itemKey.equals(evaluaList.get(i).getEvaluaCode())){
                index = i;
            }
            fragments.add(OtherDataFragment.newInstance(evaluaList.get(i),gender));
        }
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments) {};
        vpContent.setAdapter(adapter);
        vpContent.setCurrentItem(index);
        // With no items the pager stays empty and nothing is checked, because no button with id 0
        // exists to scroll to.
        if (evaluaList.isEmpty()) {
            return;
        }
        dataRg.check(index);
        // 滚动到默认选中项
        RadioButton radioButton = (RadioButton) findViewById(index);
        // post defers reading the position until the button has been laid out, since getLeft and
        // getWidth return 0 before layout. The offset is then computed as in the radio group
        // listener.
        radioButton.post(new Runnable() {
            @Override
            public void run() {
                final int scrollX = radioButton.getLeft() - radioButton.getWidth();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(scrollX, 0);
                    }
                });
            }
        });
    }

    @Override
    public void onOtherEvaluaDetailsLoaded(DataBean dataBean) {
        // gender is stored before the pages are built because each OtherDataFragment receives it.
        evaluaList.addAll(dataBean.getOtherEvaluaList());
        gender = dataBean.getGender();
        initRadioButtonAndFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_data;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        setTitle(getString(R.string.otherData));
        // The request is sent before initRadioGp binds dataRg, vpContent and scrollView.
        // onOtherEvaluaDetailsLoaded uses them, so it must be delivered afterwards.
        loadData();
        initRadioGp();
    }

    /**
     * ResourceType is suppressed because setId receives a plain list index rather than an R.id
     * resource.
     */
    @SuppressLint("ResourceType")
    private void initTestRadioButton(RadioButton radioButton, String title, int id) {
        if (radioButton == null) {
            return;
        }
        radioButton.setBackgroundResource(R.drawable.bg_radiobutton_selector);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));
        radioButton.setTextColor(mContext.getResources().getColorStateList(R.drawable.color_radiobutton_tv));
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT)); // 去掉RadioButton小圆圈
        // This id links the button to its page index in both listeners.
        radioButton.setId(id);
        radioButton.setText(title);
        radioButton.setPadding((int) mContext.getResources().getDimension(R.dimen.dp_16),
                (int) mContext.getResources().getDimension(R.dimen.dp_8),
                (int) mContext.getResources().getDimension(R.dimen.dp_16),
                (int) mContext.getResources().getDimension(R.dimen.dp_8));
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onFail(Throwable t) {
        super.onFail(t);
    }

    @Override
    protected WeightPresenter createPresenter() {
        return new WeightPresenter(new OtherEvaluaModel());
    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
