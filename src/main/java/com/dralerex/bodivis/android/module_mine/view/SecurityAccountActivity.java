/*
 * Account-management screen that shows the user's phone and email and lets them bind or unbind
 * Facebook, Twitter, Instagram and Line logins. Phone and email come from saved state or the first
 * row of the local user database, while bound channels come from the server through the presenter,
 * whose replies arrive on listener callbacks such as onUnionListLoaded, onUnionBound and
 * onUnionUnbound. The shared channel field records which provider the current action is for: click
 * handlers and login callbacks set it, bindChannel and unbindChannel send it, and the reply
 * callbacks read it to pick the status row to update. Each social row decides between bind and
 * unbind by comparing its status text with boundText.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.unionListBean;
import com.dralerex.bodivis.android.lib_common.dialog.ImageCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineReportContract;
import com.dralerex.bodivis.android.module_mine.model.UnionModel;
import com.dralerex.bodivis.android.module_mine.presenter.OrderPresenter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.java.com.bodivis.push.facebook.FacebookLoginManager;
import main.java.com.bodivis.push.facebook.bean.User;

/**
 * 安全设置界面
 */
public class SecurityAccountActivity extends BaseActivity<MineReportContract.Listener, OrderPresenter> implements MineReportContract.Listener, View.OnClickListener, FacebookLoginManager.LoginCallback {

    /**
     * Shows bindNowText until a phone is known; the password-change click compares this text with
     * bindNowText to decide whether to ask for a phone first.
     */
    private TextView phoneStatus;//手机号码
    private LinearLayout phoneLayout;
    private String userPhone;
    private TextView emailStatus;//邮箱
    /**
     * Masked display form of userPhone; it stays null when there is no phone.
     */
    private String maskedPhone;
    private String userEmail;
    private LinearLayout emailLayout;
    private TextView modifyPwdView;
    /**
     * Request code for BindingPhoneActivity; only this code with result 888 refreshes the phone
     * row in onActivityResult.
     */
    private static final int REQUEST_BIND_PHONE = 111;//绑定手机号码
    private static final int REQUEST_UNBIND_PHONE = 222;
    private ImageCircleBtnAlertDialog phoneDialog;
    private View emailBottomLine;
    /**
     * One Intent reused for every screen started here; each use calls setClass to change its
     * target before starting.
     */
    private Intent intent;
    private NormalCircleBtnChangeDialog hotlineDialog;

    private TextView facebookStatus;
    private LinearLayout facebookLayout;
    private TextView twitterStatus;
    private LinearLayout twitterLayout;
    /**
     * Provider code of the action in flight: 4 Facebook, 5 Twitter, 6 Instagram, 7 Line. It is set
     * before a login or unbind and read again when the server reply arrives, so it must keep the
     * same value until that reply comes back.
     */
    private int channel;
    /**
     * SDK login button that is clicked in code from the Twitter row; its results reach it only
     * because onActivityResult forwards them.
     */
    private TwitterLoginButton twitterLoginButton;
    private String socialId;
    /**
     * Loaded in initViews; status rows showing exactly this text are treated as bound, so a tap
     * opens the unbind dialog.
     */
    private String boundText;
    private String bindNowText;
    private NormalCircleBtnChangeDialog unbindDialog;
    private FacebookLoginManager facebookLoginHelper;
    private String language;
    private TextView instagramStatus;
    private LinearLayout instagramLayout;
    private UserBean userBean;
    /**
     * Bound channels as last sent by the server, replaced on every onUnionListLoaded; its size
     * feeds the keep-one-account check in showUnbindDialog.
     */
    private List<unionListBean> unionList;
    private int darkColor;
    /**
     * Provider ids are filled either from the server list in refreshUnionViews or from a fresh
     * login, and passed to the unbind request.
     */
    private String twitterUnionId;
    private String instagramUnionId;
    private String facebookUnionId;
    private TextView lineStatus;
    private LinearLayout lineLayout;
    private String lineUnionId;
    private int grayColor;
    /**
     * Set only from the company bind info reply.
     */
    private int orgCode;
    private TextView identifyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_account;
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    /**
     * Order matters: language and user info are read before initViews because it shows or hides
     * rows from them, and fetchBindStatus runs last because its reply writes into views that
     * initViews looks up.
     */
    @Override
    protected void initView(Bundle instance) {
        setTitle(getResources().getString(R.string.accountManagement));
        language = LanguageManager.getInstance().getSavedLanguage(mContext);
        intent = new Intent();
        restoreUserInfo(instance);
        initViews();
        fetchBindStatus();

    }

    /**
     * Three branches: result 321 is the Instagram token, request 2000 is Line, and everything else
     * goes to the Twitter button and the phone check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on the result code alone, whatever the request code; the returned token is
        // exchanged for an Instagram user id, which onInstagramUserLoaded then binds.
        if (resultCode == 321) {
            String socialId = data.getStringExtra("token");
            Map<String, String> params = new HashMap<>();
            params.put("access_token", socialId);
            //用Instagram授权token获取用户id
            presenter.submitInstagramUserQuery(params, mContext);
        } else if (requestCode == 2000) {
            // 这一个forResult() API只是获取LineLoginResult
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            // Only SUCCESS leads to a bind request; cancel and other failures are logged without a
            // message to the user.
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Channel is set here as well as in onClick so onUnionBound updates the Line
                    // row when the reply comes.
                    channel = 7;
                    lineUnionId = result.getLineProfile().getUserId();
                    bindChannel(lineUnionId);

                    break;
                case CANCEL:
                    Log.e("ERROR", "LINE Login Canceled by user.");
                    break;
                default:
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
            }
        } else {
            // Forwarded first so the Twitter SDK can finish its login, which calls the callback
            // set in initViews.
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_BIND_PHONE && resultCode == 888) {
                //绑定手机号绑定成功后去重新恢复上次的账号信息
                restoreUserInfo(null);
                if (!TextUtils.isEmpty(userPhone)) {
                    // Same masking rule as in initViews, applied to the number just reloaded from
                    // the database.
                    maskedPhone = userPhone.length() < 11 ? userPhone : userPhone.substring(0, 3) + "****" + userPhone.substring(7, 11);
                    phoneStatus.setText(maskedPhone);
                    phoneStatus.setTextColor(darkColor);
                    // Once a phone is shown the row is disabled, so tapping it no longer opens the
                    // binding screen.
                    phoneLayout.setEnabled(false);
                }
            }
        }

    }

    /**
     * Dispatches on view id. Each social branch sets channel first, then opens the unbind dialog
     * if the row already shows boundText, otherwise starts that provider's login.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.binding_phone_ll) {//绑定手机
            intent.setClass(mContext, BindingPhoneActivity.class);
            startActivityForResult(intent, REQUEST_BIND_PHONE);

        } else if (id == R.id.binding_email_ll) {//邮箱

        } else if (id == R.id.binding_modify_pwd_ll) {//登录密码修改
            //区分中文和英文版本的处理逻辑
            if (!"zh".equals(language)) {
                // Outside the "zh" language the password screen opens directly, without checking
                // for a phone.
                intent.setClass(mContext, ModifyPasswordActivity.class);
                startActivity(intent);
                return;
            }
            // In "zh", a row still showing bindNowText means no phone is bound, so the user is
            // asked to bind one instead.
            if (phoneStatus.getText().toString().trim().equals(bindNowText)) {
                showBindPhoneDialog();
                return;
            }

            intent.setClass(mContext, ModifyPasswordActivity.class);
            startActivity(intent);

        } else if (id == R.id.binding_facebook_bodivis_ll) {
            //绑定facebook
            channel = 4;
            // Relies on the status text set by refreshUnionViews or onUnionBound; a row never
            // marked bound always starts a new login.
            if (facebookStatus.getText().toString().trim().equals(boundText)) {
                showUnbindDialog(facebookUnionId);
                return;
            }
            // The login helper is created once and reused; its result comes back through
            // onLoginSuccess on this activity.
            if (facebookLoginHelper == null) {
                facebookLoginHelper = FacebookLoginManager.newInstance(getSupportFragmentManager());
                facebookLoginHelper.setCallback(this);
            }
            facebookLoginHelper.login();
        } else if (id == R.id.binding_twitter_bodivis_ll) {
            //绑定twitter
            channel = 5;
            if (twitterStatus.getText().toString().trim().equals(boundText)) {
                showUnbindDialog(twitterUnionId);
                return;
            }
            // Starts the Twitter SDK login; the outcome reaches the callback registered in
            // initViews.
            twitterLoginButton.performClick();
        } else if (id == R.id.security_account_hotline) {//拨打客服电话
            showHotlineDialog();
        } else if (id == R.id.binding_instagram_bodivis_ll) {//绑定Instagram
            channel = 6;
            if (instagramStatus.getText().toString().trim().equals(boundText)) {
                showUnbindDialog(instagramUnionId);
                return;
            }
            //打开Instagram授权认授
            ARouter.getInstance().build("/main/InstagramWebActivity").navigation(mActivity, 123);

        } else if (id == R.id.binding_line_bodivis_ll) {//绑定line
            channel = 7;
            if (lineStatus.getText().toString().trim().equals(boundText)) {
                showUnbindDialog(lineUnionId);
                return;
            }
            // The Line result returns with request code 2000.
            startLineLogin();

        }
    }

    /**
     * Only ServerException shows its server message; other errors are left to the base class.
     */
    @Override
    public void onFail(Throwable throwable) {
        super.onFail(throwable);
        if (throwable instanceof ServerException) {
            ServerException se = (ServerException) throwable;
            ToastUtils.showToast(mContext, se.getMsg(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Every server request on this screen goes through this presenter built on UnionModel.
     */
    @Override
    protected OrderPresenter createPresenter() {
        return new OrderPresenter(new UnionModel());
    }

    /**
     * Only email and phone are kept, under the keys restoreUserInfo reads; the channel list is
     * fetched again in initView.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("saveUserEmail", userEmail);
        outState.putString("saveUserPhone", userPhone);
    }

    /**
     * Reverts the row for the current channel to gray bindNowText, so the next tap starts a bind,
     * and drops that channel from unionList so the keep-one-account check counts the right number.
     */
    @Override
    public void onUnionUnbound(DataBean dataBean) {
        if (dataBean.isUnbindFlag()) {
            //解绑成功,从列表中移除该通道
            for (int i = 0; unionList != null && i < unionList.size(); i++) {
                if (unionList.get(i).getChannel() == channel) {
                    unionList.remove(i);
                }
            }
            // For example, after a Twitter unbind channel is 5, so only the Twitter row changes.
            if (channel == 4) {
                if (facebookStatus != null) {
                    facebookStatus.setTextColor(grayColor);
                    facebookStatus.setText(bindNowText);
                }
            } else if (channel == 5) {
                if (twitterStatus != null) {
                    twitterStatus.setTextColor(grayColor);
                    twitterStatus.setText(bindNowText);
                }

            } else if (channel == 6) {
                if (instagramStatus != null) {
                    instagramStatus.setTextColor(grayColor);
                    instagramStatus.setText(bindNowText);
                }

            } else if (channel == 7) {
                if (lineStatus != null) {
                    lineStatus.setTextColor(grayColor);
                    lineStatus.setText(bindNowText);
                }
            }
            ToastUtils.showToast(mContext, getString(R.string.UnbundlingSuccess), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(mContext, getString(R.string.UnbundlingFailed), Toast.LENGTH_SHORT);
        }

    }

    @Override
    public void onCompanyUnbound(DataBean dataBean) {

    }

    /**
     * Stores the company code and reloads the channel list; this is the reply to the request sent
     * in fetchUserInfo.
     */
    @Override
    public void onCompanyBindInfoLoaded(DataBean dataBean) {
        orgCode = dataBean.getOrgCode();
        fetchBindStatus();
    }

    /**
     * Second step of Instagram binding: the id looked up from the token becomes the union id and
     * is bound under channel 6.
     */
    @Override
    public void onInstagramUserLoaded(DataBean dataBean) {
        //拿到Instagram用户id后进行绑定
        socialId = dataBean.getId();
        channel = 6;
        instagramUnionId = socialId;
        bindChannel(socialId);
    }

    /**
     * Replaces the whole list, then marks the rows of every channel it contains as bound.
     */
    @Override
    public void onUnionListLoaded(DataBean dataBean) {
        unionList = dataBean.getUnionList();
        refreshUnionViews();

    }

    /**
     * On success the current channel's row is marked bound before the list is fetched again.
     */
    @Override
    public void onUnionBound(DataBean dataBean) {
        boolean bindUnionFlag = dataBean.isBindUnionFlag();
        if (bindUnionFlag) {
            if (channel == 4) {
                if (facebookStatus != null) {
                    facebookStatus.setTextColor(darkColor);
                    facebookStatus.setText(boundText);
                }
            } else if (channel == 5) {
                if (twitterStatus != null) {
                    twitterStatus.setTextColor(darkColor);
                    twitterStatus.setText(boundText);
                }

            } else if (channel == 6) {
                if (instagramStatus != null) {
                    instagramStatus.setTextColor(darkColor);
                    instagramStatus.setText(boundText);
                }

            } else if (channel == 7) {
                if (lineStatus != null) {
                    lineStatus.setTextColor(darkColor);
                    lineStatus.setText(boundText);
                }
            }
            ToastUtils.showToast(mContext, getResources().getString(R.string.BindingSuccess), Toast.LENGTH_SHORT);
            // Reloading keeps unionList and the stored union ids in step with the server, which
            // the unbind guard and unbind requests depend on.
            fetchBindStatus();
        } else {
            ToastUtils.showToast(mContext, getString(R.string.BindingFailed), Toast.LENGTH_SHORT);
        }

    }

    /**
     * 用于显示Line授权界面
     */
    private void startLineLogin() {
        try {
            // Line应用渠道ID
            String channelId = "YOUR_LINE_CHANNEL_ID";

            //设置Line登录意图
            Intent loginIntent = LineLoginApi.getLoginIntent(mContext, channelId,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            //启动Line授权
            startActivityForResult(loginIntent, 2000);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }

    }

    /**
     * 显示提示绑定手机号码的dialog
     */
    private void showBindPhoneDialog() {
        // Not cancelable, so only its two buttons close it; the background is not dimmed.
        phoneDialog = new ImageCircleBtnAlertDialog.Builder(mContext)
                .setWidthScale(0.7f)
                .setCancelable(false)
                .setImageSize(getResources().getDimension(R.dimen.dp_41))
                .setDimAmount(0.0f)
                .setImageResource(R.drawable.me_set_security_img_binding)
                .setMessage(getString(R.string.bindingPhoneHint))
                .setLeftText(getResources().getString(R.string.cancel))
                .setRightText(getResources().getString(R.string.bindingTel))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        phoneDialog.dismiss();
                    }
                })
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started with the bind request code, so the restore step in onActivityResult
                        // runs on this path.
                        intent.setClass(mContext, BindingPhoneActivity.class);
                        startActivityForResult(intent, REQUEST_BIND_PHONE);
                        phoneDialog.dismiss();
                    }
                })
                .build();
        phoneDialog.show();
    }

    /**
     * 显示客服热线电话
     */
    private void showHotlineDialog() {
        // The message is the hotline value itself; the right button dials through
        // AppContextHolder.callHotline before closing.
        hotlineDialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthScale(0.7f)
                .setCancelable(false)
                .setMessage(getString(R.string.HOTLINEValue))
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
                        AppContextHolder.callHotline(mContext);
                        hotlineDialog.dismiss();
                    }
                })
                .build();
        hotlineDialog.show();
    }

    /**
     * Must run after restoreUserInfo, since it decides which rows to show from userEmail and
     * userPhone. Texts and colours are loaded first because status checks and later callbacks
     * compare against them.
     */
    private void initViews() {
        toolbar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        boundText = getResources().getString(R.string.isBinding);
        darkColor = getResources().getColor(R.color.color_333333);
        bindNowText = getResources().getString(R.string.ImmediatelyBinding);
        grayColor = getResources().getColor(R.color.color_999999);
        phoneStatus = findViewById(R.id.binding_phone_status);

        phoneLayout = findViewById(R.id.binding_phone_ll);
        phoneLayout.setOnClickListener(this);
        emailStatus = findViewById(R.id.binding_email_status);
        emailLayout = findViewById(R.id.binding_email_ll);
        emailBottomLine = findViewById(R.id.email_bottom_line);
        emailLayout.setOnClickListener(this);

        instagramStatus = findViewById(R.id.binding_instagram_bodivis_status);
        instagramLayout = findViewById(R.id.binding_instagram_bodivis_ll);
        instagramLayout.setOnClickListener(this);
        modifyPwdView = findViewById(R.id.binding_modify_pwd_ll);
        identifyView = findViewById(R.id.identify_tv);
        // Shows the value from computeIdentifyCode for the stored user id, for example 320 for id
        // 1.
        identifyView.setText("" + computeIdentifyCode(UserManager.getInstance().getUserId(mContext)));
        modifyPwdView.setOnClickListener(this);
        TextView hotline = findViewById(R.id.security_account_hotline);
        String hotlineText = getString(R.string.HOTLINE) + "：" + getString(R.string.HOTLINEValue);
        SpannableString content = new SpannableString(hotlineText);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole hotline label, from index 0 to its length.
        content.setSpan(underlineSpan, 0, hotlineText.length(), 0);
        hotline.setText(content);
        ((TextView) findViewById(R.id.security_account_time)).setText("(" + getString(R.string.serviceTime) + "：" + getString(R.string.serviceTimeValue) + ")");
        hotline.setOnClickListener(this);
        // Without an email both the email row and its divider are hidden; with one, the address is
        // shown and the row disabled.
        if (TextUtils.isEmpty(userEmail)) {
            emailLayout.setVisibility(View.GONE);
            emailBottomLine.setVisibility(View.GONE);
        } else {
            emailStatus.setText(userEmail);
            emailStatus.setTextColor(darkColor);
            emailLayout.setEnabled(false);
            emailBottomLine.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(userPhone)) {

            // e.g. "13812345678" becomes "138****5678"; a number shorter than 11 characters is
            // shown as it is. maskedPhone stays null when there is no phone, and showUnbindDialog
            // relies on that.
            maskedPhone = userPhone.length() < 11 ? userPhone : userPhone.substring(0, 3) + "****" + userPhone.substring(7, 11);
            phoneStatus.setText(maskedPhone);
            phoneStatus.setTextColor(darkColor);
            phoneLayout.setEnabled(false);
        }

        // Outside "zh", the password row is hidden when there is no email and the phone row when
        // there is no phone; in "zh" both always stay.
        if (!"zh".equals(language) && TextUtils.isEmpty(userEmail)) {
            modifyPwdView.setVisibility(View.GONE);
        }
        if (!"zh".equals(language) && TextUtils.isEmpty(userPhone)) {
            phoneLayout.setVisibility(View.GONE);
        }

        facebookStatus = findViewById(R.id.binding_facebook_bodivis_status);
        facebookLayout = findViewById(R.id.binding_facebook_bodivis_ll);

        twitterStatus = findViewById(R.id.binding_twitter_bodivis_status);
        twitterLayout = findViewById(R.id.binding_twitter_bodivis_ll);
        twitterLoginButton = findViewById(R.id.bind_twitter_sdk_btn);
        lineLayout = findViewById(R.id.binding_line_bodivis_ll);
        lineStatus = findViewById(R.id.binding_line_bodivis_status);
        lineLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        // A successful Twitter login sets channel 5 and stores the user id as twitterUnionId
        // before the bind request, so onUnionBound updates the Twitter row.
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                String id = String.valueOf(result.data.getUserId());
                socialId = id;
                channel = 5;
                twitterUnionId = socialId;
                bindChannel(socialId);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                // Only a toast is shown; no bind request is sent.
                ToastUtils.showToast(mContext, getString(R.string.authorizationFailed), Toast.LENGTH_SHORT);
            }
        });


    }


    /**
     * With a saved bundle the two values come from it. With null they come from the first row of
     * the local user table; if that table is empty the fields keep their previous values. Called
     * with null after phone binding to pick up the new number.
     */
    private void restoreUserInfo(Bundle instance) {
        if (instance != null) {
            userEmail = instance.getString("saveUserEmail");
            userPhone = instance.getString("saveUserPhone");
            LogUtils2.log("userbean" + userPhone);
        } else {
            List<UserBean> lastUser = AppConfig.getInstance().getDatabase().userDao().loadAll();
            if (lastUser != null && !lastUser.isEmpty()) {
                userBean = lastUser.get(0);
                userEmail = userBean.getEmail();
                userPhone = userBean.getMobilePhone();
            }
        }
    }

    /**
     * Asks for company bind info for the stored user id; the reply arrives in
     * onCompanyBindInfoLoaded, which then reloads the channel list.
     */
    private void fetchUserInfo() {
        try {
            Map<String, String> map = new HashMap<>(8);
            PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "userInfo");
            // The user id is read from the "userInfo" preferences and sent as text.
            map.put("userId", String.valueOf(preferenceHelper.get("userId")));
            presenter.submitCompanyBindInfoQuery(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the user's bound channels; the reply arrives in onUnionListLoaded.
     */
    private void fetchBindStatus() {
        try {
            Map<String, String> map = new HashMap<>(8);
            PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "userInfo");
            map.put("userId", String.valueOf(preferenceHelper.get("userId")));
            presenter.submitUnionListQuery(map, mContext);
        } catch (Exception e) {
            // On any exception the request is not sent, so no reply callback follows.
            e.printStackTrace();
        }
    }


    /**
     * 显示解绑提示相关的弹框，如果当前账号只有一个三方账号且手机和邮箱都没有绑定，就不让解绑操作
     */
    private void showUnbindDialog(String unionId) {
        //当前只有一个三方绑定且邮箱和手机号码都没有绑定的情况下就提示不让用户解绑
        if (unionList != null && unionList.size() == 1 && TextUtils.isEmpty(userEmail) && TextUtils.isEmpty(maskedPhone)) {
            // For example, with one bound channel, no email and maskedPhone null, the user gets
            // the keepAnAccount message and no dialog.
            ToastUtils.showMessage(mContext, getString(R.string.keepAnAccount));
            return;
        }

        unbindDialog = new NormalCircleBtnChangeDialog.Builder(mContext).setWidthScale(0.7f)
                .setCancelable(false).setMessage(getString(R.string.UnbundlingPrompt))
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
                        // An empty union id sends no request, but the dialog still closes.
                        if (!TextUtils.isEmpty(unionId)) {
                            unbindChannel(unionId);
                        }
                        unbindDialog.dismiss();
                    }
                }).build();
        unbindDialog.show();

    }

    /**
     * 解绑的请求接口
     */
    private void unbindChannel(String unionId) {
        // Sends userId, the current channel and the union id; the reply arrives in onUnionUnbound,
        // which reads channel again.
        try {
            Map<String, String> map = new HashMap<>(8);
            PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "userInfo");
            map.put("userId", String.valueOf(preferenceHelper.get("userId")));
            map.put("channel", String.valueOf(channel));
            map.put("unionId", unionId);
            presenter.submitUnionUnbind(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        socialId = user.getId();
        channel = 4;
        facebookUnionId = socialId;
        bindChannel(socialId);
    }

    /**
     * Sends the same three keys as unbindChannel; the reply arrives in onUnionBound, which updates
     * the row for the current channel.
     */
    private void bindChannel(String socialId) {
        try {
            Map<String, String> map = new HashMap<>(8);
            PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "userInfo");
            map.put("userId", String.valueOf(preferenceHelper.get("userId")));
            map.put("channel", String.valueOf(channel));
            map.put("unionId", socialId);
            presenter.submitUnionBind(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新界面上的关联账号的内容
     */
    private void refreshUnionViews() {
        // Rows are only ever marked bound here, never reset, so a channel missing from the list
        // keeps whatever text its row already has. For example, a list with channels 4 and 7 marks
        // Facebook and Line and stores their union ids.
        if (unionList == null || unionList.size() == 0) {
            return;
        }
        for (unionListBean unionListBean : unionList) {
            if (unionListBean.getChannel() == 4) {
                if (facebookStatus != null) {
                    facebookStatus.setText("" + boundText);
                    facebookStatus.setTextColor(darkColor);
                    facebookUnionId = unionListBean.getUnionId();
                }
            }
            if (unionListBean.getChannel() == 5) {
                if (twitterStatus != null) {
                    twitterStatus.setText(boundText);
                    twitterStatus.setTextColor(darkColor);
                    twitterUnionId = unionListBean.getUnionId();
                }
            }

            if (unionListBean.getChannel() == 6) {//绑定了ins
                if (instagramStatus != null) {
                    instagramStatus.setText(boundText);
                    instagramStatus.setTextColor(darkColor);
                    instagramUnionId = unionListBean.getUnionId();
                }
            }
            if (unionListBean.getChannel() == 7) {//绑定了line
                if (lineStatus != null) {
                    lineStatus.setText(boundText);
                    lineStatus.setTextColor(darkColor);
                    lineUnionId = unionListBean.getUnionId();
                }
            }
        }
    }

    /**
     * 这里将用户id进行一次运算转换
     *
     * @param id 用户id
     * @return 运算结果
     */
    public int computeIdentifyCode(int id) {
        // Shift binds tighter than XOR, so this is ((id << 4) ^ 64) << 2: for id 1, 16 ^ 64 = 80,
        // then 80 << 2 = 320.
        return (id << 4 ^ 64) << 2;
    }
}
