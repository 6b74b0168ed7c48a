package com.dralerex.bodivis.android.module_mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.db.UserBeanDao;
import com.dralerex.bodivis.android.lib_common.event.IEvent;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.event.Subscribe;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineMessageContract;
import com.dralerex.bodivis.android.module_mine.model.CompanyModel;
import com.dralerex.bodivis.android.module_mine.presenter.InfoPresenter;
import com.dralerex.bodivis.android.module_mine.view.BindingGroupActivity;
import com.dralerex.bodivis.android.module_mine.view.BindingPhoneActivity;
import com.dralerex.bodivis.android.module_mine.view.CheckInformationActivity;
import com.dralerex.bodivis.android.module_mine.view.GoalsActivity;
import com.dralerex.bodivis.android.module_mine.view.HelpActivity;
import com.dralerex.bodivis.android.module_mine.view.MemberManageActivity;
import com.dralerex.bodivis.android.module_mine.view.SettingActivity;
import com.dralerex.bodivis.android.module_mine.view.SwitchingUnitsActivity;
import com.dralerex.bodivis.android.module_mine.view.TestRemindActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
@Route(path = "/mine/baseFg")
public class MineFragment extends BaseFragment<MineMessageContract.Listener, InfoPresenter> implements View.OnClickListener, MineMessageContract.Listener {

    public static final int RESULT_UNBIND_OK = 888;
    private static final int REQUEST_CODE_BINDING_PHONE = 999;
    private static final int REQUEST_CODE_BINDING_GROUP = 222;
    /**
     * 数据库操作
     */
    private UserBeanDao userBeanDao;
    private UserBean userBean;

    private AlphaAnimation fadeAnimation;
    private ImageView closeBindingIcon;
    private LinearLayout bindingLayout;
    private ImageView headImage;
    private TextView nicknameText;
    private LinearLayout checkMsgLayout;
    private TextView badgePipeView;
    private TextView memberText;
    private TextView goalsText;
    private TextView unitText;
    private TextView remindText;
    private LinearLayout groupAccountLayout;
    private TextView groupStatusText;
    private LinearLayout helpLayout;
    private TextView settingText;
    private TextView hotlineView;
    private TextView serviceTimeView;
    private NormalCircleBtnChangeDialog hotlineDialog;
    private NormalCircleBtnChangeDialog unbindDialog;
    private View feedbackDot;


    private String immediateBindingText;
    private String bindingText;
    private int boundColor;
    private int unboundColor;
    private Long userId;

    /**
     * One Intent is reused for every navigation in onClick, so extras such as "userType" and
     * "IS_UN_READ" stay on it for later launches.
     */
    private Intent intent;
    private boolean hasUnread = false;
    private View contentView;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String argParam1;
    private String argParam2;

    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * A new dialog is built on every tap of the hotline text, and the field keeps only the latest
     * one.
     */
    private void lazyLoad() {
        hotlineDialog = new NormalCircleBtnChangeDialog.Builder(context)
                .setWidthRatio(0.7f)
                .setTitleVisible(false)
                .setContent(getString(R.string.HOTLINEValue))
                .setLeftText(getResources().getString(R.string.cancel))
                .setRightText(getResources().getString(R.string.call))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hotlineDialog.dismiss();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dialling goes through AppContextHolder; the dialog is closed after the
                        // call is handed off.
                        AppContextHolder.dial(context);
                        hotlineDialog.dismiss();
                    }
                }).build();
        hotlineDialog.show();
    }

    private void showUnbindDialog() {
        unbindDialog = new NormalCircleBtnChangeDialog.Builder(context)
                .setWidthRatio(0.7f)
                .setTitleVisible(false)
                .setContent(getString(R.string.UnbundlingPrompt))
                .setLeftText(getResources().getString(R.string.cancel))
                .setRightText(getResources().getString(R.string.confirm))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindDialog.dismiss();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The unbind request runs before the dialog closes; the status text
                        // changes only once onCompanyUnbound reports the result.
                        unbindGroup();
                        unbindDialog.dismiss();
                    }
                }).build();
        unbindDialog.show();
    }

    /**
     * A userId that is still null is sent as the text "null" by String.valueOf.
     */
    private void loadUserInfo() {
            try {
                Map<String, String> params = new HashMap<String, String>(8);
                params.put("userId", String.valueOf(userId));
                presenter.submitCompanyBindInfoQuery(params, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    private void loadOrgInfo() {
        try {
            Map<String, String> params = new HashMap<String, String>(8);
            params.put("userId", String.valueOf(userId));
            presenter.submitUnreadFlagQuery(params, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strings, colours and the shared intent are set before the database check, so click handling
     * and the group status updates still have them when no user is stored.
     */
    private void refreshUserData() {
        bindingText = getResources().getString(R.string.isBinding);
        boundColor = getResources().getColor(R.color.color_333333);
        immediateBindingText = getResources().getString(R.string.ImmediatelyBinding);
        unboundColor = getResources().getColor(R.color.color_999999);
        intent = new Intent();
        try {
            userBeanDao = AppConfig.getInstance().getDatabase().getUserBeanDao();
            // No stored user leaves userBean and userId untouched and skips the banner, the
            // profile display and the request chain.
            if (userBeanDao.loadAll().size() == 0){
                return;
            }
            userBean = userBeanDao.loadAll().get(0);
            userId = userBean.getUserId();
            // A true result hides the banner, so the visibility is the inverse of the method name.
            if (shouldShowBinding()) {
                bindingLayout.setVisibility(View.GONE);
            } else {
                bindingLayout.setVisibility(View.VISIBLE);
            }
            showUserInfo(userBean);
            loadUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the "bind phone" banner should be hidden: the user already has a mobile
     * phone, or the saved language is anything other than "zh". The banner therefore appears only
     * for a Chinese-language user with no phone.
     */
    private boolean shouldShowBinding() {
        String languageCode = LanguageManager.getInstance().getSavedLanguage(context);
        if (!TextUtils.isEmpty(userBean.getMobilePhone())) {
            return true;
        } else if (!"zh".equals(languageCode)) {
            return true;
        } else {
            return false;
        }
    }

    private void unbindGroup() {
        try {
            Map<String, String> params = new HashMap<String, String>(8);
            params.put("userId", String.valueOf(userId));
            presenter.submitCompanyUnbind(params, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This only ever turns the unread dot on; a zero count leaves an earlier dot showing. The dot
     * is cleared only by a "changeReply" event.
     */
    @Override
    public void onUnreadFlagLoaded(DataBean dataBean) {
        if (dataBean.getUnReadCount() > 0) {
            feedbackDot.setVisibility(View.VISIBLE);
            hasUnread = true;
        }
        LogUtils2.log("未读回复有" + dataBean.getUnReadCount() + "条");
    }

    /**
     * Cancelling requests also reloads the user from the database and starts the request chain
     * again.
     */
    @Override
    public void cancelRequests() {
        super.cancelRequests();
        refreshUserData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // bindingLayout is null-checked because a result can arrive when the views have not been
        // created.
        if (requestCode == REQUEST_CODE_BINDING_PHONE && resultCode == RESULT_UNBIND_OK) {
            if (bindingLayout != null) {
                bindingLayout.setVisibility(View.GONE);
            }
        }
        // A result of 333 from the group binding screen marks the group as bound without asking
        // the server again.
        if(requestCode == REQUEST_CODE_BINDING_GROUP && resultCode == 333) {
            groupStatusText.setText(bindingText);
            groupStatusText.setTextColor(boundColor);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mine_close_binding_iv) {
            bindingLayout.setVisibility(View.GONE);
        } else if (id == R.id.mine_binding_fl) {
            intent.setClass(context, BindingPhoneActivity.class);
            startActivityForResult(intent, REQUEST_CODE_BINDING_PHONE);
        } else if (id == R.id.mine_checkmsg_ll) {
            intent.setClass(context, CheckInformationActivity.class);
            intent.putExtra("userType", 1);
            startActivity(intent);
        } else if (id == R.id.mine_member_tv) {
            intent.setClass(context, MemberManageActivity.class);
            startActivity(intent);
        } else if (id == R.id.mine_goals_tv) {
            intent.setClass(context, GoalsActivity.class);
            startActivity(intent);
        } else if (id == R.id.mine_unit_tv) {
            intent.setClass(context, SwitchingUnitsActivity.class);
            startActivity(intent);
        } else if (id == R.id.mine_remind_tv) {
            intent.setClass(context, TestRemindActivity.class);
            startActivity(intent);
        } else if (id == R.id.mine_group_account_ll) {
            // The displayed status text is the only record of group state here. It equals
            // bindingText only after a bound response or a bind result, so tapping then offers
            // unbinding, otherwise it opens binding.
            String status = groupStatusText.getText().toString().trim();
            if (status.equals(bindingText)) {
                showUnbindDialog();
            } else {
                intent.setClass(context, BindingGroupActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BINDING_GROUP);
            }
        } else if (id == R.id.mine_help_ll) {
            intent.setClass(context, HelpActivity.class);
            // Tells the help screen whether an unread reply was reported, so it can match the dot
            // shown here.
            intent.putExtra("IS_UN_READ", hasUnread);
            startActivity(intent);
        } else if (id == R.id.mine_setting_tv) {
            intent.setClass(context, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.mine_servicenum_tx) {
            lazyLoad();
        }else if (R.id.mine_badge_pipe_tv == id) {

            ARouter.getInstance().build("/community/BadgeManageActivity")
                    .navigation();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is created with the public constructor or through
        // the route.
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            argParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * initViews must run before refreshUserData, which writes to bindingLayout, the nickname and
     * the avatar views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);

        View contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(contentView);
        refreshUserData();

        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The two arguments are read back into argParam1 and argParam2 in onCreate.
     */
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected InfoPresenter createPresenter() {
        return new InfoPresenter(new CompanyModel());
    }

    @Subscribe
    public void onRemindEvent(IEvent event) {
        if (event != null && event instanceof RemindEvent) {
            RemindEvent remindEvent = (RemindEvent) event;
            // Hidden fragments skip the refresh, so their data updates on the next refresh call
            // instead.
            if (remindEvent.isUpdateUserData() && !isHidden()) {
                refreshUserData();
            }
        }
    }

    /**
     * An empty or null nickname is shown as an empty string.
     */
    private void showUserInfo(UserBean userBean) {
        String nickName = userBean.getNickName();
        nicknameText.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
        // The small avatar is preferred; the full-size one is used only when the small one is
        // empty.
        String avatarUrl = userBean.getHeadImgSmall();
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = userBean.getHeadImg();
        }
        GlideUtils.loadCircleAvatar(context, avatarUrl, userBean.getGender(), headImage, R.dimen.dp_2, context.getResources().getColor(R.color.white));
    }

    /**
     * A non-zero org code shows the group as bound; zero leaves the status as it is. The org
     * request is issued either way.
     */
    @Override
    public void onCompanyBindInfoLoaded(DataBean dataBean) {
        if (dataBean.getOrgCode() != 0){
            groupStatusText.setText(bindingText);
            groupStatusText.setTextColor(boundColor);
        }
        loadOrgInfo();
    }

    private void initViews(View contentView) {
        feedbackDot = contentView.findViewById(R.id.is_Feedback_dot);
        groupStatusText = (TextView) contentView.findViewById(R.id.mine_binding_group_status);
        closeBindingIcon = (ImageView) contentView.findViewById(R.id.mine_close_binding_iv);
        closeBindingIcon.setOnClickListener(this);
        bindingLayout = (LinearLayout) contentView.findViewById(R.id.mine_binding_fl);
        bindingLayout.setOnClickListener(this);
        headImage = (ImageView) contentView.findViewById(R.id.mine_head_iv);
        nicknameText = (TextView) contentView.findViewById(R.id.mine_nickname_tv);
        checkMsgLayout = (LinearLayout) contentView.findViewById(R.id.mine_checkmsg_ll);
        checkMsgLayout.setOnClickListener(this);
        badgePipeView = (TextView) contentView.findViewById(R.id.mine_badge_pipe_tv);
        // Both badge entry views start hidden, and nothing in this class shows them again.
        final View view = contentView.findViewById(R.id.mine_badge_pipe_view);
        badgePipeView.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        badgePipeView.setOnClickListener(this);
        memberText = (TextView) contentView.findViewById(R.id.mine_member_tv);
        memberText.setOnClickListener(this);
        goalsText = (TextView) contentView.findViewById(R.id.mine_goals_tv);
        goalsText.setOnClickListener(this);
        unitText = (TextView) contentView.findViewById(R.id.mine_unit_tv);
        unitText.setOnClickListener(this);
        remindText = (TextView) contentView.findViewById(R.id.mine_remind_tv);
        remindText.setOnClickListener(this);
        groupAccountLayout = (LinearLayout) contentView.findViewById(R.id.mine_group_account_ll);
        groupAccountLayout.setOnClickListener(this);
        helpLayout = (LinearLayout) contentView.findViewById(R.id.mine_help_ll);
        helpLayout.setOnClickListener(this);
        settingText = (TextView) contentView.findViewById(R.id.mine_setting_tv);
        settingText.setOnClickListener(this);
        hotlineView = (TextView) contentView.findViewById(R.id.mine_servicenum_tx);
        // The underline span covers the whole "label：number" text, from index 0 to its full
        // length.
        String value = getString(R.string.HOTLINE) + "：" + getString(R.string.HOTLINEValue);
        SpannableString spannableString = new SpannableString(value);
        spannableString.setSpan(new UnderlineSpan(), 0,value.length(), 0);
        hotlineView.setText(spannableString);
        hotlineView.setOnClickListener(this);
        serviceTimeView = (TextView) contentView.findViewById(R.id.mine_servicetime_tv);
        serviceTimeView.setText("("+getString(R.string.serviceTime) + "：" + getString(R.string.serviceTimeValue)+")");
    }

    /**
     * Only a set unbind flag returns the status to the unbound text and colour; otherwise the
     * bound state is kept and a failure toast is shown.
     */
    @Override
    public void onCompanyUnbound(DataBean dataBean) {
        if (dataBean.isUnbindFlag()) {
            groupStatusText.setText(immediateBindingText);
            groupStatusText.setTextColor(unboundColor);
            ToastUtils.show(context, getString(R.string.UnbundlingSuccess), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(context, getString(R.string.UnbundlingFailed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Any other non-empty changeReply value is ignored, as is an empty one.
     */
    @Subscribe
    public void onChangeReply(IEvent event){
        if(event != null && event instanceof RemindEvent){
            RemindEvent remindEvent = (RemindEvent) event;
            String isChange = remindEvent.getChangeReply();
            if(TextUtils.isEmpty(isChange)){
                return;
            }
            if("changeReply".equals(isChange)){
                hasUnread = false;
                feedbackDot.setVisibility(View.GONE);
            }
        }
    }
}
