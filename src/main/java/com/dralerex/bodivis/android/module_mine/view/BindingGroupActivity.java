/*
 * Lets the user bind their account to a group by entering a group code. A click on the bind button
 * trims the input. When the input is empty it puts a hint in the error text. Otherwise it sends
 * the code and the stored user id through AccountPresenter, built here over CompanyRemote. The
 * presenter replies through onCompanyBound, which toasts the outcome and on success closes the
 * screen with result code 333, or through onFail, which puts the error message in the error text.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineProfileContract;
import com.dralerex.bodivis.android.module_mine.model.CompanyRemote;
import com.dralerex.bodivis.android.module_mine.presenter.AccountPresenter;

import java.util.HashMap;
import java.util.Map;

public class BindingGroupActivity extends BaseActivity<MineProfileContract.Listener, AccountPresenter> implements MineProfileContract.Listener, View.OnClickListener {
    /**
     * Passed to setResult as the result code on a successful bind, so the caller compares its
     * result code against this value, not RESULT_OK.
     */
    public static final int REQUEST_CODE = 333;

    private ClearEditText accountEditText;
    private TextView errorTextView;
    private CircleButton bindButton;

    /**
     * Set by onClick from the trimmed input just before bindGroup reads it as the orgCode.
     */
    private String groupAccount;

    @Override
    protected boolean isCenter() {
        return true;
    }


    //绑定集团账号
    private void bindGroup() {
        try {
            Map<String, String> bindGroupMap = new HashMap<>(2);
            bindGroupMap.put("orgCode", groupAccount);
            // The user id comes from the userInfo preferences, not from the intent, and is sent as
            // text.
            String userId = String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId"));
            bindGroupMap.put("userId", userId);
            presenter.submitCompanyBind(bindGroupMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        accountEditText = findViewById(R.id.binding_group_accunt_et);
        errorTextView = findViewById(R.id.binding_group_error_tv);
        bindButton = findViewById(R.id.binding_group_btn);
        bindButton.setOnClickListener(this);
    }

    @Override
    public void onCompanyBound(DataBean result) {
        // A failed bind only toasts, so the screen stays open and the user can edit the code and
        // try again.
        if (result.isBindFlag()) {
            ToastUtils.showToast(mContext, getString(R.string.BindingSuccess), Toast.LENGTH_SHORT);
            setResult(REQUEST_CODE);
            finish();
        } else {
            ToastUtils.showToast(mContext, getString(R.string.BindingFailed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binding_group;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setTitle(getResources().getString(R.string.groupAccounts));
        initViews();
    }

    @Override
    protected AccountPresenter createPresenter() {
        return new AccountPresenter(new CompanyRemote());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.binding_group_btn) {
            groupAccount = accountEditText.getText().toString().trim();
            if (TextUtils.isEmpty(groupAccount)) {
                // Western languages show only the field label; other languages get the
                // please-input text put in front of it.
                if (LanguageManager.isWesternLanguage(LanguageManager.getInstance().getSavedLanguage(mContext))) {
                    errorTextView.setText(getString(R.string.thegroupAccounts));
                } else {
                    errorTextView.setText(getString(R.string.pleaseInput) + getString(R.string.thegroupAccounts));
                }
                return;
            } else {
                bindGroup();
            }
        }
    }

    @Override
    public void onFail(Throwable tr) {
        super.onFail(tr);
        // Server and network errors reuse the same text view that shows the empty-input hint.
        errorTextView.setText(tr.getMessage());
    }
}
