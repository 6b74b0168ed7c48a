/*
 * Registration screen for a new account. It takes a phone number or email and a password, checks
 * them locally, asks the presenter whether the account is taken, and then opens the
 * verification-code screen with both values. Twitter, Facebook, Instagram and LINE each yield a
 * user identity that goes to submitSocialRegister. That sends presenter.unionLogin, whose answer
 * arrives in showUnionLogin, which stores the session and user row and picks the next screen. One
 * shared Intent field carries every in-class navigation. The account, password and language fields
 * link the click handler to the later callbacks.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.CommonParams;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.AppInfoUtils;
import com.dralerex.bodivis.android.lib_common.utils.KeyboardUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ProgressDialogUtils;
import com.dralerex.bodivis.android.lib_common.utils.RegexUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.lib_common.widget.DeviceInfoUtils;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.account.SocialLoginModel;
import com.dralerex.bodivis.android.module_main.contract.RankContract;
import com.dralerex.bodivis.android.module_main.presenter.ShareCardPresenter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import main.java.com.bodivis.push.facebook.FacebookLoginManager;
import main.java.com.bodivis.push.facebook.bean.User;
import org.greenrobot.greendao.AbstractDao;

/**
 * Description:注册输入账号、密码界面
 */
public class RegistActivity extends BaseActivity<RankContract.View2, ShareCardPresenter> implements View.OnClickListener, RankContract.View2, FacebookLoginManager.OnLoginListener {
    /**
     * Hidden Twitter SDK button: taps on the visible Twitter text are forwarded to it, and its
     * sign-in result only arrives if onActivityResult passes the activity result on to it.
     */
    private TwitterLoginButton twitterButton;
    private PreferenceHelper userPrefs;
    /**
     * Set by the register button's click after trimming, then read by checkAccount and
     * openVerificationCode.
     */
    private String account;
    private String password;
    private ClearEditText accountInput;  //账号输入框
    private ClearEditText passwordInput;   //密码输入框
    private ImageView hidePasswordIcon;   //隐藏密码按钮
    private ImageView agreeIcon; //勾同意
    private TextView agreeLeftText;         //注册协议文本（第1部分）
    private TextView agreeRightText;     //注册协议文本（第3部分）
    private CircleButton loginButton;   //注册/登录按钮
    private TextView errorText;     //手机号码与密码框下方的报错提示
    /**
     * Starts true, so registration passes the agreement check unless the user taps the check icon
     * to clear it.
     */
    private boolean agreed = true; //是否同意
    private TextView directLoginText;   //切换登录界面文字
    private TextView titleText;
    private TextView subtitleText;
    /**
     * A tap while this is true reveals the password text and sets it false; a tap while false
     * masks the text again, so true means the next tap reveals.
     */
    private boolean passwordVisible = true; //密码是否可见
    private String language;
    /**
     * One Intent reused for every in-class navigation: setClass replaces the target, but extras
     * put on it (account, password) stay for later starts.
     */
    private Intent intent;
    private TextView instagramText;
    private TextView facebookText;
    private FacebookLoginManager facebookLogin;
    private TextView twitterText;       //第三方登录图片
    private LinearLayout radioLayout;
    /**
     * Read only in the LINE branch, where its string form is sent in the gender slot of
     * submitSocialRegister.
     */
    private int loginChannel;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView weiboIcon;

    /**
     * 绑定控件
     */
    private void bindViews() {
        titleText = findViewById(R.id.login_title_tv);//标题
        subtitleText = findViewById(R.id.login_second_title_tv);//副标题
        accountInput = findViewById(R.id.login_account_et);//账号
        passwordInput = findViewById(R.id.login_password);//密码输入框
        errorText = findViewById(R.id.login_error_tv);//输入提示框
        hidePasswordIcon = findViewById(R.id.login_hidden_pd_iv);//隐藏密码图标
        radioLayout = findViewById(R.id.login_radio_ll);   //展示注册协议
        agreeIcon = findViewById(R.id.user_agree_iv); //勾同意
        agreeLeftText = findViewById(R.id.user_agree_left_tv); //同意注册文字（第１部分）
        agreeRightText = findViewById(R.id.user_agree_right_tv); //同意注册文字（第３部分）
        directLoginText = findViewById(R.id.register_drect_login_tv);//切换登录界面的文字
        //第三方登录
        qqIcon = findViewById(R.id.login_qq);
        // The QQ, WeChat and Weibo icons are loaded through GlideUtils without caching, and each
        // is registered with this click handler.
        GlideUtils.loadResourceNoCache(R.drawable.icon_qq, qqIcon);
        wechatIcon = findViewById(R.id.login_wechat);
        GlideUtils.loadResourceNoCache(R.drawable.icon_wechat, wechatIcon);
        weiboIcon = findViewById(R.id.login_weibo);
        GlideUtils.loadResourceNoCache(R.drawable.icon_weibo, weiboIcon);
        loginButton = findViewById(R.id.login_btn);//登录注册按钮
        LinearLayout layout = findViewById(R.id.activity_register_ll);
        // Taps on empty space in the root layout reach onClick, which hides the soft keyboard.
        layout.setOnClickListener(this);
        hidePasswordIcon.setOnClickListener(this);
        agreeLeftText.setOnClickListener(this);
        agreeRightText.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);//注册按钮
        agreeIcon.setOnClickListener(this);
        View unionLayout = findViewById(R.id.regist_union_layout);
        View bodivisUnionLayout = findViewById(R.id.regist_union_layout_bodivis);   //第三方登录
        twitterButton = findViewById(R.id.login_twitter_sdk);   //推特登录
        // Only the bodivis social row is shown; the generic union row is hidden.
        unionLayout.setVisibility(View.GONE);
        bodivisUnionLayout.setVisibility(View.VISIBLE);

        twitterText = findViewById(R.id.login_twitter);
        instagramText = findViewById(R.id.login_instagram);
        facebookText = findViewById(R.id.login_facebook);
        // Local only; its sole job is routing taps to loginWithLine through onClick.
        final TextView lineText = findViewById(R.id.login_line);
        instagramText.setOnClickListener(this);
        facebookText.setOnClickListener(this);
        twitterText.setOnClickListener(this);
        lineText.setOnClickListener(this);
        //第三方推特登录状态回调接口
        twitterButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                String userName = result.data.getUserName();
                String twitterUserId = String.valueOf(result.data.getUserId());
                // The Twitter user id serves as both userId and unionId; the session id is only
                // logged.
                String userId = twitterUserId;
                long timeStamp = result.data.getId();
                LogUtils2.log("slack", "success name: " + userName + " ," + "userId: " + userId + " ," +
                        "id: " + timeStamp);
                //推特注册获取的
                submitSocialRegister(userName, userId, userId, "", "0", 5);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                // Authorization failure only shows a toast; no request is sent.
                ToastUtils.show(mContext, getString(R.string.authorizationFailed));
            }
        });
    }

    /**
     * 刷新界面文本
     */
    private void setupTexts() {
        // Created here so that every later setClass and start in this activity has an Intent to
        // use.
        intent = new Intent();
        // Must exist before showUnionLogin writes the session into it; initView creates it before
        // any request can be sent.
        userPrefs = new PreferenceHelper(mContext, "userInfo");
        // Saved language code; validation and showUnionLogin compare it with "zh".
        language = LanguageManager.getInstance().getSavedLanguage(mContext);
        titleText.setText(getString(R.string.register));  //注册
        loginButton.setText(getString(R.string.registerGetCode));  //提交注册并请求验证码
        subtitleText.setText(getString(R.string.fillInAccountPassword));  //请填写注册账号和密码
        SpannableString spString = new SpannableString(getResources().getString(R.string.existingAccountDirectLogin));  //已有账号?直接登入
        if (LanguageManager.getInstance().isChinese(mContext)) {
            // In Chinese only, the last two characters are coloured: for a 10-character string the
            // span covers indices 8 to 10.
            spString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                    .color_63D798)), spString.length() - 2, spString.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        directLoginText.setText(spString);
        directLoginText.setOnClickListener(this);
        //"请输入手机号码/邮箱"
        EditTextSetHint(getString(R.string.PhoneOrEmailBodivis), (int) getResources().getDimension(R.dimen.sp_10), accountInput);
        // Email input type keeps the keyboard suited to an email address, while phone numbers
        // still pass validation.
        accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        //"6-15个字符,至少含数字和字母中的1项"
        EditTextSetHint(getString(R.string.passwordNubAlert), (int) getResources().getDimension(R.dimen.sp_10), passwordInput);
        // Outside Chinese the left agreement text is hidden, so the agreement toggles only from
        // the icon, and the right text shows the user-agreement label.
        if (!LanguageManager.getInstance().isChinese(this)) {
            agreeLeftText.setVisibility(View.GONE);
            String agreeMsg = getResources().getString(R.string.UserAgreement);  //用户协议与隐私条例
            agreeRightText.setText(agreeMsg);
        }
    }

    /**
     * 跳转至校验验证码页面
     */
    private void openVerificationCode() {
        intent.setClass(this, VerificationCodeActivity.class);
        // Both values come from the last register click that passed validation.
        intent.putExtra("account", account);   //将账号传递到验证码页面
        intent.putExtra("password", password);   //将密码传递到验证码页面
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // bindViews must run first because setupTexts writes to the views it finds.
        bindViews();//绑定控件
        setupTexts();//刷新界面文本
    }

    /**
     * 第三方登录授权结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Instagram授权获取成功code
        if (resultCode == 321) {
            String token = data.getStringExtra("token");
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("access_token", token);
            presenter.loadInstagramUser(hashMap, mContext);
        } else if (requestCode == 17) {
            //LINE登录回调
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS:
                    // Login successful
                    String nickName = result.getLineProfile().getDisplayName();
                    String userId = result.getLineProfile().getUserId();
                    // The LINE user id serves as both userId and unionId; union type "7" becomes
                    // 7, and loginChannel goes in the gender slot.
                    String unionId = result.getLineProfile().getUserId();
                    String statusMessage = "";
                    String channel = String.valueOf(loginChannel);
                    String unionType = "7";
                    submitSocialRegister(nickName, userId, unionId, statusMessage, channel, Integer.parseInt(unionType));
                    break;
                case CANCEL:
                    // Login canceled by user
                    Log.e("ERROR", "LINE Login Canceled by user.");
                    break;
                default:
                    // Login FAILED!
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
                    break;
            }
        } else {
            //推特登录回调
            if (twitterButton != null) {
                twitterButton.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One handler for every registered view, dispatched by view id.
        int id1 = v.getId();
        if (id1 == R.id.register_drect_login_tv) {
            // Inputs and error text are cleared before opening LoginActivity, and this screen
            // stays in the back stack.
            accountInput.setText("");
            errorText.setText("");
            passwordInput.setText("");
            intent.setClass(mContext, LoginActivity.class);
            startActivity(intent);
        } else if (id1 == R.id.login_hidden_pd_iv) {
            if (passwordVisible) {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_open, hidePasswordIcon);
                // HideReturnsTransformationMethod shows the text in plain form;
                // PasswordTransformationMethod masks it.
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_close, hidePasswordIcon);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
            //设置完之后光标处于开头  要修改光标位置
            passwordInput.postInvalidate();
            // 获取输入框中的文字用来设置
            CharSequence str1 = passwordInput.getText();
            if (str1 != null) {
                if (str1 instanceof Spannable) {
                    Spannable spanText = (Spannable) str1;
                    Selection.setSelection(spanText, str1.length());
                }
            }
        } else if (id1 == R.id.user_agree_iv || id1 == R.id.user_agree_left_tv) {
            if (agreed) {
                agreed = false;
                agreeIcon.setImageResource(R.drawable.icon_default);
            } else {
                agreed = true;
                agreeIcon.setImageResource(R.drawable.icon_select);
            }
        } else if (id1 == R.id.user_agree_right_tv) {
            // The right text opens the privacy agreement screen through its ARouter path.
            ARouter.getInstance().build("/mine/PrivacyAgreementActivity").navigation();
        } else if (id1 == R.id.login_btn) {
            account = accountInput.getText().toString().trim().replaceAll("\\s*", "");
            password = passwordInput.getText().toString().trim();
            // Checks run in order, and the first failure writes errorText and stops: empty, then
            // neither mobile nor email, then not email when the language is not "zh". With
            // language "en", a valid mobile number passes the second check and fails the third.
            if (TextUtils.isEmpty(account)) {
                //请输入手机号码/邮箱
                errorText.setText(getString(R.string.pleaseInputID));
                return;
            } else if (!RegexUtils.isMobile(account) && !RegexUtils.isEmail(account)) {
                //请输入正确的账号
                errorText.setText(getString(R.string.PleaseEnterTheCorrectAccount));
                return;
            } else if (!"zh".equals(language) && !RegexUtils.isEmail(account)) {
                //请输入正确的邮箱
                errorText.setText(getString(R.string.PleaseEnterTheCorrectAccount));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                //密码不能为空
                errorText.setText(getString(R.string.passwordNotNull));
                return;
            } else if (password.length() < 6) {
                //6-15个字符,至少含数字和字母中的1项
                errorText.setText(getString(R.string.passwordAlert));
                return;
            }
            // Agreement is checked last, so input errors are reported before the agreement prompt.
            if (!agreed) {
                //注册前请先阅读并同意
                errorText.setText(getString(R.string.agreeAlert));
                return;
            }
            // The dialog is closed by onFail, by showMobilePhoneChecked when the account is taken, or
            // by showUnionLogin.
            ProgressDialogUtils.show(mActivity);
            checkAccount();
        } else if (id1 == R.id.login_facebook) {

            // Created once on first tap with this activity as listener, so a completed login
            // arrives in onFacebookUser.
            if (facebookLogin == null) {
                facebookLogin = FacebookLoginManager.create(getSupportFragmentManager());
                facebookLogin.setListener(this);
            }
            facebookLogin.login();
        } else if (id1 == R.id.login_twitter) {
            // Clicking the visible Twitter text drives the hidden SDK button.
            twitterButton.performClick();
        } else if (id1 == R.id.login_instagram) {
            intent.setClass(mContext, InstagramWebActivity.class);
            //返回授权成功code的http链接
            startActivityForResult(intent, 123);
        } else if (id1 == R.id.activity_register_ll) {  //隐藏键盘
            KeyboardUtils.hideKeyboard(mActivity);
        } else if (id1 == R.id.login_line){ //line登录
            loginWithLine();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFail(Throwable throwable) {
        // Closes the progress dialog on any failure, but only a ServerException changes errorText;
        // other errors leave the screen text as it was.
        ProgressDialogUtils.dismiss();
        if (throwable instanceof ServerException) {
            errorText.setText(((ServerException) throwable).getMsg());
        }
    }

    @Override
    protected ShareCardPresenter createPresenter() {
        // The presenter uses SocialLoginModel for both the account check and the social calls.
        return new ShareCardPresenter(new SocialLoginModel());
    }

    //第三方注册
    private void submitSocialRegister(String nickName, String userId, String unionId, String headImg, String gender,
                                      int unionType) {
        // Device name and system version joined by a comma; the same text is also sent as
        // deviceInfo.
        String registerDevice = DeviceInfoUtils.getDeviceName() + "," + DeviceInfoUtils.getSystemVersion();
        String registerVersion = AppInfoUtils.getVersionName(mContext) + "";//注册版本
        Map<String, String> hashMap = new HashMap<>();
        // A null nickname and an empty or null head image are sent as ""; channel carries the
        // union type (4 Facebook, 5 Twitter, 6 Instagram, 7 LINE).
        hashMap.put("nickName", nickName == null ? "" : nickName);//昵称
        hashMap.put("channel", String.valueOf(unionType));//渠道
        hashMap.put("unionId", unionId);
        hashMap.put("headImg", TextUtils.isEmpty(headImg) ? "" : headImg);
        hashMap.put("gender", gender);
        hashMap.put("registerDevice", registerDevice);
        hashMap.put("registerVersion", registerVersion);
        hashMap.put("deviceInfo", DeviceInfoUtils.getDeviceName() + "," + DeviceInfoUtils.getSystemVersion());
        hashMap.put("registerApp", String.valueOf(AppConfig.getInstance().getAppType()));
        hashMap.put("deviceType", "0");
        // The answer comes back through showUnionLogin on success or onFail on error.
        presenter.unionLogin(hashMap, mActivity);
    }

    @Override
    public void showUnionLogin(DataBean rankDetail) {
        ProgressDialogUtils.dismiss();
        PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "bodivis");
        // The log switch goes to the "bodivis" preferences, apart from the "userInfo" session
        // data.
        preferenceHelper.put("logSwitch", rankDetail.getLogSwitch());

        //登录成功，更新、保存本地用户信息
        boolean needUpdate = rankDetail.isNeedUpdate();
        boolean needBindMobilePhone = rankDetail.isNeedBindMobilePhone();
        rankDetail.getStatus();
        String mobilePhone = rankDetail.getMobilePhone();
        // Empty head image, small head image and nickname are stored as "", and the session token
        // and user id are stored as Longs.
        UserBean userBean = new UserBean(rankDetail.getBirthday(), rankDetail.getEmail(),
                rankDetail.getGender(), TextUtils.isEmpty(rankDetail.getHeadImg()) ? "" : rankDetail.getHeadImg(), TextUtils.isEmpty(rankDetail.getHeadImgSmall()) ? "" : rankDetail.getHeadImgSmall(),
                rankDetail.getHeight(), mobilePhone, TextUtils.isEmpty(rankDetail.getNickName()) ? "" + "" : rankDetail.getNickName(),
                Long.valueOf(rankDetail.getSessionToken()), rankDetail.getStatus(), needBindMobilePhone, rankDetail.isNeedUpdate(), Long.valueOf(rankDetail.getUserId()));
        // The session token and user id are written to "userInfo" before the common request params
        // are rebuilt below.
        userPrefs.put("sessionToken", rankDetail.getSessionToken());
        userPrefs.put("userId", rankDetail.getUserId());
        AbstractDao userDao = AppConfig.getInstance().getDatabase().getUserBeanDao();
        // The table is emptied before the insert, so only the newly signed-in user's row remains.
        userDao.deleteAll();
        //保存到数据库
        userDao.insertOrReplace(userBean);

        //网络请求公参添加Token数据
        HttpFacade.getConfig().setCommonParams(CommonParams.getInstance().getCommonParams(mContext));
        //需要完善个人信息时，引导用户去完善信息
        if (needUpdate) {
            // Incomplete profiles go to PerfectUserDataActivity, and this activity is not
            // finished.
            intent.setClass(mContext, PerfectUserDataActivity.class);
            startActivity(intent);
        } else {    //用户资料完善---非中文版进入注册成功页，中文版判断是否已绑定手机
            // Non-Chinese users go to RegistSuccessActivity and return early, so this screen stays
            // in the back stack.
            if (!"zh".equals(language)) {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, RegistSuccessActivity.class);
                startActivity(mIntent);
                return;
            } else {
                // Chinese users without a phone go to phone binding with their userId; users with
                // a phone go to MainActivity with CLEAR_TOP. This screen is finished in both
                // cases.
                if (mobilePhone == null || TextUtils.isEmpty(mobilePhone)) {
                    ARouter.getInstance().build("/mine/BindingPhoneActivity").
                            withLong("userId", rankDetail.getUserId()).withBoolean("isFormAccountMg"
                            , true).navigation();
                } else {
                    Intent mIntent = new Intent(mContext, MainActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mIntent);
                }
                finish();
            }
        }
        Log.e("login", "getUnionInfoSuccess: 登录成功");
    }

    //Facebook登录完成回调
    @Override
    public void onFacebookUser(User user) {
        //注册
        submitSocialRegister(user.getName(), user.getId(), user.getId(), user.getPicture().toString()
                , String.valueOf(1), 4);
    }

    //Instagram返回值
    @Override
    public void showInstagramUser(DataBean rankDetail) {
        // Instagram id is used as both userId and unionId, the full name is the nickname, and the
        // union type is 6.
        String instagramUserId = rankDetail.getId();
        //6 Instagram
        submitSocialRegister(rankDetail.getFull_name(), instagramUserId, instagramUserId, ""
                , "0", 6);
    }


    /**
     * 获取验证码前判断账号是否已注册
     *
     * @param rank
     */
    @Override
    public void showMobilePhoneChecked(DataBean rank) {
        // A true flag means the account is taken: the error is shown and the dialog closed.
        // Otherwise the verification screen opens.
        if (rank.isCheckFlag()) {
            errorText.setText(R.string.IDHasBeenUsed);    //该账号已被使用
            ProgressDialogUtils.dismiss();
        } else {
            openVerificationCode();
        }
    }

    private void checkAccount() {
        try {
            Map<String, String> map = new HashMap<>(8);
            // The email key is added only for an email; mobilePhone is always sent with the same
            // account text.
            if (RegexUtils.isEmail(account)) {
                map.put("email", account);
            }
            map.put("mobilePhone", account);
            presenter.checkMobilePhone(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loginWithLine() {
        Intent loginIntent;
        try {
            //初始化LineAuthenticationParams对象
            LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                    .scopes(Arrays.asList(Scope.PROFILE))
                    .build();

            loginIntent = LineLoginApi.getLoginIntent(mContext, "YOUR_LINE_CHANNEL_ID", params);

            // Request code 17 routes the result to the LINE branch of onActivityResult.
            startActivityForResult(loginIntent, 17);
        } catch (Exception e) {
            // A failure to build or start the login intent is only logged.
            Log.e("ERROR", e.toString());
        }
    }
}
