/*
 * Lets the user type a feedback message, check it and send it, and offers a dialog for calling the
 * hotline. Typing flows through the TextWatcher callbacks: onTextChanged keeps wordCount and the
 * counter label current, and afterTextChanged cuts the text down to 300 characters. onClick reads
 * wordCount to decide whether submitFeedback may build the request and hand it to the presenter.
 * The presenter answers through onFeedbackSaved, which opens the feedback list on success and
 * stays on this screen otherwise.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.AppInfoUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.NormalCircleBtnChangeDialog;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineSettingsContract;
import com.dralerex.bodivis.android.module_mine.model.AdviseRemote;
import com.dralerex.bodivis.android.module_mine.presenter.SettingPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the view for SettingPresenter and also handles its own clicks and text changes, so this
 * activity is registered as the listener in each case.
 */
public class FeedBackActivity extends BaseActivity<MineSettingsContract.Listener, SettingPresenter> implements
        MineSettingsContract.Listener, View.OnClickListener, TextWatcher {

    private EditText msgEdit;
    private TextView numText;
    private CircleButton submitButton;
    private TextView hotlineView, serviceTimeView;
    /**
     * Kept in a field because the dialog's button listeners, made inside the builder chain, have
     * to reach the dialog to dismiss it.
     */
    private NormalCircleBtnChangeDialog callDialog;
    /**
     * Character count of the message box, written only by onTextChanged and read by onClick to
     * decide whether submitting is allowed.
     */
    private int wordCount;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_back;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.feedback));
        bindViews();
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected SettingPresenter createPresenter() {
        // Each screen gets a fresh presenter built on AdviseRemote, which is what carries out the
        // save request.
        return new SettingPresenter(new AdviseRemote());
    }

    /**
     * 拨打热线电话
     */
    private void showHotlineDialog() {
        String phone = getString(R.string.HOTLINEValue);
        // Shows the number as content and uses a cancel/call pair of buttons; setCancelable(false)
        // means only those two buttons close the dialog.
        callDialog = new NormalCircleBtnChangeDialog.Builder(mContext)
                .setWidthRatio(0.7f)
                .setCancelable(false)
                .setContent(phone)
                .setCancelText(getResources().getString(R.string.cancel))
                .setConfirmText(getResources().getString(R.string.call))
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callDialog.dismissDialog();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials first and closes the dialog afterwards, so the call starts no
                        // matter what dismissing does.
                        AppContextHolder.dialHotline(mContext);
                        callDialog.dismissDialog();
                    }
                }).create();
        callDialog.showDialog();
    }

    private void bindViews() {
        ImageView iconView = findViewById(R.id.feedback_fragment_icon_iv);
        GlideUtils.loadResource(R.drawable.me_set_opinion_icon,iconView);
        msgEdit = findViewById(R.id.feedback_msg_tv);
        // Registers this activity as the watcher, so any edit to the box, including the cut made
        // in afterTextChanged, passes through all three TextWatcher callbacks.
        msgEdit.addTextChangedListener(this);
        numText = findViewById(R.id.feedback_num_tv);
        submitButton = findViewById(R.id.feedback_submit_btn);
        submitButton.setOnClickListener(this);
        hotlineView = findViewById(R.id.feedback_hotline);
        serviceTimeView = findViewById(R.id.feedback_servicetime_tv);
        serviceTimeView.setText("(" + getString(R.string.serviceTime) + "：" + getString(R.string.serviceTimeValue) + ")");
        String phoneContent = getString(R.string.HOTLINE) + "：" + getString(R.string.HOTLINEValue);
        SpannableString content = new SpannableString(phoneContent);
        // Underlines the whole "label：number" string so that it looks like a link; the click
        // itself is wired on the next lines.
        content.setSpan(new UnderlineSpan(), 0, phoneContent.length(), 0);
        hotlineView.setText(content);
        hotlineView.setOnClickListener(this);
    }

    /**
     * 保存反馈
     */
    private void submitFeedback() {
        try {
            // Builds the request as string pairs: a fixed device type of "0", the user id from the
            // "userInfo" preferences, the app type and version, and the trimmed message text.
            Map<String, String> params = new HashMap<String, String>(8);
            params.put("deviceType", "0");
            PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "userInfo");
            params.put("userId", String.valueOf(preferenceHelper.get("userId")));
            params.put("appType", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("appVersion", AppInfoUtils.getAppVersion(this.mContext));
            params.put("content", this.msgEdit.getText().toString().trim());
            // The response comes back asynchronously through onFeedbackSaved or onFail, not from
            // this call.
            this.presenter.submitFeedbackSave(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.feedback_submit_btn) {
            // Empty text gets its own message. For example, 0 characters shows NoHaveInputYet and
            // 4 characters shows SubmitLeastWords, while 5 or more go on to submit.
            if (wordCount <= 0) {
                ToastUtils.show(mContext, getString(R.string.NoHaveInputYet), 0);
                return;
            }
            if (wordCount < 5) {
                ToastUtils.show(mContext, getString(R.string.SubmitLeastWords), 0);
                return;
            }
            this.submitFeedback();
        } else if (id == R.id.feedback_hotline) {
            this.showHotlineDialog();
        }
    }


    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
        LogUtils2.info("wori"+e.getMessage());
    }


    @Override
    public void onFeedbackSaved(DataBean result) {
        // On success, opens the list of past feedback and closes this form. On failure, shows a
        // message and leaves the text in place so the user can try again.
        if (result.isSaveFlag()) {
            ToastUtils.show(mContext, getString(R.string.FeedbackSuccess), 0);
            startActivity(new Intent(mContext, FeedBackListActivity.class));
            finish();
        } else {
            ToastUtils.show(mContext, getString(R.string.FeedbackFailure), 0);

        }
        LogUtils2.info("反馈成功");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Takes the full length of the text, spaces included, so the counter and the checks in
        // onClick use the length before trimming.
        wordCount = s.length();
        numText.setText(String.valueOf(wordCount));

    }

    @Override
    public void afterTextChanged(Editable s) {
        Editable editable = msgEdit.getText();
        int i = editable.length();
        // Caps the message at 300 characters. Pasting 320 characters with the cursor at the end
        // cuts the text back to 300 and moves the cursor to 300.
        if (i > 300) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, 300);
            // setText runs the watcher again, but the new length is 300, so this branch is skipped
            // and the method does not keep calling itself.
            msgEdit.setText(newStr);
            editable = msgEdit.getText();

            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);

        }
    }
}
