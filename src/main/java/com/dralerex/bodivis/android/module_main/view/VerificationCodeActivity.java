/*
 * Runs the SMS code step of sign-up for the account and password passed in the intent, and stores
 * the new user once the server accepts them. Opening the screen starts a 60-second countdown and
 * sends the code. Typing fills smsCode, and the finish button submits it. Each presenter reply
 * starts the next request, and registration ends by saving the session. The error text view is
 * shared by input checks, server rejections and onFail. The resend button works only after the
 * countdown has ended.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.http.CommonParams;
import com.dralerex.bodivis.android.lib_common.http.HttpFacade;
import com.dralerex.bodivis.android.lib_common.utils.AppInfoUtils;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.RegexUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.DeviceUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.VerificationCodeView;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.contract.HomeContract;
import com.dralerex.bodivis.android.module_main.account.UserModel;
import com.dralerex.bodivis.android.module_main.presenter.ReportPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Second registration step. It sends an SMS code to the account from the intent and checks the
 * code the user types. It then verifies the account, fetches a request token and registers. The
 * presenter reports back through showSmsCodeSent, showSmsCodeChecked, showRequestToken and
 * showRegistered in that order.
 */
public class VerificationCodeActivity extends BaseActivity<HomeContract.View2, ReportPresenter> implements View.OnClickListener, VerificationCodeView.OnCodeFinishListener, HomeContract.View2 {
    public static final String TAG = "VerificationCodeActivity";
    /**
     * Created in bindViews and cancelled and cleared in onDestroy.
     */
    private CodeCountDownTimer countDownTimer;
    private VerificationCodeView codeView;
    private CircleButton finishButton;
    private String account;
    private String password;
    private TextView errorText;
    private RoundTextView timeButton;
    /**
     * Length of the code at the last finish-button press; onCodeInputChanged compares against it
     * to clear the error.
     */
    private int codeLength;
    /**
     * Set only when the input reaches six characters, so shorter input keeps any earlier full
     * code.
     */
    private String smsCode;
    private PreferenceHelper userPrefs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verification_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // bindViews must run first because it creates the timer that sendSmsCode starts, and
        // readIntentExtras must run before sendSmsCode because the request encrypts account.
        bindViews();
        readIntentExtras();
        sendSmsCode();
    }

    private void bindViews() {
        TextView textView = (TextView) findViewById(R.id.verification_title_tv);
        textView.setText(getResources().getString(R.string.PleaseFillVerificationCode));
        codeView = (VerificationCodeView) findViewById(R.id.verificationcodeview);
        finishButton = (CircleButton) findViewById(R.id.verification_finish_btn);
        errorText = (TextView) findViewById(R.id.verification_error_tv);
        timeButton = (RoundTextView) findViewById(R.id.time_btn);
        //点击倒计时
        timeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        codeView.setOnCodeFinishListener(this);
        // Sixty seconds with a one-second interval, so the button label counts down about once per
        // second.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onCodeInputChanged(String code) {
        // A shorter input does not clear smsCode; submission is guarded by the length check in
        // onClick instead.
        if (code.length() == 6)
            smsCode = code;

        // Example: pressing finish with five digits stores codeLength 5 and shows an error, and
        // typing the sixth digit gives length 6, which differs, so the error is cleared.
        if (codeLength != code.length()) {
            errorText.setText("");
        }
    }

    private void sendSmsCode() {
        //开始倒计时
        countDownTimer.start();
        try {
            Map<String, String> map = new HashMap<>();
            // The account goes out encrypted under "encout" with "pet" set to 0.
            String str = EncryptUtils.encrypt(account);
            map.put("encout", str);
            map.put("pet", String.valueOf(0));
            // The server reply arrives later in showSmsCodeSent or onFail.
            presenter.sendSmsCode(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        // getStringExtra returns null when the extra is missing.
        account = intent.getStringExtra("account");
        password = intent.getStringExtra("password");
    }

    @SuppressLint("LongLogTag")
    @Override
    public void showRegistered(DataBean data) {
        ToastUtils.show(mContext, getString(R.string.registeredSuccessfully), 0);
        data.getUserId();
        Log.e(TAG, "onUserRegisterSuccess: 用户注册成功");
        boolean update = data.isNeedUpdate();
        data.getStatus();

        // Long.valueOf throws NumberFormatException for a non-numeric session token or user id,
        // and nothing here catches it.
        UserBean userBean = new UserBean(data.getBirthday(), data.getEmail(), data.getGender(), data.getHeadImg(),
                data.getHeadImgSmall(), data.getHeight(), data.getMobilePhone(),
                data.getNickName(), Long.valueOf(data.getSessionToken()), data.getStatus(), false, update, Long.valueOf(data.getUserId()));
        //保存参数
        userPrefs = new PreferenceHelper(mContext, "userInfo");
        // The session token and user id are written to the "userInfo" preferences before the
        // database row.
        userPrefs.put("sessionToken", data.getSessionToken());
        userPrefs.put("userId", data.getUserId());
        org.greenrobot.greendao.AbstractDao userDao = AppConfig.getInstance().getDatabase().getUserBeanDao();
        // deleteAll before insertOrReplace leaves the new user as the only row in the table.
        userDao.deleteAll();
        userDao.insertOrReplace(userBean);
        // The shared request parameters are rebuilt after the new session is stored.
        HttpFacade.getConfig().setCommonParams(CommonParams.getInstance().getCommonParams(mContext));
        //更新用户数据
        if (true == update) {
            // This activity is not finished on this branch, so back returns to it from the profile
            // screen.
            startActivity(new Intent(this, PerfectUserDataActivity.class));
        } else {
            Intent intent = new Intent(mContext, MainActivity.class);
            // CLEAR_TOP with finish removes this screen when going to the main screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    @SuppressLint("LongLogTag")
    @Override
    public void showSmsCodeChecked(DataBean t) {
        //验证码验证成功
        Log.e(TAG, "验证码验证成功");
        // The check flag, not the call's success, decides whether the code was correct.
        if (t.isCheckFlag()) {
            // Account verification runs only after the server accepts the code; its reply arrives
            // in showRequestToken.
            checkAccount();
        } else {
            errorText.setText(getString(R.string.verificationCode_error));
        }
    }

    @Override
    public void onFail(Throwable e) {
        // Any failed request in the chain shows its message in the same error field used for input
        // errors.
        errorText.setText(e.getMessage());
    }

    @Override
    public void showRequestToken(DataBean list) {
        // The token from the account check is used right away as the salt for the password in
        // registration.
        registerUser(list.getRequestToken());
    }

    private void registerUser(String token) {
        try {
            Map<String, String> map = new HashMap<>(8);
            // The country code comes from the device locale, not from the account.
            String country = getResources().getConfiguration().locale.getCountry();
            map.put("deviceType", "0");
            map.put("country", country);
            // An account that fails the email check is sent as a mobile phone number.
            if (RegexUtils.isEmail(account)) {
                map.put("email", account);
            } else {
                map.put("mobilePhone", account);
            }
            // The encrypted password plus token is sent; the field keeps the plain password
            // after this call.
            String encryptedPassword = EncryptUtils.encrypt(password.concat(token));
            map.put("password", encryptedPassword);
            map.put("registerApp", String.valueOf(0));
            // Brand and model are joined with no separator.
            map.put("registerDevice", DeviceUtils.getDeviceBrand() + DeviceUtils.getDeviceModel());
            // Version name and code are joined directly, so name "1.2.0" and code 15 give
            // "1.2.015".
            map.put("registerVersion", AppInfoUtils.getVersionName(mContext) + String.valueOf(AppInfoUtils.getVersionCode(mContext)));

            presenter.register(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void showSmsCodeSent(DataBean data) {
        Log.e(TAG, "onUserSendSmsSuccess: 验证码接收");
    }

    @Override
    protected ReportPresenter createPresenter() {
        return new ReportPresenter(new UserModel());
    }

    private void submitVerificationCode() {
        // Unlike sendSmsCode, the account is sent here unencrypted, together with the code
        // captured in smsCode.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("account", account);
            map.put("smsCode", smsCode);
            presenter.checkSmsCode(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAccount() {
        try {
            Map<String, String> map = new HashMap<>(2);
            map.put("account", account);
            // The reply, carrying the request token, comes back in showRequestToken.
            presenter.loadRequestToken(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.verification_finish_btn) {
            // A null text shows the fill-in prompt instead of the wrong-code message.
            if (codeView.getText() == null) {
                errorText.setText(getString(R.string.PleaseFillVerificationCode));
                return;
            }
            codeLength = codeView.getText().length();
            // Anything other than exactly six characters is rejected locally without a server
            // call.
            if (codeLength != 6) {
                errorText.setText(getString(R.string.verificationCode_error));
                return;
            }
            submitVerificationCode();
        } else if (id == R.id.time_btn) {
            // The label equals the "once again" text only after onFinish, because onTick keeps
            // replacing it with a seconds count.
            if (getResources().getString(R.string.onceAgain).equals(timeButton.getText().toString().trim())) {
                sendSmsCode();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (null != countDownTimer) {
            // Cancelling stops later ticks from touching views of a destroyed activity.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    // Countdown shown on the resend button
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // The final label change is posted to the UI thread; onTick updates the button
            // directly.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeButton.setText(getResources().getString(R.string.onceAgain));
                    timeButton.setEnabled(true);
                    timeButton.setTextColor(getResources().getColor(R.color.color_F55B5B));
                }
            });
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button again and greys it out while the seconds count down.
            timeButton.setEnabled(false);
            timeButton.setText((millisUntilFinished / 1000) + "s");
            timeButton.setTextColor(getResources().getColor(R.color.color_999999));
        }
    }
}
