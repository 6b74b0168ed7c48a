/*
 * Binds a mobile number and a new password to the signed-in user through TaskPresenter over
 * UserRemote. The get-code button validates the number and asks whether it is already registered.
 * Only when it is not does it start a 60-second countdown and request an SMS code. The finish
 * button validates number, code and password, then chains three calls: the code is checked, a
 * request token is fetched, and the password salted with that token is sent with the number. On
 * success the first stored user row gets the new number and the screen closes, routing to the main
 * screen when opened from account management.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.RegexUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineOrderContract;
import com.dralerex.bodivis.android.module_mine.model.UserRemote;
import com.dralerex.bodivis.android.module_mine.presenter.TaskPresenter;

import org.greenrobot.greendao.AbstractDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/mine/BindingPhoneActivity")
public class BindingPhoneActivity extends BaseActivity<MineOrderContract.Listener, TaskPresenter> implements MineOrderContract.Listener, View.OnClickListener {

    //验证码倒计时控件
    private CircleButton getCodeButton;
    private ClearEditText accountEditText, codeEditText, passwordEditText;
    private ImageView passwordToggleIcon;
    private CircleButton finishButton;
    /**
     * Created in initViews, then cancelled and cleared in onDestroy so ticks stop touching the
     * button once the screen is gone.
     */
    private CodeCountDownTimer countDownTimer;
    private boolean passwordVisible = false;
    /**
     * Filled in onClick and read later by the asynchronous request chain, so they hold the values
     * from the most recent click.
     */
    private String account, smsCode, password;
    private Intent intent;
    //跳过从账号管理过来的修改手机号的动作
    private TextView skipButton;

    //从账号管理过来的，判断标志，控制返回时返回地点
    @Autowired(name = "isFormAccountMg")
    boolean fromAccountManage;
    /**
     * Filled by ARouter from the "userId" extra (0 without one: the injector unboxes it). bindPhone
     * takes the id from UserManager instead.
     */
    @Autowired
    Long userId = 0L;

    @Override
    protected boolean isCenter() {
        return true;
    }

    /**
     * First step of the finish chain; the server's answer arrives in onSmsCodeChecked.
     */
    private void verifySmsCode() {
        // 请求服务器校验验证码
        try {
            Map<String, String> checkMap = new HashMap<>(8);
            checkMap.put("account", account);
            checkMap.put("smsCode", smsCode);
            presenter.submitSmsCodeCheck(checkMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        accountEditText = (ClearEditText) findViewById(R.id.bind_input_Tel_et);
        EditTextSetHint(getString(R.string.Tel), (int) getResources().getDimension(R.dimen.sp_10), accountEditText);
        codeEditText = (ClearEditText) findViewById(R.id.bind_input_code_et);
        EditTextSetHint(getString(R.string.verificationCode), (int) getResources().getDimension(R.dimen.sp_10), codeEditText);
        getCodeButton = (CircleButton) findViewById(R.id.bind_code_time_btn);
        getCodeButton.setOnClickListener(this);
        passwordEditText = (ClearEditText) findViewById(R.id.bind_input_pwd_et);
        EditTextSetHint(getString(R.string.passwordNubAlert), (int) getResources().getDimension(R.dimen.sp_10), passwordEditText);
        passwordToggleIcon = (ImageView) findViewById(R.id.bind_reset_hidden_pwd_iv);
        passwordToggleIcon.setOnClickListener(this);
        finishButton = (CircleButton) findViewById(R.id.bind_finish_btn);
        finishButton.setOnClickListener(this);
        skipButton = findViewById(R.id.mToolBarRightBtn);
        skipButton.setOnClickListener(this);
        // 60000 ms with a 1000 ms interval gives roughly one tick per second for a minute, each
        // showing the remaining whole seconds on the get-code button.
        countDownTimer = new BindingPhoneActivity.CodeCountDownTimer(60000, 1000);
    }


    @Override
    public void onSmsCodeChecked(DataBean result) {
        // Only a positive check continues to the token request; otherwise the chain stops with a
        // toast and the user can retry.
        if (result.isCheckFlag()) {
            requestToken();
        } else {
            ToastUtils.showToast(mContext, getResources().getString(R.string.verificationCode_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setTitle(getString(R.string.bindingTel));
        // Injection fills fromAccountManage and userId from the extras before the views are set
        // up.
        ARouter.getInstance().inject(this);
        initViews();
        // The flag is read again from the same extra with false as default, and this value is the
        // one the rest of the screen uses.
        fromAccountManage = getIntent().getBooleanExtra("isFormAccountMg", false);
        // Outside account management the skip button keeps its layout text and its click does
        // nothing.
        if (fromAccountManage) {
            //从账号管理进来时显示跳过
            skipButton.setText(getString(R.string.skip));
        }
    }

    /**
     * Nothing happens on send success because the countdown was already started before the
     * request.
     */
    @Override
    public void onSmsCodeSent(DataBean result) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bind_code_time_btn) {//点击获取验证码
            // Stored in the field because checkPhoneRegistered and sendSmsCode read it later.
            account = accountEditText.getText().toString().trim();
            if (!validatePhone(account)) {
                return;
            }
            checkPhoneRegistered();
        } else if (id == R.id.bind_reset_hidden_pwd_iv) {//切换密码显隐图标
            // The branch is chosen from the flag before it is flipped: starting from false, the
            // first click masks the text, shows the closed eye, then sets the flag to true.
            if (passwordVisible) {
                //密码显示
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_open, passwordToggleIcon);//显示-睁开的眼睛
                passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                //密码隐藏
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_close, passwordToggleIcon);//隐藏-闭着的眼睛
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
            passwordEditText.postInvalidate();
            //光标始终在最后
            Editable pwdText = passwordEditText.getText();
            // Puts the cursor back after the last character once the transformation has changed.
            if (pwdText != null && pwdText instanceof Spannable) {
                Spannable spanText = pwdText;
                Selection.setSelection(spanText, pwdText.length());
            }
        } else if (id == R.id.bind_finish_btn) {//点击完成按钮
            // The password is not trimmed, so leading or trailing spaces count toward its length
            // and are sent.
            password = passwordEditText.getText().toString();
            account = accountEditText.getText().toString().trim();
            smsCode = codeEditText.getText().toString().trim();

            if (!validatePhone(account)) {
                return;
            }

            // Checks run in order and stop at the first failure with one toast; for example, a
            // 5-digit code passes the empty check and then fails the length check with the
            // code-error toast.
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.showToast(mContext, getString(R.string.PleaseFillVerificationCode), Toast.LENGTH_SHORT);
                return;
            }
            if (smsCode.length() != 6) {
                ToastUtils.showToast(mContext, getString(R.string.verificationCode_error), Toast.LENGTH_SHORT);
                return;
            }

            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast(mContext, getString(R.string.passwordNotNull), Toast.LENGTH_SHORT);
                return;
            }
            // A 6-character password passes, while 5 characters shows the password alert.
            if (password.length() < 6) {
                ToastUtils.showToast(mContext, getString(R.string.passwordAlert), Toast.LENGTH_SHORT);
                return;
            }
            verifySmsCode();
        } else if (id == R.id.mToolBarRightBtn) {
            //从账号管理来的，跳过修改
            if (fromAccountManage) {
                // Skipping leaves without binding and opens the registration-success route flagged
                // as coming from account management.
                ARouter.getInstance().build("/main/RegistSuccessActivity").withBoolean("isFormAccountMg", true).navigation();
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFail(Throwable tr) {
        // Errors are left to BaseActivity; no view on this screen shows them.
        super.onFail(tr);
    }

    @Override
    public void onMobilePhoneBound(DataBean result) {
        if (result.isBindFlag()) {
            LogUtils2.debug("绑定结果" + result.getStatusInfo());
            ToastUtils.showToast(mContext, getResources().getString(R.string.BindingSuccess), Toast.LENGTH_SHORT);

            //更新数据库数据
            AbstractDao dao = AppConfig.getInstance().getDatabase().getUserDao();
            List<UserBean> users = dao.loadAll();
            // With no stored user the method returns before setResult and finish, so the screen
            // stays open after the success toast.
            if (users == null || users.isEmpty()) {
                return;
            }
            // Only the first row returned by loadAll gets the new number.
            UserBean bean = users.get(0);
            //更新手机号
            bean.setMobilePhone(account);
            //更新数据库对象
            dao.update(bean);

            // The caller sees 888 as the result code whichever way the screen is left.
            setResult(888);
            if (fromAccountManage) {
                //如果从账号管理来的，跳转到主页
                ARouter.getInstance().build("/main/MainActivity").withInt("position", 3).navigation();
            }
            finish();
        } else {
            ToastUtils.showToast(mContext, getString(R.string.BindingFailed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestTokenLoaded(DataBean result) {
        //获取到服务器的requestToken
        String requestToken = result.getRequestToken();
        // An empty token ends the chain without a bind request or any message.
        if (!TextUtils.isEmpty(requestToken)) {
            bindPhone(requestToken);
        }
    }


    @Override
    protected TaskPresenter createPresenter() {
        return new TaskPresenter(new UserRemote());
    }

    /**
     * 校验电话是否正确
     *
     * @param phone: 电话号码
     * @return true:电话号码正确
     */
    public boolean validatePhone(String phone) {
        // An empty number and one that RegexUtils rejects get different toasts; both make the
        // caller return early.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mContext, getString(R.string.pleaseInputPhone), Toast.LENGTH_SHORT);
            return false;
        }
        if (!RegexUtils.isMobilePhone(phone)) {
            ToastUtils.showToast(mContext, getString(R.string.PleaseEnterCorrectAccount), Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onMobilePhoneChecked(DataBean result) {
        // A true check flag means the number already belongs to an account, so no code is sent and
        // no countdown starts.
        if (result.isCheckFlag()) {
            //账号已存在
            ToastUtils.showToast(mContext, getResources().getString(R.string.TheAccountHasBeenRegistered), Toast.LENGTH_SHORT);
        } else {
            //获取验证码
            sendSmsCode();
        }
    }

    //发送验证码
    private void sendSmsCode() {
        //开始倒计时
        countDownTimer.start();
        // 请求服务器获取验证码
        try {
            // The countdown is started before this request, so it runs even if building or sending
            // the request fails.
            Map<String, String> smsCodeMap = new HashMap<>(8);
            // The account goes out encrypted under the key encout, while the other requests send
            // it as entered.
            smsCodeMap.put("encout", EncryptUtils.encrypt(account));
            smsCodeMap.put("pet", String.valueOf(3));
            presenter.submitSmsCodeSend(smsCodeMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //检查账号是否注册过,如果注册过，不执行触发验证码
    private void checkPhoneRegistered() {
        try {
            Map<String, String> checkMap = new HashMap<>(8);
            checkMap.put("mobilePhone", account);
            // The reply arrives in onMobilePhoneChecked, which decides whether to send the code.
            presenter.submitMobilePhoneCheck(checkMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //绑定号码
    private void bindPhone(String requestToken) {
        try {
            Map<String, String> bindMap = new HashMap<>(2);
            bindMap.put("mobilePhone", account);
            // 密码加盐
            password = EncryptUtils.encrypt(password.concat(requestToken));
            bindMap.put("password", password);
            bindMap.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
            presenter.submitMobilePhoneBind(bindMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestToken() {
        try {
            Map<String, String> checkMap = new HashMap<>(8);
            checkMap.put("account", account);
            // The reply arrives in onRequestTokenLoaded, which passes a non-empty token on to
            // bindPhone.
            presenter.submitRequestTokenQuery(checkMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 定时器
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture,
                                  long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is enabled again with the retry text in red.
            getCodeButton.setText(R.string.onceAgain);
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.color_F55B5B));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and grey, so no new code can be requested
            // mid-countdown.
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.color_999999));
            // Integer division drops the fraction: 59400 ms left shows 59s.
            getCodeButton.setText(((millisUntilFinished / 1000)) + "s");
        }
    }
}
