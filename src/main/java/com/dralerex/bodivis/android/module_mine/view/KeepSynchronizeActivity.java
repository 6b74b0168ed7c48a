/*
 * Controls syncing to Keep through one switch. Turning it on opens KeepWebActivity for
 * authorization; the returned redirect's code and state are exchanged for an access token. That
 * token is saved in the accountBind preferences and uploaded, and a successful save marks the
 * account bound. Turning the switch off with a stored token first revokes the token; on error code
 * 0 the binding is then deleted and both preferences are cleared. Each step starts from the
 * presenter callback of the one before, so the order is fixed.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.KeepBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.SwitchButton;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineFavoriteContract;
import com.dralerex.bodivis.android.module_mine.model.KeepRemote;
import com.dralerex.bodivis.android.module_mine.presenter.SleepPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 同步到Keep的Activity
 */
@Route(path = "/mine/KeepSynchronizeActivity")
public class KeepSynchronizeActivity extends BaseActivity<MineFavoriteContract.Listener, SleepPresenter> implements MineFavoriteContract.Listener {

    /**
     * Request code for the authorization page. onActivityResult matches only the result code, not
     * this value.
     */
    public static final int REQUEST_CODE_KEEP_WEB = 100;
    /**
     * 同步开关
     */
    private SwitchButton switchButton;
    /**
     * 是否已绑定KEEP账号
     */
    private boolean isBound;
    /**
     * KEEP用户认证成功后的回调地址
     */
    private String keepUrl;
    /**
     * 已保存的KEEP授权码
     */
    private String accessToken;
    /**
     * 绑定状态保存参数
     */
    private PreferenceHelper prefs;

    @Override
    protected boolean isCenter() {
        return true;
    }

    /**
     * 是否来自KEEP入口
     */
    @Autowired(name = "isKeepEntrance")
    boolean keepEntrance;

    /**
     * 删除KEEP绑定
     */
    private void deleteKeepBind() {
        // Last step of unbinding. It is reached only from onKeepTokenRevoked after a successful
        // revoke.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        presenter.submitKeepBindDelete(params, mContext);
    }

    /**
     * 解绑KEEP
     */
    private void unbindKeep() {
        Map<String, String> params = new HashMap<>();
        // The stored token goes in params under access-token, with an empty map passed as the
        // first argument.
        params.put("access-token", accessToken);
        presenter.submitKeepTokenRevoke(new HashMap(), params, mContext);
    }

    @Override
    protected SleepPresenter createPresenter() {
        SleepPresenter sleepPresenter = new SleepPresenter(new KeepRemote());
        return sleepPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_keep_synchronize;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reads the entry flag straight from the intent, defaulting to false when the extra is
        // missing.
        keepEntrance = getIntent().getBooleanExtra("isKeepEntrance", false);
        setTitle(getResources().getString(R.string.SynchronizationToKeep));
        prefs = new PreferenceHelper(mContext, "accountBind");
        isBound = prefs.get("isBindKeep", false);
        // A missing token reads as empty, and every later check tests it with TextUtils.isEmpty.
        accessToken = prefs.get("keepToken", "");
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        switchButton = (SwitchButton) findViewById(R.id.keep_switch_btn);
        // The switch is set before its listener is attached, so restoring the on state does not
        // reopen the authorization page.
        if (!TextUtils.isEmpty(accessToken)) {
            switchButton.setChecked(true);
        }
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on always starts authorization. Turning it off revokes only
                // when a token is stored, so unchecking after an abandoned authorization does
                // nothing more.
                if (isChecked) {
                    //打开webview
                    Intent intent = new Intent(mContext, KeepWebActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_KEEP_WEB);
                } else if (!TextUtils.isEmpty(prefs.get("keepToken", ""))) {
                    //解绑KEEP
                    unbindKeep();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // KeepWebActivity returns this code with the redirect URL, and also with an empty intent
        // when the user backs out. In the empty case keepUrl is null and the switch flips back
        // off; the listener ignores that when no token is stored.
        if (resultCode == KeepWebActivity.RESULT_CODE_KEEP_URL) {
            //得到返回地址
            keepUrl = data.getStringExtra("keepUrl");
            if (!TextUtils.isEmpty(keepUrl)) {
                //得到access_token
                Uri uri = Uri.parse(keepUrl);
                // For a redirect ending in ?code=abc&state=mybody, code is abc and state is
                // mybody. Both are passed to the token query.
                String code = uri.getQueryParameter("code");
                String state = uri.getQueryParameter("state");
                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                params.put("state", state);

                presenter.submitKeepAccessTokenQuery(params, mContext);
            } else {
                switchButton.setChecked(false);
            }
        }
    }

    @Override
    public void onFail(Throwable tr) {
        super.onFail(tr);
    }

    @Override
    public void finishActivity() {
    }

    @Override
    public void onKeepAccessTokenLoaded(DataBean dataBean) {
        // A reply without a token skips saving and uploading, so the bound flag stays as it was.
        String keepToken = dataBean.getAccess_token();
        //上传keep授权码
        if (!TextUtils.isEmpty(keepToken)) {
            prefs.put("keepToken", keepToken);
            // the token that unbinding revokes, also in this visit
            accessToken = keepToken;
            uploadKeepToken(keepToken);
        }
        LogUtils2.debug("access_tokent:" + (TextUtils.isEmpty(keepToken) ? "empty" : "received"));
    }

    /**
     * 上传keep授权码
     */
    private void uploadKeepToken(String keepToken) {
        // The user id and token are submitted through submitKeepBindSave, and the reply arrives in
        // onKeepBindSaved.
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        params.put("token", keepToken);
        presenter.submitKeepBindSave(params, mContext);
    }

    @Override
    public void onKeepBindSaved(DataBean dataBean) {
        // Only a true saveFlag marks the account bound. A false one leaves the token stored and
        // isBindKeep unchanged.
        if (dataBean.isSaveFlag()) {
            prefs.put("isBindKeep", true);
        }
    }

    @Override
    public void onKeepBindDeleted(DataBean dataBean) {
        // On success both preferences are cleared, so a later uncheck finds no token and skips
        // revoking.
        if (dataBean.isDeleteFlag()) {
            ToastUtils.show(mContext, getResources().getString(R.string.UnbundlingSuccess));
            prefs.put("isBindKeep", false);
            prefs.put("keepToken", "");
        } else {
            ToastUtils.show(mContext, getResources().getString(R.string.UnbundlingFailed));
        }
    }

    @Override
    public void onKeepTokenRevoked(KeepBean dataBean) {
        // Only error code 0 proceeds to deleting the binding. Any other code ends unbinding with
        // no message.
        if (dataBean.getErrorCode() == 0) {
            //删除绑定
            deleteKeepBind();
        }
    }


    @Override
    public void finish() {
        // When the screen was opened from the Keep entry, closing also routes to MainActivity with
        // a slide transition before this activity finishes.
        if (keepEntrance) {// 跳到主页
            ARouter.getInstance().build("/main/MainActivity").withTransition(R.anim.in_from_right, R.anim.out_to_left).navigation(KeepSynchronizeActivity.this);
            super.finish();

        } else {
            super.finish();
        }
    }
}
