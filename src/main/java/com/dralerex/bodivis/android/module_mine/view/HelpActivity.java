/*
 * Help and feedback screen with three rows: usage instructions, common problems and contact
 * feedback. The first two rows open their screens directly. The feedback row first asks the
 * presenter whether the user has sent feedback before; onFeedbackExistsLoaded then opens either
 * the list of earlier feedback or a new feedback form. A red dot on the feedback row is visible
 * when the caller passes IS_UN_READ as true, and is hidden when a RemindEvent with the changeReply
 * tag arrives.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.event.IEvent;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.event.Subscribe;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineHistoryContract;
import com.dralerex.bodivis.android.module_mine.model.AdviseExistsRemote;
import com.dralerex.bodivis.android.module_mine.presenter.HelpPresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 帮助与反馈Activity
 */
public class HelpActivity extends BaseActivity<MineHistoryContract.Listener, HelpPresenter> implements View.OnClickListener, MineHistoryContract.Listener {

    /**
     * 使用说明
     */
    private LinearLayout instructionsLayout;
    /**
     * 常见问题
     */
    private LinearLayout faqLayout;
    /**
     * 联系反馈
     */
    private LinearLayout feedbackLayout;

    /**
     * One intent serves every navigation. Each use resets its target with setClass before starting
     * it, and no extras are ever added to it.
     */
    private Intent intent;
    /**
     * 未读状态
     */
    private boolean unreadFlag;
    /**
     * 联系反馈小圆点
     */
    private View feedbackDot;

    @Override
    protected HelpPresenter createPresenter() {
        // AdviseExistsRemote backs the feedback-exists query. Its reply arrives in
        // onFeedbackExistsLoaded.
        HelpPresenter presenter = new HelpPresenter(new AdviseExistsRemote());
        return presenter;
    }

    /**
     * 判断有无反馈
     */
    private void checkFeedback() {
        try {
            // Only the user id is sent. A failure while building or submitting the query is
            // printed, and the click then has no visible effect.
            Map<String, String> params = new HashMap<>(8);
            params.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
            presenter.submitFeedbackExistsQuery(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFeedbackExistsLoaded(DataBean data) {
        // A true existFlag opens the list of earlier feedback; a false one opens the form for
        // writing a first one.
        if (data.isExistFlag()) {
            intent.setClass(mContext, FeedBackListActivity.class);
        } else {
            intent.setClass(mContext, FeedBackActivity.class);
        }
        startActivity(intent);
    }


    /**
     * 外部事件监听
     */
    @Subscribe
    public void onRemindEvent(IEvent event) {
        // The subscriber can receive any IEvent, so everything other than a RemindEvent with the
        // changeReply tag is ignored.
        if (event == null) {
            return;
        }

        if (event instanceof RemindEvent) {
            RemindEvent remindEvent = (RemindEvent) event;

            String eventTag = remindEvent.getChangeReply();
            if (TextUtils.isEmpty(eventTag)) {
                return;
            }

            //收到反馈回复已读的事件，隐藏小红点
            if ("changeReply".equals(eventTag)) {
                unreadFlag = false;
                feedbackDot.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        unreadFlag = getIntent().getBooleanExtra("IS_UN_READ", false);
        intent = new Intent();
        setTitle(getResources().getString(R.string.HelpAndFeedBack));

        //小红点
        feedbackDot = findViewById(R.id.help_is_Feedback_dot);
        // The extra defaults to false, so the dot stays hidden unless the caller asks for it.
        if (unreadFlag) {
            feedbackDot.setVisibility(View.VISIBLE);
        }
        //使用说明
        instructionsLayout = (LinearLayout) findViewById(R.id.help_instructions_ll);
        instructionsLayout.setOnClickListener(this);
        //常见问题
        faqLayout = (LinearLayout) findViewById(R.id.help_FAQ_ll);
        faqLayout.setOnClickListener(this);
        //联系反馈
        feedbackLayout = (LinearLayout) findViewById(R.id.help_feedback_ll);
        feedbackLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.help_instructions_ll) {
            intent.setClass(mContext, OperationGuideActivity.class);
            startActivity(intent);
        } else if (id == R.id.help_FAQ_ll) {
            intent.setClass(mContext, CommonProblemListActivity.class);
            startActivity(intent);
        } else if (id == R.id.help_feedback_ll) {
            checkFeedback();
        }
    }
}
