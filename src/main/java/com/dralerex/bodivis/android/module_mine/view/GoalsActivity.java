/*
 * Shows the weight goal and the day goal for the account owner or for a selected family member,
 * and lets the user reset them. initView decides whose goals to show, then loadGoals asks the
 * presenter for them. The presenter answers through onMyTargetLoaded, which copies the figures
 * into fields and redraws both goal cards via refreshGoalsText. The reset button opens
 * SetGoalsActivity with the current values; a result code of 1 reloads the goals and sets
 * needRefresh, so finish also routes to MainActivity with position 3. The subject's title, id and
 * type survive recreation through onSaveInstanceState.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.db.UserMemberBeanDao;
import com.dralerex.bodivis.android.lib_common.dialog.NormalCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineCouponContract;
import com.dralerex.bodivis.android.module_mine.model.TargetRemote;
import com.dralerex.bodivis.android.module_mine.presenter.FeedbackPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoalsActivity extends BaseActivity<MineCouponContract.Listener, FeedbackPresenter>
        implements View.OnClickListener, MineCouponContract.Listener {

    /**
     * Request code matched in onActivityResult, so only a reply to this launch can trigger a
     * reload.
     */
    private static final int REQUEST_CODE_SET_GOALS = 0;

    /**
     * 第二个title
     */
    private TextView secondTitle;
    /**
     * 重制
     */
    private CircleButton reinstallBtn;
    /**
     * 目标体重描述
     */
    private TextView weightDescribe;
    /**
     * 目标体重距离您
     */
    private ImpactTextView weightValue;
    /**
     * 日期描述
     */
    private TextView daysDescribe;
    /**
     * 目标日期距离您
     */
    private ImpactTextView daysValue;

    /**
     * Intent reused for every launch of SetGoalsActivity. It is created at the end of initView, so
     * onClick relies on initView having run.
     */
    private Intent intent;
    /**
     * 体重下标
     */
    private int minStandardWeight;
    /**
     * 体重上标
     */
    private int maxStandardWeight;
    /**
     * 体重
     */
    private int targetWeight;
    /**
     * 日期
     */
    private int targetDays;
    /**
     * 差几天
     */
    private int differDays;
    /**
     * 差多少斤
     */
    private float differWeight;
    /**
     * 昵称
     */
    private String title;

    /**
     * Id of the person whose goals are shown: the member's primary id when a member is selected,
     * otherwise the owner's stored id. It is sent with userType in every query.
     */
    String userId;
    /**
     * 用户类型
     */
    private int userType;

    /**
     * 体重
     */
    private float targetWeightValue;
    /**
     * 是否刷新
     */
    private boolean needRefresh;
    /**
     * 无测量报告的对话框
     */
    private NormalCircleBtnAlertDialog alertDialog;
    /**
     * 体重
     */
    private float weight;

    /**
     * Backed by the userInfo preferences. It supplies the owner's id and receives the latest
     * weight after each load.
     */
    private PreferenceHelper prefs;
    /**
     * Set only on the member path of initView.
     */
    private UserMemberBeanDao userMemberDao;

    @Override
    protected FeedbackPresenter createPresenter() {
        // TargetRemote backs the goal query. Answers arrive through the listener methods this
        // class implements, such as onMyTargetLoaded.
        FeedbackPresenter presenter = new FeedbackPresenter(new TargetRemote());
        return presenter;
    }

    @Override
    protected boolean isCenter() {
        return true;
    }


    /**
     * 弹出对话
     */
    private void showNoTestDialog() {
        // The single button only dismisses the dialog, and setCancelable(false) blocks the back
        // key, so the user must acknowledge it. The field keeps the instance so the click listener
        // can reach it.
        alertDialog = new NormalCircleBtnAlertDialog.Builder(mContext)
                .setWidthRatio(0.7f)//宽度倍率
                .setCancelable(false)//是否可按返回键关闭
                .setTitle(getString(R.string.noTestDialogTitle))
                .setButtonText(getString(R.string.ISee))
                .setOnButtonClickListener(new View.OnClickListener() {//确定按钮
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                }).build();
        alertDialog.show();
    }

    /**
     * 加载页面控件
     */
    private void initViews() {
        // The heading shows the nickname chosen in initView, so title must already be set when
        // this runs.
        TextView title_tv = (TextView) findViewById(R.id.my_goals_title);
        title_tv.setText(title);

        secondTitle = (TextView) findViewById(R.id.goals_title_second_tv);
        //目标体重
        View view = findViewById(R.id.item_goals1);
        // Both goal cards share one item layout, so the same child ids are looked up inside each
        // card's root rather than in the whole activity.
        ImageView weight_iv = (ImageView) view.findViewById(R.id.item_goals_iv);
        GlideUtils.loadImage(R.drawable.me_target_icon_weight, weight_iv);
        view.setBackgroundResource(R.drawable.me_target_img_weight);
        weightDescribe = (TextView) view.findViewById(R.id.item_goals_describe);
        weightValue = (ImpactTextView) view.findViewById(R.id.item_goals_tv2);
        //目标日期
        View view2 = findViewById(R.id.item_goals2);
        ImageView days_iv = (ImageView) view2.findViewById(R.id.item_goals_iv);
        GlideUtils.loadImage(R.drawable.me_target_icon_days, days_iv);
        view2.setBackgroundResource(R.drawable.me_target_img_days);
        daysDescribe = (TextView) view2.findViewById(R.id.item_goals_describe);
        daysValue = (ImpactTextView) view2.findViewById(R.id.item_goals_tv2);
        //重制按钮
        reinstallBtn = (CircleButton) findViewById(R.id.reinstall_goals_btn);
        // Clicks go to onClick, which checks for a measured weight before opening
        // SetGoalsActivity.
        reinstallBtn.setOnClickListener(this);
    }

    /**
     * 刷新数据
     */
    private void refreshGoalsText() {
        // Converts stored weights into the user's chosen unit. The same converter supplies the
        // unit label, so each number and its label agree.
        UnitConverter converter = UnitConverter.getInstance(mContext);

        //目标体重描述
        weightDescribe.setText(getString(R.string.targetWeight1,
                converter.toDisplayIntString(targetWeightValue),
                converter.getUnitLabel()));
        //目标体重距离您
        weightValue.setText(getString(R.string.DistanceToYourTarget, converter.toDisplayIntString(differWeight), converter.getUnitLabel()));

        //目标天数
        String t1 = String.valueOf(targetDays);
        // Days need no conversion and are printed as they are, e.g. targetDays 30 becomes "30"
        // followed by the days string.
        daysDescribe.setText(getString(R.string.theTargetDays1, t1, mContext.getResources().getString(R.string.days)));

        //目标日期距离您
        String t2 = String.valueOf(differDays);
        daysValue.setText(getString(R.string.DistanceToYourTarget, t2, mContext.getResources().getString(R.string.days)));

        // Only an exact zero remaining weight switches the subtitle to the goal-reached text. Any
        // other value keeps the normal subtitle.
        if (differWeight == 0) {
            secondTitle.setText(R.string.YouReachedGoal);
        } else {
            secondTitle.setText(R.string.goalsSecondTitle);
        }
    }

    @Override
    public void onMyTargetLoaded(DataBean data) {
        // Every figure is copied from the reply before the refresh, because refreshGoalsText reads
        // only these fields.
        differDays = data.getDifferDays();
        targetDays = data.getTargetDays();
        differWeight = data.getDifferWeight();
        targetWeight = data.getTargetWeight();
        // The standard bounds are rounded through UnitConverter, so the extras later sent to
        // SetGoalsActivity are whole numbers.
        minStandardWeight = UnitConverter.getInstance(mContext).roundToInt(data.getStandardWeightMin());
        maxStandardWeight = UnitConverter.getInstance(mContext).roundToInt(data.getStandardWeightMax());
        targetWeightValue = data.getTargetWeightDouble();
        weight = data.getWeight();
        // Saves the latest weight to userInfo preferences. onClick uses the in-memory copy, where
        // zero means no measurement has been loaded.
        prefs.put("userWeight", weight);
        refreshGoalsText();
    }


    public void loadGoals() {
        try {
            // userType 2 marks userId as a member's primary id and 1 as the owner's own id,
            // matching how initView chose them.
            Map<String, String> parmas = new HashMap<>(3);
            parmas.put("userType", String.valueOf(userType));
            parmas.put("userId", userId);
            presenter.submitMyTargetQuery(parmas, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void finish() {
        // Only after a goal change has been confirmed does closing also route to MainActivity with
        // position 3. Otherwise the activity simply closes.
        if (needRefresh) {
            ARouter.getInstance().build("/main/MainActivity").withInt("position", 3).navigation();
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goals;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle(getResources().getString(R.string.myGoals));
        prefs = new PreferenceHelper(mContext, "userInfo");

        // A recreated activity restores the subject from the bundle instead of querying
        // UserManager and the database again.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(STATE_TITLE);
            userId = savedInstanceState.getString(STATE_USER_ID);
            userType = savedInstanceState.getInt(STATE_USER_TYPE);
        } else {
            try {
                UserManager.getInstance().getUserId(mContext);
                Long primaryId = UserManager.getInstance().getPrimaryId();
                // A positive primary id means a member is selected: the id and nickname come from
                // the member table, and userType becomes 2.
                if (primaryId != null && primaryId > 0) {
                    userId = String.valueOf(primaryId);
                    userType = 2;
                    userMemberDao = AppConfig.getInstance().getDatabase().getUserMemberBeanDao();
                    UserMemberBean userMemberBean = userMemberDao.load(primaryId);
                    if (userMemberBean == null) {
                        finish();
                    }
                    title = userMemberBean.getNickName();
                } else {
                    // With no member selected, the id comes from preferences and the nickname from
                    // the first stored UserBean. userType becomes 1.
                    userId = String.valueOf(prefs.getLong("userId"));
                    userType = 1;
                    //没有选中成员时，使用当前用户自己的信息
                    List<UserBean> userBeans = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll();
                    if (userBeans == null) {
                        finish();
                    }
                    // An empty nickname leaves the heading blank rather than showing nothing
                    // useful.
                    if (TextUtils.isEmpty(userBeans.get(0).getNickName())) {
                        title = "";
                    } else {
                        title = userBeans.get(0).getNickName();
                    }

                }
            } catch (Exception e) {
                // Errors while resolving the subject are only printed, so the query below still
                // runs with whatever id and type were set.
                e.printStackTrace();
            }
        }
        // initViews must run before refreshGoalsText, because refreshGoalsText writes into the
        // views that initViews binds. This first refresh shows the fields' current values, which
        // are zero until onMyTargetLoaded fills them.
        loadGoals();
        initViews();
        refreshGoalsText();
        intent = new Intent();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and result code 1 must match. Any other result leaves the goals
        // and needRefresh untouched.
        if (requestCode == REQUEST_CODE_SET_GOALS) {
            if (resultCode == 1) {
                loadGoals();
                needRefresh = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.reinstall_goals_btn) {
            // A weight of zero means no measurement has been loaded, so the notice dialog is shown
            // and SetGoalsActivity is not opened.
            if (weight == 0) {
                showNoTestDialog();
                return;

            }
            intent.setClass(mContext, SetGoalsActivity.class);
            // The goal weight is sent as its float value, while the standard bounds are sent as
            // ints.
            intent.putExtra("targetWeight", targetWeightValue);
            intent.putExtra("targetDays", targetDays);
            intent.putExtra("minStandardWeight", minStandardWeight);
            intent.putExtra("maxStandardWeight", maxStandardWeight);
            startActivityForResult(intent, REQUEST_CODE_SET_GOALS);
        }
    }

    @Override
    public void onFail(Throwable tr) {
        super.onFail(tr);
    }

    private static final String STATE_TITLE = "mTitle";
    private static final String STATE_USER_ID = "mUserId";
    private static final String STATE_USER_TYPE = "mUserType";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the fields initView would otherwise look up. The goal figures are fetched
        // again by loadGoals after recreation.
        super.onSaveInstanceState(outState);
        outState.putString(STATE_TITLE, title);
        outState.putString(STATE_USER_ID, userId);
        outState.putInt(STATE_USER_TYPE, userType);
    }

}
