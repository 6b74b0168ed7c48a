/*
 * Lets a user set a new password for the account named in the launching intent, using two server
 * round trips. A save click checks both entries, then requestToken asks the presenter for a
 * request token. showRequestToken passes that token to resetPassword, which hashes the password
 * joined with the token and sends it together with the account. showPasswordReset opens the login
 * screen on success or shows a failure toast, and onFail puts server error messages into the error
 * text.
 */
package com.dralerex.bodivis.android.module_main.view;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.EncryptUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.account.PasswordModel;
import com.dralerex.bodivis.android.module_main.contract.SettingsContract;
import com.dralerex.bodivis.android.module_main.presenter.ArticlePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity<SettingsContract.View2,ArticlePresenter> implements SettingsContract.View2, View.OnClickListener {

    private ClearEditText pwdEdit;
    private ImageView pwdEyeIcon;
    private ClearEditText pwdAgainEdit;
    private ImageView pwdAgainEyeIcon;
    /**
     * One Intent is reused for every navigation; setClass retargets it before each startActivity.
     */
    private Intent intent;
    private TextView errorText;
    private CircleButton saveButton;
    /**
     * The two flags start opposite, so the first tap on each eye icon acts differently: the first
     * field's icon reveals the text, while the second field's icon masks it.
     */
    private boolean pwdVisible = true;
    private boolean pwdAgainVisible = false;
    /**
     * Read from the "account" intent extra in loadAccount; null if the extra is absent.
     */
    private String account;
    /**
     * Holds the trimmed plain entry from a save click until resetPassword replaces it with the
     * hash.
     */
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        loadAccount();
    }


    private void initViews() {
        intent = new Intent();
        errorText = findViewById(R.id.reset_pwd_error_tv);
        errorText.setOnClickListener(this);
        pwdEdit = findViewById(R.id.reset_pwd_et);
        pwdEdit.setOnClickListener(this);
        pwdEyeIcon = findViewById(R.id.reset_hidden_pwd_iv);
        pwdEyeIcon.setOnClickListener(this);
        pwdAgainEdit = findViewById(R.id.reset_pwd_again_et);
        pwdAgainEdit.setOnClickListener(this);
        pwdAgainEyeIcon = findViewById(R.id.reset_hidden_pwd_iv2);
        pwdAgainEyeIcon.setOnClickListener(this);
        saveButton = findViewById(R.id.reset_pwd_save_btn);
        saveButton.setOnClickListener(this);

        // The hint size comes from a dimension resource, truncated to whole pixels by the int
        // cast.
        EditTextSetHint(getString(R.string.newPasswordNubAlert), (int) getResources().getDimension(R.dimen.sp_10), pwdEdit);
        EditTextSetHint(getString(R.string.confirmPassword), (int) getResources().getDimension(R.dimen.sp_10), pwdAgainEdit);

    }

    /**
     * First of two requests: fetch a request token for the account. The reply arrives in
     * showRequestToken, which goes on to resetPassword.
     */
    private void requestToken() {
        try {
            Map<String, String> params = new HashMap<>(2);
            params.put("account", account);
            // Anything thrown while sending is printed and swallowed, so the user sees no message
            // and no token reply follows.
            presenter.loadRequestToken(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void loadAccount() {
        account = getIntent().getStringExtra("account");
    }

    @Override
    public void showRequestToken(DataBean dataBean) {
        // The loadRequestToken reply carries the request token, which must be mixed into the
        // password hash.
        resetPassword(dataBean.getRequestToken());
    }

    @Override
    public void showPasswordReset(DataBean dataBean) {

        // The server's forgetPwFlag alone decides between success and failure; on success the
        // login screen opens before the toast.
        if(dataBean.isForgetPwFlag()) {
            intent.setClass(mContext, LoginActivity.class);
            startActivity(intent);
            ToastUtils.show(mContext, getResources().getString(R.string.changeSuccess), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(mContext, getResources().getString(R.string.changeFailure), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            intent.setClass(mContext, ForgetPwdActivity.class);
            startActivity(intent);
        } else if (id == R.id.reset_hidden_pwd_iv) {
            // The flag records the state before the tap: true switches to plain text with the
            // open-eye icon, false switches back to masked text, and the flag is then flipped.
            if (pwdVisible) {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_open,pwdEyeIcon);
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_close,pwdEyeIcon);
                pwdEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            pwdVisible = !pwdVisible;
            pwdEdit.postInvalidate();
            // 切换后将EditText光标置于末尾
            Editable pwdText = pwdEdit.getText();
            if (pwdText != null && pwdText instanceof Spannable) {
                Selection.setSelection(pwdText, pwdText.length());
            }
        } else if (id == R.id.reset_hidden_pwd_iv2) {
            if (pwdAgainVisible) {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_open,pwdAgainEyeIcon);
                pwdAgainEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
            } else {
                GlideUtils.loadResourceNoCache(R.drawable.icon_eye_close,pwdAgainEyeIcon);
                pwdAgainEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
            }
            pwdAgainVisible = !pwdAgainVisible;
            pwdEdit.postInvalidate();
            // 切换后将EditText光标置于末尾
            Editable pwdAgainText = pwdAgainEdit.getText();
            if (pwdAgainText != null && pwdAgainText instanceof Spannable) {
                Selection.setSelection(pwdAgainText, pwdAgainText.length());
            }
        } else if (id == R.id.reset_pwd_save_btn) {
            // Trimming drops surrounding spaces, so "  abc123  " is stored as "abc123" and counts
            // as six characters.
            password = "" + pwdEdit.getText().toString().trim();
            String pwdAgain = "" + pwdAgainEdit.getText().toString().trim();
            // The checks run in order (empty, shorter than six, mismatch) and only the first
            // failure is shown. For example, "12345" and "54321" report the length rule rather
            // than the mismatch, and a token is requested only when all three checks pass.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(pwdAgain)) {
                errorText.setText(getString(R.string.passwordNotNull));
            } else if (password.length() < 6 || pwdAgain.length() < 6) {
                errorText.setText(getString(R.string.passwordAlert));
            } else if (!password.equals(pwdAgain)) {
                errorText.setText(getString(R.string.passwordMismatch));
            } else {
                requestToken();
            }
        }
    }

    @Override
    public void onFail(Throwable t) {
        // Only ServerException carries a message to show; any other failure leaves the screen
        // unchanged.
        if(t instanceof ServerException){
            errorText.setText(((ServerException) t).getMsg());
        }
    }

    @Override
    protected ArticlePresenter createPresenter() {
        return new ArticlePresenter(new PasswordModel());
    }

    /**
     * 重置密码
     */
    public void resetPassword(String requestToken){
        try {
            Map<String, String> params = new HashMap<>(8);
            params.put("account", account);
            // The hash covers the plain password followed by the token, e.g. "abc123" with token
            // "t9" becomes encrypt("abc123t9"). Because every save click reads the field into
            // password before a new token is requested, each token reply hashes a fresh plain
            // entry rather than an earlier hash.
            password = EncryptUtils.encrypt(password.concat(requestToken));
            params.put("password", password);
            presenter.resetPassword(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
