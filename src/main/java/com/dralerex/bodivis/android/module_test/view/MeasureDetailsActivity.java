/*
 * Shows one body evaluation as two swipeable pages, an assessment and a summary, each a
 * MeasureDetailFragment that loads its own server URL. initView calls initParas first, which reads
 * the routing extras and builds both URLs. Only then does it call initViews, whose pager hands
 * those URLs to the fragments, so the order matters. Guests get URLs that carry their evaluation
 * data as query pairs. Signed-in users get URLs keyed on the selected member or on the account,
 * restored from saved state after recreation.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.SpringProgressView;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.Reloadable;
import com.dralerex.bodivis.android.module_test.adapter.TitledFragmentPagerAdapter;
import com.dralerex.bodivis.android.module_test.fragment.MeasureDetailFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * @description 测量结果
 */

@Route(
        path = "/test/MeasureDetailsActivity2"
)
public class MeasureDetailsActivity extends BaseActivity implements View.OnClickListener, Reloadable {

    /**
     * Page type passed as the first argument to MeasureDetailFragment.newInstance. The assessment
     * page is created first and the summary page second.
     */
    public final static int ASSESSMENT_TYPE = 1;//评估
    public final static int SUMMARY_TYPE = 2;//总结
    private ViewPager mvP;
    private RoundTextView mShareBtn;
    private RoundTextView mRightBtn;
    private TabLayout tabLayout;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private String summaryUrl;
    private String detailUrl;
    private String nickName;
    /**
     * Id of the member or account behind the URLs, with userType 2 for a member and 1 for the
     * account. In guest mode neither is set, so userId stays null and userType stays 0.
     */
    private Long userId;
    private int userType;

    private SpringProgressView progressView;

    @Autowired
    int evaluateId;
    @Autowired
    String createTime;
    @Autowired(name = "isguest")
    boolean isGuest;
    @Autowired
    boolean isNoNeedMainUpdate;
    @Autowired
    GuestEvaluaDataBean guestEvaluaData;


    private void initParas(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
        // Any exception in this block is caught and dropped. Whatever was assigned before it keeps
        // its value, and the rest stays at its default, so the URLs can remain null.
        try {
            isNoNeedMainUpdate = this.getIntent().getBooleanExtra("isNoNeedMainUpdate", false);
            isGuest = this.getIntent().getBooleanExtra("isguest", false);
            evaluateId = this.getIntent().getIntExtra("evaluateId", 0);
            createTime = getIntent().getStringExtra("createTime");
            guestEvaluaData = getIntent().getParcelableExtra("guestEvaluaData");
            final Long primaryId = UserManager.getInstance().getPrimaryId();
            final int id = UserManager.getInstance().getUserId(mContext);
            if (isGuest) {
                // 游客查看
                String param = JSON.toJSONString(guestEvaluaData);
                // Guest data goes through JSON into query pairs, so an object with a=1 and b=2
                // becomes "a=1&b=2". The nickname kept in the "VisitorPattern" preferences is
                // added only to the summary URL.
                param = buildGuestQuery(param);
                PreferenceHelper helper = new PreferenceHelper(mContext, "VisitorPattern");
                nickName = helper.getString("nickName");
                detailUrl = AppConfig.baseUrl + "evalua/getGuestEvaluaDetails_3_1_0"
                        + "?userId=" + id + "&" + param;
                // 游客总结
                summaryUrl = AppConfig.baseUrl + "evalua/getGuestEvaluateSummarize" + "?userId=" + id
                        + "&createTime=" + createTime +
                        "&guestNickName=" + nickName + "&" + param;
            } else {
                // On first creation the person is resolved from UserManager and the local
                // database. After recreation the values come back from the keys that
                // onSaveInstanceState wrote. If "id" was not saved, getLong returns 0.
                if(savedInstanceState==null){
                    // A positive primary id selects a linked member, with userType 2 and the
                    // nickname from the member table. Otherwise the account's own id and nickname
                    // are used, with userType 1.
                    if (primaryId != null && primaryId > 0) {//上次登陆用户已关联过成员
                        userId = primaryId;
                        userType = 2;
                        nickName = AppConfig.getInstance().getDatabase().userMemberDao().load(primaryId).getNickName();
                    } else {//本人
                        userId = Long.valueOf(id);
                        userType = 1;
                        nickName = AppConfig.getInstance().getDatabase().userDao().load(userId).getNickName();
                    }
                }else{
                    nickName = savedInstanceState.getString("nickName");
                    userType = savedInstanceState.getInt("userType");
                    userId = savedInstanceState.getLong("id");
                }
                // 用户查看
                detailUrl = AppConfig.baseUrl + "evalua/getEvaluaDetails_3_1_0" + "?userMemberId=" + userId + "&userType=" + userType;
                // 总结
                summaryUrl = AppConfig.baseUrl + "evalua/getEvaluateSummarize_3_1_6" + "?userMemberId=" + userId + "&userType=" + userType;
                // Only a positive evaluateId narrows both requests to one evaluation: for 57, both
                // URLs end in "&bodyEvaluaId=57". With 0, the default for a missing extra, neither
                // URL names an evaluation.
                if (evaluateId > 0) {
                    detailUrl += "&bodyEvaluaId=" + evaluateId;
                    summaryUrl += "&bodyEvaluaId=" + evaluateId;
                }
            }

        } catch (Exception e) {
        }
    }

    private void initViews() {
        mShareBtn = findViewById(R.id.measure_detail_share_btn);
        mShareBtn.setOnClickListener(this);
        ImageView back = findViewById(R.id.item_measure_title_back_img);
        back.setOnClickListener(this);
        mRightBtn = findViewById(R.id.item_measure_title_history);
        // INVISIBLE hides the history button but keeps its space, so the toolbar does not shift.
        if (isNoNeedMainUpdate) {
            mRightBtn.setVisibility(View.INVISIBLE);
        }
        mRightBtn.setOnClickListener(this);
        // 顶部标签栏
        tabLayout = findViewById(R.id.measure_data_tabLayout);
        initViewPager();

    }

    /**
     * The titles array follows the fragment order: index 0 is the assessment, index 1 the summary.
     * Each call appends to the fragments field, so calling it again would add two more pages.
     */
    private void initViewPager() {
        mvP = findViewById(R.id.measure_detail_vp);
        // 滚动页
        fragments.add(MeasureDetailFragment.newInstance(ASSESSMENT_TYPE, detailUrl, isGuest, evaluateId, nickName, createTime));
        fragments.add(MeasureDetailFragment.newInstance(SUMMARY_TYPE, summaryUrl, isGuest, evaluateId, nickName, createTime));
        String[] titles = new String[]{getString(R.string.Assessment), getString(R.string.Summary)};
        TitledFragmentPagerAdapter mAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mvP.setAdapter(mAdapter);
        // 绑定至mvp
        tabLayout.setupWithViewPager(mvP);
    }

    @Override
    public void reload() {
        // Hides the share button when the Reloadable callback fires. Nothing here shows it again.
        mShareBtn.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_measure_details2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initParas(savedInstanceState);
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nickName", nickName);
        outState.putInt("userType", userType);
        if (userId != null) {
            outState.putLong("id", userId);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int viewId = v.getId();
        if (viewId == R.id.item_measure_title_back_img) {//退出界面
            finish();
        } else if (viewId == R.id.item_measure_title_history) {//历史记录
            Postcard postcard = ARouter.getInstance().build("/trend/HistoryRecord2Activity");
            postcard.navigation();
        } else if (viewId == R.id.measure_detail_share_btn) {//分享报告
            // The share screen receives the same identifiers this screen used. In guest mode
            // shareId is null and userType is 0, and the guest data travels as a parcelable.
            intent = new Intent(mContext, TestMeasureShareActivity.class);
            intent.putExtra("evaluateId", evaluateId);
            intent.putExtra("userType", userType);
            intent.putExtra("shareId",userId);
            intent.putExtra("isGuest", isGuest);
            intent.putExtra("guestEvaluaData", guestEvaluaData);
            intent.putExtra("createTime", createTime);
            startActivity(intent);
            overridePendingTransition(R.anim.normal_dialog_enter, R.anim.normal_dialog_exit);
        }
    }

    /**
     * Parses the JSON object text into a map, then turns the map into a query string with
     * mapToQuery.
     */
    public String buildGuestQuery(String param) {
        Map<String, Object> map = JSON.parseObject(param, Map.class);
        return mapToQuery(map);
    }

    /**
     * Builds key=value pairs in the map's iteration order, passing each value through
     * String.valueOf, so a null value becomes "null". Every pair is prefixed by & and the first &
     * is then deleted: {a=1, b=x} gives "&a=1&b=x" and then "a=1&b=x". A null or empty map gives
     * "".
     */
    public static String mapToQuery(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, Object>> iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String,Object> entry=iter.next();
                String key=entry.getKey();
                String value=String.valueOf(entry.getValue());
                builder.append("&").append(key).append("=").append(value);
            }
            if (builder.length() > 0) {
                builder.delete(0, "&".length());
            }
        }
        return String.valueOf(builder);
    }
}
