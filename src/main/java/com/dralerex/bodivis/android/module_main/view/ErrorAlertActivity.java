/*
 * Shows a full-width, dialog-style screen for an error code passed in the "code" extra and a
 * message passed in the "msg" extra. setWindow reads the code, and initView relies on it already
 * being set: it decides which buttons are wired and what text appears, or shows a toast and closes
 * at once. onClick then acts on the same code, either logging out and returning to the guide
 * route, opening a phone-binding screen, or just closing. Back presses are ignored, so the screen
 * closes only through its buttons or the toast path.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LogoutHelper;
import com.dralerex.bodivis.android.lib_common.utils.ScreenUtils2;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_main.R;

/**
 * 错误提示对话框
 */
@Route(path = "/main/ErrorAlertActivity")
public class ErrorAlertActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 错误码
     */
    private int errorCode;
    /**
     * Single middle button, used by the one-button layouts (codes 1005, 1008, 2999); the
     * two-button row is hidden for these.
     */
    RoundTextView MidButton;
    private RoundTextView LeftButton;
    private RoundTextView RightButton;
    private LinearLayout layout;

    TextView titleView;
    TextView contentView;


    /**
     * 优化关闭Activity时的动画
     */
    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations right after super.finish() removes the default exit
        // transition, so the dialog disappears without sliding.
        mActivity.overridePendingTransition(0, 0);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_alert;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Injection can throw if the router was never initialised in this process; the catch
        // initialises it with the application and injects again.
        try {
            ARouter.getInstance().inject(this);
        } catch (Exception e) {
            e.printStackTrace();
            ARouter.init(getApplication());
            ARouter.getInstance().inject(this);
        }

        //设置对话框大小
        Window window = getWindow();
        if (null != window) {
            // Widening the window to the full screen width and matching the parent height lets the
            // layout draw its own centred dialog over a full-size window.
            WindowManager.LayoutParams params = window.getAttributes();
            if (null != params) {
                params.width = ScreenUtils2.getScreenWidth(mContext);
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
            }
            window.setAttributes(params);
        }

        // The message is read once and shared by the 1009 and 1008 branches and by the toast shown
        // for unhandled codes.
        String msg = getIntent().getStringExtra("msg");

        // Code 1009 uses the two-button layout: only the content, left and right buttons are
        // looked up, and the middle button gets no listener.
        if(1009 == errorCode){
            contentView = findViewById(R.id.dialog_round_content);
            contentView.setText(msg+"");

            LeftButton = findViewById(R.id.dialog_round_leftbtn);
            RightButton = findViewById(R.id.dialog_round_rightbtn);
            LeftButton.setOnClickListener(this);
            RightButton.setOnClickListener(this);

        } else {
            titleView = findViewById(R.id.dialog_round_title);
            contentView = findViewById(R.id.dialog_round_content);
            MidButton = findViewById(R.id.dialog_round_midbtn);
            LeftButton = findViewById(R.id.dialog_round_leftbtn);
            RightButton = findViewById(R.id.dialog_round_rightbtn);
            layout = findViewById(R.id.dialog_round_two_ll);

            MidButton.setOnClickListener(this);
            LeftButton.setOnClickListener(this);
            RightButton.setOnClickListener(this);

            // Codes 1005, 1008 and 2999 each hide the two-button row and show the single middle
            // button; only 1008 displays the server message, the other two show fixed re-login
            // text.
            if (errorCode == 1005) {
                layout.setVisibility(View.GONE);
                MidButton.setVisibility(View.VISIBLE);
                contentView.setText(getResources().getString(R.string.loginAgain));
            } else if (1008 == errorCode) {
                layout.setVisibility(View.GONE);
                MidButton.setVisibility(View.VISIBLE);
                contentView.setText(msg+"");
            }else if (2999 == errorCode) {
                layout.setVisibility(View.GONE);
                MidButton.setVisibility(View.VISIBLE);
                contentView.setText("登录已失效，请重新登录");
            }  else {
                // Any other code, including 0 when the extra is missing, is shown as a toast and
                // the screen finishes immediately without becoming a dialog.
                ToastUtils.showToast(mContext,msg);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dialog_round_midbtn) {
            if (errorCode == 1005 || 2999 == errorCode) {
                // For 1005 and 2999 the middle button clears the login state, then opens the guide
                // route with clear-top and new-task flags so it starts above the existing stack.
                LogoutHelper.logout(mActivity);
                ARouter.getInstance().build("/main/GuideActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(mContext);
                finish();
            } else if(1008 == errorCode){
                // For 1008 the middle button only dismisses the dialog.
                finish();
            }
        } else if (view.getId() == R.id.dialog_round_leftbtn) {
            finish();
        } else if (view.getId() == R.id.dialog_round_rightbtn) {
            // The right button does something only for 1009: it starts whatever activity answers
            // the implicit action string, then closes this dialog.
            if(1009 == errorCode){
                Intent intent= new Intent();
                intent.setAction("bodivis.BindingPhoneActivity");
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * The empty body swallows the back key so the user must choose a button.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 读取错误码
     */
    @Override
    protected void setWindow() {
        super.setWindow();
        // Reads the code here, before initView runs; a missing extra gives 0.
        errorCode = getIntent().getIntExtra("code",0);
    }
}
