/*
 * Drives the sign-in screen: an account-and-password form plus Facebook, Twitter, Instagram and
 * LINE sign-in buttons, each of which ends in a server login whose result is saved as the current
 * user. The password path is two requests in order. onClick validates the form and asks the
 * presenter for a request token, showRequestToken encrypts the password with that token and calls
 * loginByAccount, and showAccountLogin stores the session. Third-party paths collect a name and id
 * from each SDK callback or activity result and pass them to loginWithThirdParty, whose reply
 * arrives in showUnionLogin. Both success handlers write the session to preferences, replace the
 * single stored user row, request bind info (answered in showBindInfo) and then pick the next
 * screen, while onFail handles errors reported through the view contract.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.bodivis.mvp_annotation.MethodName;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.widget.LoginButton;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.CommonParams;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.AppInfoUtils;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.KeyboardUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ProgressDialogUtils;
import com.dralerex.bodivis.android.lib_common.utils.RegexUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.lib_common.widget.DeviceUtils;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.contract.ContentContract;
import com.dralerex.bodivis.android.module_main.account.LoginModel;
import com.dralerex.bodivis.android.module_main.presenter.ActivityPresenter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import main.java.com.bodivis.push.facebook.FacebookLoginManager;
import main.java.com.bodivis.push.facebook.bean.User;

import org.greenrobot.greendao.AbstractDao;

/**
 * 登陆界面
 */
@Route(path = "/main/LoginActivity")
public class LoginActivity extends BaseActivity<ContentContract.View2, ActivityPresenter>
        implements View.OnClickListener, ContentContract.View2, FacebookLoginManager.FacebookLoginCallback {

    /**
     * Endpoint declarations read through the MethodName annotation, each pairing a path with a
     * url. The loginByAccount, unionLogin and getBind entries also set requestType to 1, while the
     * first two keep the annotation's default. The String fields themselves are never assigned in
     * this class.
     */
    @MethodName(path = "user", url = "getVirtualUser")
    String virtualUserApi;

    @MethodName(path = "token", url = "getRequestToken")
    String requestTokenApi;

    @MethodName(path = "user", requestType = 1, url = "loginByAccount")
    String loginByAccountApi;

    @MethodName(path = "user", requestType = 1, url = "unionLogin")
    String unionLoginApi;

    @MethodName(path = "cooperation", requestType = 1, url = "getBind")
    String bindApi;

    /**
     * Request code shared by startLineLogin and the LINE branch of onActivityResult. It has to
     * stay different from 123, which the Instagram flow uses, because every other code is
     * forwarded to the Twitter button.
     */
    public static final int LINE_LOGIN_REQUEST_CODE = 17;
    private ClearEditText accountEt;
    private ClearEditText passwordEt;
    private ImageView hiddenPwdIv;
    private ImageView qqIv;
    private ImageView wechatIv;
    private ImageView weiboIv;
    private ImageView agreeIv;
    private LinearLayout radioLayout;
    private TextView agreeLeftTv;
    private TextView agreeRightTv;
    private TextView errorTv;
    private CircleButton loginBtn;
    /**
     * The trimmed account and raw password are captured on a login click and read again in
     * showRequestToken. The password is replaced there by its encrypted form, but the next click
     * reads the field afresh.
     */
    private String account;
    private String password;
    /**
     * Read once in initView; showUnionLogin compares it with "zh" to choose the screen shown after
     * a third-party login.
     */
    private String language;
    /**
     * Agreement starts accepted; the password login refuses to submit while this is false.
     */
    private boolean agreeChecked = true;
    /**
     * True while the password is masked; the eye button flips it after swapping the
     * transformation.
     */
    private boolean pwdHidden = true;
    /**
     * Blocks a second password submission while a request is in flight. It is raised on the login
     * click and cleared only in onFail and onResume.
     */
    private boolean submitting = false;
    private TextView registTv;
    private TextView forgetPwdTv;
    /**
     * One Intent is reused for every navigation from this screen. Each use only changes its target
     * class with setClass, and no extras are ever added to it.
     */
    private Intent intent;
    /**
     * Preference store named userInfo that receives sessionToken and userId after either kind of
     * login. It is created in initData, so that must run before any login reply arrives.
     */
    private PreferenceHelper userInfoStore;
    private FacebookLoginManager facebookLoginManager;
    private TextView facebookTv;
    private TextView twitterTv;
    private TextView instagramTv;
    private TwitterLoginButton twitterLoginButton;
    private LoginButton lineLoginButton;
    private String facebookId;
    private String twitterId;
    private String lineId;
    private String instagramId;
    private int pendingChannel;
    private String thirdPartyName;
    private String thirdPartyToken;
    private int channel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The language is read before the views are built and is not refreshed later, so a change
        // made while this screen stays open is not seen by showUnionLogin.
        language = LanguageManager.getInstance().getSavedLanguage(mContext);
        // initViews must run first because initData sets hints and texts on the views it looks up.
        initViews();
        initData();
    }

    private void initViews() {
        // The SDK's own Twitter button is looked up so that the visible Twitter text can trigger
        // it with performClick, and so that activity results can be forwarded to it.
        twitterLoginButton = findViewById(R.id.login_twitter_sdk);
        accountEt = findViewById(R.id.login_account_et);
        passwordEt = findViewById(R.id.login_password);
        errorTv = findViewById(R.id.login_error_tv);
        hiddenPwdIv = findViewById(R.id.login_hidden_pd_iv);
        radioLayout = findViewById(R.id.login_radio_ll);
        agreeIv = findViewById(R.id.user_agree_iv);
        agreeIv.setOnClickListener(this);
        agreeLeftTv = findViewById(R.id.user_agree_left_tv);
        agreeLeftTv.setOnClickListener(this);
        agreeRightTv = findViewById(R.id.user_agree_right_tv);
        qqIv = findViewById(R.id.login_qq);
        GlideUtils.loadResourceNoCache(R.drawable.icon_qq, qqIv);
        wechatIv = findViewById(R.id.login_wechat);
        GlideUtils.loadResourceNoCache(R.drawable.icon_wechat, wechatIv);
        weiboIv = findViewById(R.id.login_weibo);
        GlideUtils.loadResourceNoCache(R.drawable.icon_weibo, weiboIv);
        loginBtn = findViewById(R.id.login_btn);
        ((LinearLayout) findViewById(R.id.activity_login_ll)).setOnClickListener(this);
        hiddenPwdIv.setOnClickListener(this);
        qqIv.setOnClickListener(this);
        wechatIv.setOnClickListener(this);
        weiboIv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        agreeRightTv.setOnClickListener(this);
        // Of the two third-party rows, the login_union_layout one is hidden and the
        // login_union_layout_bodivis one is shown.
        View spliteLine = findViewById(R.id.login_union_layout);
        spliteLine.setVisibility(View.GONE);
        View bodivis = findViewById(R.id.login_union_layout_bodivis);
        bodivis.setVisibility(View.VISIBLE);
        twitterTv = findViewById(R.id.login_twitter);
        facebookTv = findViewById(R.id.login_facebook);
        instagramTv = findViewById(R.id.login_instagram);
        facebookTv.setOnClickListener(this);
        twitterTv.setOnClickListener(this);
        instagramTv.setOnClickListener(this);
        // The Twitter SDK reports here once the login started by performClick finishes; the result
        // reaches this button through onActivityResult.
        twitterLoginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // The numeric user id is used as both id and unionId, with no picture, gender "0"
                // and channel 5; the session's getId value is only logged. For example, user name
                // alice with id 42 sends nickName alice, unionId 42 and channel 5.
                String nickName = result.data.getUserName();
                String id = String.valueOf(result.data.getUserId());
                long identifier = result.data.getId();
                LogUtils2.logWithTag("slack", "success name: " + nickName + " ,userId: " + id + " ,id: " + identifier);
                loginWithThirdParty(nickName, id, id, "", "0", 5);
            }

            @Override
            public void failure(TwitterException exception) {
                exception.printStackTrace();
                ToastUtils.showToast(mContext, getString(R.string.authorizationFailed));
            }
        });
    }

    private void initData() {
        intent = new Intent();
        userInfoStore = new PreferenceHelper(mContext, "userInfo");
        EditTextSetHint(getString(R.string.PhoneOrEmailBodivis), (int) getResources().getDimension(R.dimen.sp_10), accountEt);
        accountEt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditTextSetHint(getString(R.string.password), (int) getResources().getDimension(R.dimen.sp_10), passwordEt);
        registTv = findViewById(R.id.login_toregist_tv);
        registTv.setOnClickListener(this);
        forgetPwdTv = findViewById(R.id.login_forgetpwd_tv);
        forgetPwdTv.setOnClickListener(this);
        // 注册line登录
        findViewById(R.id.login_line).setOnClickListener(this);
        // 国外不显示协议左半段
        if (!LanguageManager.getInstance().isChinese(this)) {
            // Outside Chinese locales the left half of the agreement sentence is hidden, and the
            // right half carries the whole UserAgreement text; the checkbox icon stays clickable.
            agreeLeftTv.setVisibility(View.GONE);
            String agreement = getResources().getString(R.string.UserAgreement);
            agreeRightTv.setText(agreement);
        }
        loginBtn.setText(getResources().getString(R.string.immediatelyLogin));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 together with result code 321 is treated as an Instagram answer,
        // matching the code InstagramWebActivity is started with. Its token extra goes to
        // loadInstagramUser, and the profile comes back in showInstagramUser.
        if (requestCode == 123 && resultCode == 321) {
            // instagram第三方登录
            String token = data.getStringExtra("token");
            Map<String, String> params = new HashMap<>();
            params.put("access_token", token);
            presenter.loadInstagramUser(params, mContext);
        } else if (requestCode == LINE_LOGIN_REQUEST_CODE) {
            // On success the LINE user id is sent as both id and unionId with channel 7 and an
            // empty picture. A cancel or any other response is only logged, and no login request
            // is made.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);

            switch (result.getResponseCode()) {
                case SUCCESS:
                    loginWithThirdParty(result.getLineProfile().getDisplayName(), result.getLineProfile().getUserId(),
                            result.getLineProfile().getUserId(), "", String.valueOf(channel), 7);
                    break;
                case CANCEL:
                    Log.e("ERROR", "LINE Login Canceled by user.");
                    break;
                default:
                    Log.e("ERROR", "Login FAILED!");
                    Log.e("ERROR", result.getErrorData().toString());
            }
        } else {
            // Every other request code, including those used by the Twitter SDK, is handed to the
            // Twitter button so its callback set in initViews can fire.
            twitterLoginButton.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startLineLogin() {
        try {
            // Builds the LINE SDK login intent asking only for the profile scope; the answer comes
            // back through onActivityResult under LINE_LOGIN_REQUEST_CODE. Any exception while
            // building or starting it is logged and nothing is started.
            Intent loginIntent =
                    LineLoginApi.getLoginIntent(
                            mContext,
                            "YOUR_LINE_CHANNEL_ID",
                            new LineAuthenticationParams.Builder()
                                    .scopes(Arrays.asList(Scope.PROFILE))
                                    .build());
            startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, dispatched by view id.
        int id = v.getId();
        if (id == R.id.login_forgetpwd_tv) {
            // 忘记密码
            intent.setClass(mContext, ForgetPwdActivity.class);
            startActivity(intent);

        } else if (id == R.id.login_toregist_tv) {
            // 跳到注册界面
            accountEt.setText("");
            // Going to registration clears both fields and the error text first, so returning here
            // shows an empty form.
            errorTv.setText("");
            passwordEt.setText("");
            intent.setClass(mContext, RegistActivity.class);
            startActivity(intent);

        } else if (id == R.id.login_hidden_pd_iv) {
            // 显示或者隐藏密码
            if (pwdHidden) {
                // pwdHidden true means the password is masked now, so this branch reveals it with
                // the open-eye icon; the flag is flipped only after the swap.
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_open, hiddenPwdIv);
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_close, hiddenPwdIv);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            pwdHidden = !pwdHidden;
            passwordEt.postInvalidate();
            // After the transformation change the cursor is moved to the end of the text. For
            // example, it lands after the sixth character of a six-character password.
            Editable text = passwordEt.getText();
            if (text != null) {
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }

        } else if (id == R.id.user_agree_iv || id == R.id.user_agree_left_tv) {
            // 是否同意协议
            if (agreeChecked) {
                agreeChecked = false;
                agreeIv.setImageResource(R.drawable.icon_default);
            } else {
                agreeChecked = true;
                agreeIv.setImageResource(R.drawable.icon_select);
            }

        } else if (id == R.id.user_agree_right_tv) {
            // 用户协议、隐私政策界面协议
            ARouter.getInstance().build("/mine/PrivacyAgreementActivity").navigation();

        } else if (id == R.id.login_btn) {
            // 账号密码登录
            account = accountEt.getText().toString().trim().replaceAll("\\s*", "");
            // The account line above trims the text and then strips every whitespace character, so
            // " 138 0013 8000 " becomes "13800138000". The password is taken as typed, spaces
            // included. The checks that follow stop at the first failure, in this order: empty
            // account, an account that RegexUtils accepts as neither mobile nor email, empty
            // password, then a password under six characters (five is rejected, six passes).
            password = passwordEt.getText().toString();
            // 以下为登陆的验证
            if (TextUtils.isEmpty(account)) {
                //非空验证
                errorTv.setText(getString(R.string.pleaseInputPhoneAndEmail));
                return;
            } else if (!RegexUtils.isMobile(account) && !RegexUtils.isEmail(account)) {
                //邮箱或者手机号的验证
                errorTv.setText(getString(R.string.PleaseEnterTheCorrectAccount));
                return;
            } else if (TextUtils.isEmpty(password)) {
                //密码非空验证
                errorTv.setText(getString(R.string.passwordNotNull));
                return;
            } else if (password.length() < 6) {
                //密码长度验证
                errorTv.setText(getString(R.string.passwordAlert));
                return;
            }

            // Agreement is checked only after the field checks pass, so a bad account is reported
            // before a missing acceptance.
            if (!agreeChecked) {
                //是否同意用户协议的验证
                errorTv.setText(getString(R.string.agreeAlert));
                return;
            }

            // A click while a request is in flight is ignored. The flag is raised only after every
            // check passes, so a failed check never blocks later clicks.
            if (submitting) {
                return;
            }
            submitting = true;

            // Only the account goes out in this first request; the password is sent later by
            // showRequestToken, once the server's request token is known.
            Map<String, String> params = new HashMap<>(2);
            params.put("account", account);

            presenter.loadRequestToken(params, mContext);
            // The loading dialog is shown after the request is issued and is dismissed by
            // showAccountLogin or onFail.
            ProgressDialogUtils.showLoading(mActivity);

        } else if (id == R.id.login_facebook) {
            // facebook 登录
            if (facebookLoginManager == null) {
                // The Facebook manager is created once, on the first click, with this activity as
                // its callback; the user arrives in onFacebookUser.
                facebookLoginManager = FacebookLoginManager.getInstance(getSupportFragmentManager());
                facebookLoginManager.setCallback(this);
            }

            facebookLoginManager.login();
        } else if (id == R.id.login_twitter) {
            // twitter 登录
            twitterLoginButton.performClick();
        } else if (id == R.id.login_instagram) {
            // instagram登录
            intent.setClass(mContext, InstagramWebActivity.class);
            // Request code 123 pairs with the Instagram branch of onActivityResult.
            startActivityForResult(intent, 123);
        } else if (id == R.id.login_line) {
            // line 登录
            startLineLogin();
        } else if (id == R.id.activity_login_ll) {
            // Tapping the page background hides the soft keyboard.
            KeyboardUtils.hideKeyboard(mActivity);
        }
    }

    @Override
    public void onFail(Throwable e) {
        // Server errors show their message inline in errorTv, and other errors show as a toast.
        // Either way the loading dialog closes and submitting is cleared, so the password form can
        // be submitted again.
        if (e instanceof ServerException) {
            errorTv.setText(((ServerException) e).getMsg());
        } else {
            ToastUtils.showToast(mContext, e.getMessage());
        }
        ProgressDialogUtils.dismissLoading();
        submitting = false;
    }

    @Override
    public void showBindInfo(DataBean dataBean) {
        // Stores bind state in the accountBind preferences. isBindKeep is always written, while
        // keepToken is written only when binding is kept and the token is non-empty, so an earlier
        // keepToken is not removed here.
        PreferenceHelper accountBindStore = new PreferenceHelper(mContext, "accountBind");
        boolean keepBound = dataBean.isKeepBind();

        if (keepBound) {
            String token = dataBean.getKeepToken();
            if (!TextUtils.isEmpty(token)) {
                accountBindStore.put("keepToken", token);
            }
        }
        accountBindStore.put("isBindKeep", keepBound);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen clears submitting, so the password form works again after
        // coming back from another screen.
        submitting = false;
    }

    @Override
    protected ActivityPresenter createPresenter() {
        // The presenter is backed by a LoginModel, and every request made by this class goes
        // through it.
        return new ActivityPresenter(new LoginModel());
    }

    @Override
    public void showAccountLogin(DataBean dataBean) {

        // 获取logSwitch
        PreferenceHelper bodivisStore = new PreferenceHelper(mContext, "bodivis");
        // logSwitch from the login reply is saved in the bodivis preferences before anything else.
        bodivisStore.put("logSwitch", dataBean.getLogSwitch());
        LogUtils2.log("dataBean.getLogSwitch() =" + dataBean.getLogSwitch());

        boolean isNeedUpdate = dataBean.isNeedUpdate();
        dataBean.getStatus();

        // Empty or null picture and nickname values become empty strings, the phone-binding flag
        // is fixed to false, and the session token and user id are converted with Long.valueOf.
        UserBean userBean = new UserBean(
                dataBean.getBirthday(),
                dataBean.getEmail(),
                dataBean.getGender(),
                TextUtils.isEmpty(dataBean.getHeadImg()) ? "" : dataBean.getHeadImg(),
                TextUtils.isEmpty(dataBean.getHeadImgSmall()) ? "" : dataBean.getHeadImgSmall(),
                dataBean.getHeight(),
                dataBean.getMobilePhone(),
                TextUtils.isEmpty(dataBean.getNickName()) ? "" : dataBean.getNickName(),
                Long.valueOf(dataBean.getSessionToken()),
                dataBean.getStatus(),
                false,
                isNeedUpdate,
                Long.valueOf(dataBean.getUserId())
        );

        //保存userSessionToken
        userInfoStore.put("sessionToken", dataBean.getSessionToken());
        userInfoStore.put("userId", dataBean.getUserId());

        //保存用户信息
        AppConfig appConfig = AppConfig.getInstance();
        // Deleting all rows before insertOrReplace leaves the UserBean table holding only the user
        // who just logged in.
        AbstractDao dao = appConfig.getDatabase().getUserBeanDao();
        dao.deleteAll();
        dao.insertOrReplace(userBean);

        ProgressDialogUtils.dismissLoading();

        //刷新用户身份
        refreshUserState();

        // Common request parameters are rebuilt from the context after the new session token and
        // user id are saved. The bind-info request from refreshUserState is issued just before
        // this rebuild.
        HttpFacade.getConfig().setCommonParams(CommonParams.getInstance().getCommonParams(mContext));

        // A profile that needs completing opens PerfectUserDataActivity and keeps this screen on
        // the stack. Otherwise MainActivity starts with FLAG_ACTIVITY_CLEAR_TOP and this screen
        // finishes.
        if (isNeedUpdate) {
            intent.setClass(mContext, PerfectUserDataActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        Log.e("login", "onLoginByAccountSuccess: 登录成功");
    }

    public void requestUserInfo() {
        Map<String, String> params = new HashMap<>();
        // Asks for the virtual user belonging to the user id currently held by UserManager.
        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        presenter.loadVirtualUser(params, mContext);
    }

    /**
     * 刷新用户状态
     */
    public void refreshUserState() {
        // Sends an empty parameter map; the reply arrives in showBindInfo.
        HashMap<String, String> params = new HashMap<>();
        presenter.loadBindInfo(params, mContext);
    }

    /**
     * 第三方登录
     */
    private void loginWithThirdParty(String nickName, String id, String unionId, String headImg, String gender, int signUpType27) {
        // Builds the unionLogin request shared by all four providers. signUpType27 becomes
        // channel, a null or empty nickname or picture becomes an empty string, and unionId and
        // gender pass through unchanged. registerDevice and deviceInfo both hold
        // "model,systemVersion", and deviceType is always "0". The reply arrives in
        // showUnionLogin, and unlike the password path, submitting is not checked.
        String registerDevice = DeviceUtils.getDeviceModel() + "," + DeviceUtils.getSystemVersion();
        String registerVersion = "" + AppInfoUtils.getAppVersion(mContext);

        Map<String, String> params = new HashMap<>();
        params.put("nickName", TextUtils.isEmpty(nickName) ? "" : nickName);
        params.put("channel", String.valueOf(signUpType27));
        params.put("unionId", unionId);
        params.put("headImg", TextUtils.isEmpty(headImg) ? "" : headImg);
        params.put("gender", gender);
        params.put("registerDevice", registerDevice);
        params.put("deviceInfo", DeviceUtils.getDeviceModel() + "," + DeviceUtils.getSystemVersion());
        params.put("registerVersion", registerVersion);
        params.put("registerApp", String.valueOf(AppConfig.getInstance().getAppType()));
        params.put("deviceType", "0");

        presenter.unionLogin(params, LoginActivity.this);
    }

    @Override
    public void onFacebookUser(User user) {
        // facebook登录成功
        loginWithThirdParty(user.getName(), user.getId(), user.getId(), user.getPicture().toString(), String.valueOf(1), 4);
    }

    /**
     * 校验信息
     */
    @Override
    public void showRequestToken(DataBean dataBean) {
        Map<String, String> params = new HashMap<>();

        // Second step of the password login. The typed password is concatenated with the server's
        // request token and encrypted, so "abc123" with token "t9" is encrypted as "abc123t9". The
        // result replaces the password field before loginByAccount is called, and its reply lands
        // in showAccountLogin.
        String requestToken = dataBean.getRequestToken();
        params.put("account", account);
        try {
            password = EncryptUtils.encrypt(password.concat(requestToken));
            params.put("password", password);
            params.put("deviceInfo", DeviceUtils.getDeviceModel() + "," + DeviceUtils.getSystemVersion());

            presenter.loginByAccount(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    @Override
    public void showInstagramUser(DataBean dataBean) {
        // The Instagram profile id serves as both id and unionId, with full_name as the nickname,
        // gender "0" and channel 6.
        String virtualUserId = dataBean.getId();
        loginWithThirdParty(dataBean.getFull_name(), virtualUserId, virtualUserId,
                "", "0", 6);
    }

    /**
     * 登录信息
     */
    @Override
    public void showUnionLogin(DataBean dataBean) {
        // 获取logSwitch
        PreferenceHelper bodivisStore = new PreferenceHelper(mContext, "bodivis");
        bodivisStore.put("logSwitch", dataBean.getLogSwitch());

        boolean isNeedUpdate = dataBean.isNeedUpdate();
        boolean needBindMobilePhone = dataBean.isNeedBindMobilePhone();
        dataBean.getStatus();
        String mobilePhone = dataBean.getMobilePhone();

        // Unlike the password path, the stored user carries the server's needBindMobilePhone flag
        // instead of a fixed false.
        UserBean userBean = new UserBean(
                dataBean.getBirthday(),
                dataBean.getEmail(),
                dataBean.getGender(),
                TextUtils.isEmpty(dataBean.getHeadImg()) ? "" : dataBean.getHeadImg(),
                TextUtils.isEmpty(dataBean.getHeadImgSmall()) ? "" : dataBean.getHeadImgSmall(),
                dataBean.getHeight(),
                mobilePhone,
                TextUtils.isEmpty(dataBean.getNickName()) ? "" : dataBean.getNickName(),
                Long.valueOf(dataBean.getSessionToken()),
                dataBean.getStatus(),
                needBindMobilePhone,
                dataBean.isNeedUpdate(),
                Long.valueOf(dataBean.getUserId())
        );

        //保存userSessionToken
        userInfoStore.put("sessionToken", dataBean.getSessionToken());
        userInfoStore.put("userId", dataBean.getUserId());

        //保存用户信息
        AppConfig appConfig = AppConfig.getInstance();
        AbstractDao dao = appConfig.getDatabase().getUserBeanDao();
        dao.deleteAll();
        dao.insertOrReplace(userBean);

        //刷新用户身份
        refreshUserState();

        HttpFacade.getConfig().setCommonParams(CommonParams.getInstance().getCommonParams(mContext));

        // A profile that needs completing opens PerfectUserDataActivity. Otherwise a language
        // other than "zh" opens RegistSuccessActivity and returns early, and a "zh" user without a
        // mobile phone is routed to BindingPhoneActivity with the user id. Only a "zh" user with a
        // phone reaches MainActivity and finishes this screen.
        if (isNeedUpdate) {
            intent.setClass(mContext, PerfectUserDataActivity.class);
            startActivity(intent);
        } else {
            if (!"zh".equals(language)) {
                //跳转到注册成功页面
                Intent intent = new Intent();
                intent.setClass(mContext, RegistSuccessActivity.class);
                startActivity(intent);
                return;
            } else if (mobilePhone == null || TextUtils.isEmpty(mobilePhone)){
                // 去绑定手机号
                ARouter.getInstance().build("/mine/BindingPhoneActivity")
                        .withLong("userId", dataBean.getUserId())
                        .withBoolean("isFormAccountMg", true)
                        .navigation();

            } else {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

        Log.e("login", "getUnionInfoSuccess: 登录成功");
    }

    @Override
    public void showStatus(DataBean dataBean) {

    }


    /**
     * Reads the listed InputMethodManager fields by reflection and nulls any that hold a View
     * whose context is destContext. The first View found from another context ends the loop, so
     * later fields are left untouched. A missing field or access error is printed and the next
     * field is tried, and a null context or manager returns at once.
     */
    public static void fixInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        // 获取InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] arr = new String[]{"mCurRootView", "mTextView", "mTargetView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            try {
                String param = arr[i];
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        LogUtils2.log("fixInputMethodManagerLeak break, context is not suitable, get_context=" + v_get.getContext() + " dest_context=" + destContext);
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
