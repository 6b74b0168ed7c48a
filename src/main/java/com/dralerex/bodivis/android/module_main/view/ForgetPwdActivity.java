/*
 * Runs the forgot-password flow on one screen: the send-code button validates the typed account,
 * asks the presenter whether the account exists, and only when showMobilePhoneChecked gets a
 * positive flag starts the 60-second countdown and requests an SMS code. The reset button
 * validates the account and a six-character code and asks the presenter to check the code; a
 * positive result in showSmsCodeChecked opens ResetPwdActivity with the account. The account field
 * is rewritten from the input on every button press and shared by all requests. Server failures
 * reach onFail, which writes ServerException messages to the error text.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.bodivis.mvp_annotation.MethodName;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.RegexUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.account.PhoneVerifyModel;
import com.dralerex.bodivis.android.module_main.contract.AccountContract;
import com.dralerex.bodivis.android.module_main.presenter.AdPresenter;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity
        extends
        BaseActivity<AccountContract.View2, AdPresenter>
        implements
        AccountContract.View2, View.OnClickListener {
    private TextView titleText;
    private TextView errorText;
    private ClearEditText accountEdit;
    private ClearEditText verCodeEdit;

    private CircleButton timeButton;
    private CircleButton resetButton;

    private Intent intent;
    private ResendTimer timer;

    private String account = "";
    private String smsCode = "";

    private String language;


    /**
     * Request names are declared through the MethodName annotation with a path and url; this class
     * neither assigns nor reads these fields itself.
     */
    @MethodName(path = "user", url = "sdmbEil")
    String sendSmsMethod;
    @MethodName(path = "user", url = "checkSmsCode")
    String checkSmsMethod;
    @MethodName(path = "user", url = "checkMobilePhone", requestType = 1)
    String checkPhoneMethod;

    /**
     * Drives the resend button while a code is pending; it reads the activity's timeButton, so it
     * must not tick after the views are gone.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeButton.setText(getString(R.string.onceAgain));
            timeButton.setEnabled(true);
            // When the countdown ends the button is re-enabled with the "again" text and the
            // accent colour.
            timeButton.setTextColor(getResources().getColor(R.color.color_F55B5B));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            timeButton.setEnabled(false);
            timeButton.setTextColor(getResources().getColor(R.color.color_999999));
            // Integer division truncates, so 59500 ms left shows "59s"; each tick also keeps the
            // button disabled and grey.
            timeButton.setText((millisUntilFinished / 1000) + "s");
        }
    }

    private void initViews() {

        // The saved language is read once here and decides later whether a non-email account is
        // accepted by the send-code button.
        language = LanguageManager.getInstance().getSavedLanguage(mContext);

        // One Intent is created here and reused for every navigation to ResetPwdActivity.
        intent = new Intent();

        titleText = (TextView) findViewById(R.id.foget_title_tv);

        errorText = (TextView) findViewById(R.id.forget_error_tv);
        errorText.setOnClickListener(this);

        accountEdit = (ClearEditText) findViewById(R.id.forget_account_et);
        accountEdit.setOnClickListener(this);

        verCodeEdit = (ClearEditText) findViewById(R.id.forget_ver_et);
        verCodeEdit.setOnClickListener(this);

        timeButton = (CircleButton) findViewById(R.id.forget_time_btn);
        timeButton.setOnClickListener(this);

        resetButton = (CircleButton) findViewById(R.id.forget_reset_btn);
        resetButton.setOnClickListener(this);
        EditTextSetHint(getString(R.string.PhoneOrEmailBodivis), (int) getResources().getDimension(R.dimen.sp_10), accountEdit);
        accountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        EditTextSetHint(getString(R.string.verificationCode), (int) getResources().getDimension(R.dimen.sp_10), verCodeEdit);

        // A 60000 ms countdown with 1000 ms ticks, started by sendSmsCode.
        timer = new ResendTimer(60000, 1000);
    }

    @Override
    public void showSmsCodeSent(DataBean obj) {

    }

    @Override
    public void showSmsCodeChecked(DataBean obj) {
        if (obj.isCheckFlag()){
            // A positive check flag opens ResetPwdActivity with the trimmed account; this screen
            // is not finished, so it stays on the back stack.
            intent.setClass(mContext, ResetPwdActivity.class);
            intent.putExtra("account", account);
            startActivity(intent);
        }else {
            errorText.setText(getString(R.string.verificationCode_error));
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // The countdown starts before the request map is built, so it runs even when encryption
        // throws and the request is never sent.
        timer.start();
        try {
            Map<String, String> map = new HashMap<>(8);
            // The account is encrypted before sending and goes under the "encout" key with "pet"
            // fixed to "1".
            map.put("encout", EncryptUtils.encrypt(account));
            map.put("pet", String.valueOf(1));
            presenter.sendSmsCode(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 校验账号
     */
    private void checkAccountExists() {
        try {
            Map<String, String> map = new HashMap<>(8);
            // An email account is sent under both "email" and "mobilePhone"; anything else only
            // under "mobilePhone".
            if (RegexUtils.isEmail(account)) {
                map.put("email", account);
            }
            map.put("mobilePhone", account);
            presenter.checkMobilePhone(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMobilePhoneChecked(DataBean obj) {
        if (obj.isCheckFlag()) {
            // The SMS code is requested only after the server confirms the account, and the
            // previous error text is cleared.
            sendSmsCode();
            errorText.setText("");
        } else {
            errorText.setText(R.string.UserDoesnNotExist);

        }
    }

    /**
     * 验证账号
     *
     * @param result
     */
    public void validateAccount(String result) {
        // Accepts the value when it matches either the mobile or the email pattern; any other
        // value gets the account alert and returns early.
        if (RegexUtils.isMobile(result) || RegexUtils.isEmail(result)) {

        } else {
            errorText.setText(getString(R.string.accountAlert));
            return;
        }
        if (TextUtils.isEmpty(result)) {
            String language = LanguageManager.getInstance().getSavedLanguage(mContext);
            if (LanguageManager.isWesternLanguage(language)) {
                errorText.setText(getString(R.string.pleaseInputPhoneAndEmail));
            }else {
                errorText.setText(getString(R.string.pleaseInput) + getString(R.string.PhoneOrEmail));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_error_tv:

                break;
            case R.id.forget_account_et:

                break;
            case R.id.forget_ver_et:

                break;
            case R.id.forget_time_btn:
                // The account is re-read and trimmed on each press, overwriting the value used by
                // later requests.
                account = accountEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    errorText.setText(getString(R.string.PleaseEnterTheCorrectAccount));
                    return;

                } else if (!"zh".equals(language) && !RegexUtils.isEmail(account)) {
                    errorText.setText(getString(R.string.PleaseEnterTheCorrectAccount));
                } else {
                    checkAccountExists();
                }
                break;
            case R.id.forget_reset_btn: // 密码重置

                // Unlike the send-code path, the reset path requires a mobile or email format
                // regardless of language.
                account = accountEdit.getText().toString().trim();
                smsCode = verCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {

                    errorText.setText(getString(R.string.PleaseEnterTheCorrectAccount));
                    return;
                } else if (RegexUtils.isMobile(account) || RegexUtils.isEmail(account)) {

                } else {
                    errorText.setText(getString(R.string.PleaseEnterTheCorrectAccount));
                    return;
                }

                if (TextUtils.isEmpty(smsCode)) {
                    errorText.setText(getString(R.string.PleaseFillVerificationCode));
                    return;
                } else if (smsCode.length() != 6) {
                    errorText.setText(getString(R.string.verificationCode_error));
                    return;
                }
                submitReset();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from touching the destroyed views.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    protected AdPresenter createPresenter() {
        // The presenter is built on PhoneVerifyModel and answers through the View2 callbacks
        // above.
        return new AdPresenter(new PhoneVerifyModel());
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
        // Only ServerException messages are shown in the error text; other errors are handled only
        // by the base class.
        if (e instanceof ServerException) {
            errorText.setText(((ServerException) e).getMsg());
        }
    }

    /**
     * 密码重置
     */
    private void submitReset() {
        try {
            Map<String, String> map = new HashMap<>(8);
            // Sends the account and entered code to the code-check request; the answer arrives in
            // showSmsCodeChecked.
            map.put("account", account);
            map.put("smsCode", smsCode);
            presenter.checkSmsCode(map, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
