/*
 * First step of changing the password: the user must confirm a verification code sent to their
 * stored account before MineResetPwdActivity opens. initView takes the first stored UserBean and
 * uses its phone as the account when the saved language is "zh", otherwise its email. The code
 * button starts a one-minute countdown and requests a code; the next button checks the typed code
 * and sends it for checking. onSmsCodeChecked either forwards the account to the reset screen or
 * shows an error. The countdown lives from initViews until onDestroy cancels it.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.RegexUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineTokenContract;
import com.dralerex.bodivis.android.module_mine.model.SmsModel;
import com.dralerex.bodivis.android.module_mine.presenter.CategoryPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenter reports results through the MineTokenContract.Listener callbacks, and clicks on
 * both buttons arrive through View.OnClickListener.
 */
public class ModifyPasswordActivity extends BaseActivity<MineTokenContract.Listener, CategoryPresenter>
        implements MineTokenContract.Listener, View.OnClickListener {

    /**
     * Created in initViews and set to null in onDestroy after being cancelled.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * Created in initView and reused by onSmsCodeChecked to open the reset screen.
     */
    private Intent intent;
    private String mobilePhone;
    private String maskedPhone;
    /**
     * The phone number or the email, depending on the saved language. It is used both to request
     * and to check the code, and it is passed on to the reset screen.
     */
    private String account;
    /**
     * Set on the next click, then read by verifySmsCode when it builds the check request.
     */
    private String smsCode;

    private ClearEditText codeInput;
    private CircleButton codeTimeButton;
    private CircleButton nextButton;
    private TextView accountView;

    private void initViews() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        // Shows the account first. A mobilePhone of at least 11 characters then replaces it with the masked form.
        accountView = findViewById(R.id.input_Tel_et);
        accountView.setText(account);
        if (!TextUtils.isEmpty(mobilePhone) && mobilePhone.length() >= 11) {
            // Keeps characters 0–2 and 7–10, so "12345678901" is shown as "123****8901"; anything
            // past the 11th character is dropped.
            maskedPhone = mobilePhone.substring(0, 3) + "****" + mobilePhone.substring(7, 11);
            accountView.setText(maskedPhone);
        }

        codeInput = findViewById(R.id.input_verificationCode_et);
        EditTextSetHint(getString(R.string.verificationCode), (int) getResources().getDimension(R.dimen.sp_10), codeInput);
        codeTimeButton = findViewById(R.id.code_time_btn);
        codeTimeButton.setOnClickListener(this);

        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        // 60,000 ms in total with one tick per second, which drives the text of the resend button.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.modifyPassword));
        try {
            String languageSaved = LanguageManager.getInstance().getSavedLanguage(mContext);
            intent = new Intent();
            // An empty user table makes get(0) throw. The Throwable catch then calls finish(),
            // which only schedules closing, so initViews still runs below.
            UserBean userBean = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll().get(0);
            mobilePhone = userBean.getMobilePhone();
            String email = userBean.getEmail();

            // Only the exact language code "zh" selects the phone; every other saved language,
            // including none, uses the email.
            if ("zh".equals(languageSaved)) {
                account = mobilePhone;
            } else {
                account = email;
            }
        } catch (Throwable t) {
            finish();
        }
        initViews();
    }


    /**
     * 验证验证码
     */
    private void verifySmsCode(String account) {
        try {
            Map<String, String> campaignMap = new HashMap<>(8);
            campaignMap.put("account", account);  //手机号或邮箱
            campaignMap.put("smsCode", smsCode);  //验证码
            // Sends {"account": account, "smsCode": code}; the answer arrives in onSmsCodeChecked.
            presenter.submitSmsCodeCheck(campaignMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证手机号或邮箱
     *
     * @param account 手机号或邮箱号
     */
    public boolean isValidAccount(String account) {

        // Returns false with a toast both for an empty account and for one RegexUtils rejects;
        // only a non-empty, matching account returns true.
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(mContext, getString(R.string.pleaseInputPhone),0);
            return false;
        } else if (!RegexUtils.isValidAccount(account)) {
            ToastUtils.show(mContext, getString(R.string.PleaseEnterCorrectAccount),0);
            return false;
        }
        return true;
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode(String account) {
        // The countdown starts before the request is built, so the button is disabled for a minute
        // even if building or sending the request throws.
        countDownTimer.start();
        try {
            Map<String, String> campaignMap = new HashMap<>(8);
            // The account is passed through EncryptUtils.encrypt under "encout", and "pet" is sent
            // as the fixed value 1.
            campaignMap.put("encout", EncryptUtils.encrypt(account));
            campaignMap.put("pet", String.valueOf(1));
            presenter.submitSmsCodeSend(campaignMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so its callbacks can change codeTimeButton directly; it keeps the resend button
     * disabled until the minute runs out.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Makes the button clickable again and changes its label so a new code can be
            // requested.
            codeTimeButton.setText(R.string.onceAgain);
            codeTimeButton.setEnabled(true);  //可以点击按钮
            codeTimeButton.setTextColor(getResources().getColor(R.color.color_F55B5B));  //改变字体颜色
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeTimeButton.setEnabled(false); //倒计时过程中不可以点击按钮
            codeTimeButton.setTextColor(getResources().getColor(R.color.color_999999));
            // Integer division turns the remaining time into whole seconds, e.g. 42,700 ms shows
            // "42s".
            codeTimeButton.setText(millisUntilFinished / 1000 + "s");  //显示剩余秒数
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.code_time_btn) {
            requestSmsCode(account);

        } else if (id == R.id.next_btn) {
            // The trimmed code must have exactly six characters: "12345" gets the error toast and
            // "123456" is sent for checking.
            smsCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.show(mContext, getString(R.string.PleaseFillVerificationCode),0);
            } else if (smsCode.length() != 6) {
                ToastUtils.show(mContext, getString(R.string.verificationCode_error),0);
            } else {
                verifySmsCode(account);
            }
        }
    }

    @Override
    public void onSmsCodeChecked(DataBean bean) {
        if (bean.isCheckFlag()) {
            // Forwards the verified account to the reset screen. finish() then removes this step,
            // so going back does not return here.
            intent.setClass(mContext, MineResetPwdActivity.class);
            intent.putExtra("account", account);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.show(mContext, getString(R.string.verificationCode_error),0);
        }
    }

    @Override
    public void onSmsCodeSent(DataBean bean) {

    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops further ticks from touching the button after the activity is gone.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFail(Throwable throwable) {
        if (throwable instanceof ServerException) {
            ServerException exception = (ServerException) throwable;
            ToastUtils.show(mContext, exception.getMsg(),0);
        }
        super.onFail(throwable);
    }

    @Override
    protected CategoryPresenter createPresenter() {
        return new CategoryPresenter(new SmsModel());
    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
