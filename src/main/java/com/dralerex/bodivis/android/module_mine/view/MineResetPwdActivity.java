/*
 * Collects a new password twice, checks it, and then runs the presenter's token-then-submit
 * exchange for the account passed in the intent. The password and account fields carry the input
 * from onClick, through the asynchronous token reply, into the submit methods. Each eye icon
 * toggles its own field between masked and plain text. Server failures appear as toasts.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.RegexUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineAccountContract;
import com.dralerex.bodivis.android.module_mine.model.PasswordModel;
import com.dralerex.bodivis.android.module_mine.presenter.AccountPresenter2;

import java.util.HashMap;
import java.util.Map;

/**
 * Reset flow: Save validates the input, then requestPasswordReset sends the account to get a
 * token. onRequestTokenLoaded encrypts the password with that token and submits it by email or by
 * phone. Both result callbacks show a toast and finish, whether or not the change succeeded.
 */
public class MineResetPwdActivity extends BaseActivity<MineAccountContract.Listener,AccountPresenter2>
        implements MineAccountContract.Listener, View.OnClickListener {

    private ClearEditText newPasswordInput;
    private ImageView newEyeToggle;
    private ClearEditText confirmPasswordInput;
    private ImageView confirmEyeToggle;
    private CircleButton saveButton;

    /**
     * Each flag flips on every tap of its eye icon; onClick shows which state each value leads to.
     */
    private boolean isNewPwdVisible = false;
    private boolean isConfirmPwdVisible = false;
    /**
     * Holds the trimmed input from onClick until a submit method overwrites it with the encrypted
     * value sent to the server.
     */
    private String password;
    /**
     * Email address or mobile number from the launching intent's "account" extra. It is null when
     * the extra is missing.
     */
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_reset_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.resetPassword));
        initViews();
        readAccount();
    }

    @Override
    protected AccountPresenter2 createPresenter() {
        return new AccountPresenter2(new PasswordModel());
    }

    /**
     * 初始化控件
     */

    private void initViews() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        newPasswordInput = (ClearEditText) findViewById(R.id.input_pwd_et);
        // The hint size comes from the sp_10 dimension, cast to whole pixels.
        EditTextSetHint(getString(R.string.newPasswordNubAlert),(int) getResources().getDimension(R.dimen.sp_10), newPasswordInput);
        newEyeToggle = (ImageView) findViewById(R.id.reset_hidden_pwd_iv);
        newEyeToggle.setOnClickListener(this);
        confirmPasswordInput = (ClearEditText) findViewById(R.id.input_pwd_again_et);
        EditTextSetHint(getString(R.string.confirmPassword), (int) getResources().getDimension(R.dimen.sp_10),confirmPasswordInput);
        confirmEyeToggle = (ImageView) findViewById(R.id.reset_hidden_pwd_iv2);
        confirmEyeToggle.setOnClickListener(this);
        saveButton = (CircleButton) findViewById(R.id.reset_save_btn);
        saveButton.setOnClickListener(this);
    }

    //读取传入的用户账号
    private void readAccount() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
    }

    @Override
    public void onRequestTokenLoaded(DataBean dataBean) {
        // The token comes from the reply to requestPasswordReset and is mixed into the password
        // before encryption.
        String requestToken = dataBean.getRequestToken();

        // Accounts that match the email pattern go through submitForgottenPasswordReset. Everything else is
        // sent as a mobile number with the stored userId.
        if (RegexUtils.isEmail(account)){
            submitPasswordByAccount(requestToken);
        } else {
            submitPasswordByPhone(requestToken);
        }


    }

    public void submitPasswordByAccount(String requestToken) {
        try{
            Map<String, String> params = new HashMap<>(8);
            params.put("account", account);
            // The token is appended, so password "abc123" with token "t9" is encrypted as
            // "abc123t9". The field is overwritten, so from here on it holds the encrypted value.
            password = EncryptUtils.encrypt(password.concat(requestToken));
            params.put("password", password);

            presenter.submitForgottenPasswordReset(params,mContext);
        }catch (Exception e){
            // Any exception, including one from encryption, is only printed. No request is sent
            // and no toast appears, so the screen stays open.
            e.printStackTrace();
        }
    }

    public void submitPasswordByPhone(String requestToken) {
        try{
            Map<String, String> params = new HashMap<>(8);
            params.put("mobilePhone", account);
            password = EncryptUtils.encrypt(password.concat(requestToken));
            params.put("password", password);
            // userId comes from the "userInfo" preferences, not from the intent.
            params.put("userId", String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId") ));

            // The reply goes to onPasswordChangeResult, not to onForgottenPasswordResetResult.
            presenter.submitPasswordChange(params, mContext);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onForgottenPasswordResetResult(DataBean dataBean) {

        // This checks the forgot-password flag, while the phone path's callback checks the change
        // flag. Either way the screen finishes.
        if (dataBean.isForgetPwFlag()) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.changeSuccess),Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(mContext,  getResources().getString(R.string.changeFailure),Toast.LENGTH_SHORT);
        }
        finish();
    }

    private void requestPasswordReset() {
        try{
            Map<String, String> params = new HashMap<>(2);
            // Only the account is sent; the password stays on the device until the token arrives.
            params.put("account", account);
            //传账号请求token
            presenter.submitRequestTokenQuery(params, mContext);
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onPasswordChangeResult(DataBean dataBean) {

        if (dataBean.isChangePwFlag()) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.changeSuccess), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.showToast(mContext, getResources().getString(R.string.changeFailure), Toast.LENGTH_SHORT);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_hidden_pwd_iv) {
            // The flag starts false, so the first tap takes the else branch, masks the text with
            // the closed-eye icon and sets the flag true. The next tap shows plain text with the
            // open-eye icon and sets the flag back to false, so true means the next tap reveals
            // the text.
            if (isNewPwdVisible) {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_open, newEyeToggle);
                newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_close, newEyeToggle);
                newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isNewPwdVisible = !isNewPwdVisible;
            newPasswordInput.postInvalidate();
            // 切换后将EditText光标置于末尾
            Editable text = newPasswordInput.getText();
            if (text != null && text instanceof Spannable) {
                Selection.setSelection(text, text.length());
            }
        } else if (id == R.id.reset_hidden_pwd_iv2) {
            // Same toggle for the confirm field, using its own flag.
            if (isConfirmPwdVisible) {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_open, confirmEyeToggle);
                confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_close, confirmEyeToggle);
                confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isConfirmPwdVisible = !isConfirmPwdVisible;
            confirmPasswordInput.postInvalidate();
            // 切换后将EditText光标置于末尾
            Editable text = confirmPasswordInput.getText();
            if (text != null && text instanceof Spannable) {
                Selection.setSelection(text, text.length());
            }
        } else if (id == R.id.reset_save_btn) {
            // Checks run in this order: both fields are non-empty, the new one has at least 6
            // characters after trimming, and both are equal. For example, "abc12" stops at the
            // length check, and "abc123" with "abc124" stops at the mismatch check. The password
            // field is set before the checks, but only passing input reaches requestPasswordReset.
            String password_New = newPasswordInput.getText().toString().trim();
            password = password_New;
            String password_Again = confirmPasswordInput.getText().toString().trim();
            if (TextUtils.isEmpty(password_New) || TextUtils.isEmpty(password_Again)) {
                ToastUtils.showMessage(mContext, getString(R.string.passwordNotNull));
                return;
            }
            if (password_New.length() < 6) {
                ToastUtils.showMessage(mContext, getString(R.string.passwordAlert));
                return;
            }
            if (!password_New.equals(password_Again)) {
                ToastUtils.showMessage(mContext, getString(R.string.passwordMismatch));
                return;
            }
            requestPasswordReset();
        }
    }

    @Override
    public void onFail(Throwable throwable) {
        // Only ServerException messages are shown. The base handler is not called, so other
        // throwables produce no message from this method.
        if (throwable instanceof ServerException) {
            ToastUtils.showMessage(mContext, ((ServerException) throwable).getMsg());
        }
    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
