/*
 * Keeps the reminders in one list, reminds, which the adapter renders directly. Each list reply
 * clears and refills that list and rebuilds the adapter and its listeners. Toggle and delete taps
 * record the row in clickedPosition and send a request through NoticePresenter. The reply handlers
 * then apply the change to that row of reminds, redraw, and post a RemindEvent on the bus. Adding
 * and editing both start AddClockActivity with a clockType extra, and onResume reloads the list
 * whenever the page comes back.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.RemindListBean;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.SwipeItemLayout;
import com.dralerex.bodivis.android.lib_common.widget.SwipeMenuRecyclerView;
import com.dralerex.bodivis.android.lib_common.widget.SwitchButton;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.adapter.RemindClockListAdapter;
import com.dralerex.bodivis.android.module_mine.contract.MineGoalContract;
import com.dralerex.bodivis.android.module_mine.model.RemindRepository;
import com.dralerex.bodivis.android.module_mine.presenter.NoticePresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's reminders, allows at most five, and lets them be toggled, deleted or opened for
 * editing. The list reply is handled in onRemindListLoaded, deletion results in onRemindDeleted,
 * and status changes in onRemindStatusChanged.
 */
public class TestRemindActivity extends BaseActivity<MineGoalContract.Listener, NoticePresenter> implements View.OnClickListener,
        MineGoalContract.Listener {

    /**
     * Values of the "clockType" extra that tell AddClockActivity whether to create a reminder or
     * edit the one passed as "clockInfo".
     */
    public static final int TYPE_ADD = 0;
    public static final int TYPE_EDIT = 1;

    private List<RemindListBean> reminds = new ArrayList<RemindListBean>();
    private List<RemindListBean> displayedList;
    private TextView rightTitleText;    //将接受右侧title显示
    private SwipeMenuRecyclerView remindListView;    //提醒列表
    private RemindClockListAdapter adapter;         //提醒列表Adapter
    private ImageView addButton;
    /**
     * Shared by the switch and row-tap handlers and read by onRemindDeleted and
     * onRemindStatusChanged, so each reply acts on whichever row was tapped last.
     */
    private int clickedPosition;  //点击条目位置
    /**
     * Created in initView and reused for every AddClockActivity launch.
     */
    private Intent intent;
    /**
     * The status sent by the last toggle; it is applied to the row only when the server confirms
     * it.
     */
    private int newStatus;   //新的提醒状态

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_remind;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.reviewToRemind));
        initToolbar();
        loadRemindList();
        initIntent();

    }

    private void initIntent(){
        intent = new Intent();
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    /**
     * 初始化toolbar
     */
    private void initToolbar() {
        rightTitleText = findViewById(R.id.mToolBarRightBtn);
        // The toolbar's text button is hidden, and the image button beside it becomes the add
        // button.
        rightTitleText.setVisibility(View.GONE);
        addButton = findViewById(R.id.mToolBarRightIv);
        remindListView = findViewById(R.id.test_remind_list_rv);
        GlideUtils.loadResourceNoCache(R.drawable.me_clock_icon_add, addButton);
        addButton.setOnClickListener(this);
    }

    /**
     * 初始化提醒列表
     */
    private void loadRemindList() {
        try {
            Map<String, String> params = new HashMap<>(2);
            params.put("userId", String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId")));
            presenter.submitRemindListQuery(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected NoticePresenter createPresenter() {
        return new NoticePresenter(new RemindRepository());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mToolBarRightIv) {
            // At five reminders the add screen is not opened. The count comes from the last list
            // reply minus confirmed deletions.
            if (reminds != null) {
                if (reminds.size() == 5) {
                    ToastUtils.showWithDuration(mContext, getString(R.string.canOnlyAdd5Clock), Toast.LENGTH_SHORT);
                    return;
                }
            }
            intent.setClass(mContext, AddClockActivity.class);
            intent.putExtra("clockType", TYPE_ADD);
            startActivity(intent);
        }
    }

    @Override
    public void onFail(Throwable ex) {
        super.onFail(ex);
    }

    @Override
    public void onRemindDeleted(DataBean data) {
        if (data.isDeleteFlag()) {
            ToastUtils.showWithDuration(mContext, getString(R.string.deletedSuccessfully), Toast.LENGTH_SHORT);
            // Removes the row recorded at tap time from reminds, which the adapter renders, then
            // redraws the whole list.
            reminds.remove(clickedPosition);
            adapter.notifyDataSetChanged();
            // Tells bus subscribers that the reminder set changed; the same event follows a
            // confirmed status change.
            BusManager.getBus().post(new RemindEvent().setChangeRemind("ChangeRemind"));
        } else {
            ToastUtils.showWithDuration(mContext, getString(R.string.DeleteFailed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the page returns to the foreground, so a reminder added or edited in
        // AddClockActivity appears without extra wiring.
        loadRemindList();
    }

    @Override
    public void onRemindStatusChanged(DataBean data) {
        if (data.isChangeFlag()) {
            // Only a confirmed change writes newStatus into the row. On refusal the row keeps its
            // old status and the toast reports the failure.
            reminds.get(clickedPosition).setStatus(newStatus);
            adapter.notifyDataSetChanged();
            BusManager.getBus().post(new RemindEvent().setChangeRemind("ChangeRemind"));
        } else {
            ToastUtils.showWithDuration(mContext, getString(R.string.changeFailed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRemindListLoaded(DataBean data) {
        // reminds is cleared and refilled in place rather than replaced, because onClick, the
        // deletion handler and the switch listener all read this same list.
        reminds.clear();
        reminds.addAll(data.getRemindList());

        remindListView.setLayoutManager(new LinearLayoutManager(mContext));
        // A new adapter and new listeners are built on every reply, including each reload from
        // onResume.
        adapter = new RemindClockListAdapter(R.layout.item_test_remind, reminds);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.item_test_remind_footer_layout, null);
        // With setHeaderFooterEmpty(false, true) the footer still shows when the list is empty,
        // while a header would not.
        adapter.setHeaderFooterEmpty(false, true);
        adapter.setFooterView(headView);
        remindListView.setAdapter(adapter);
        adapter.setSwitchListener(new RemindClockListAdapter.OnRemindSwitchListener() {
            @Override
            public void onSwitchChanged(boolean isChecked, int position) {
                LogUtils2.log(position+"layout");
                clickedPosition = position;
                int status;
                // A checked switch sends status 0 and an unchecked one sends 1; the row's status
                // changes only when onRemindStatusChanged confirms.
                if (isChecked) {
                    status = 0;
                } else {
                    status = 1;
                }
                changeRemindStatus(reminds.get(position).getEvaluateRemindId(), status);
            }
        });


        //条目子项点击（编辑，删除）
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                displayedList = adapter.getData();
                SwitchButton switchButton = remindListView.getChildAt(position).findViewById(R.id.remind_switch_btn);
                SwipeItemLayout itemLayout = null;
                // The tapped child sits two levels inside the swipe row. When it does, the row is
                // closed before the action so it does not stay swiped open.
                if (view.getParent().getParent() instanceof  SwipeItemLayout){
                    itemLayout = (SwipeItemLayout) view.getParent().getParent();
                }
                clickedPosition = position;
                if (view.getId() == R.id.item_clock_delete_tv) {
                    if (itemLayout!=null){
                        itemLayout.close();
                    }
                    // At least one reminder must remain, so with one row the delete is refused
                    // after the row has closed.
                    if (displayedList.size() == 1){
                        ToastUtils.showWithDuration(mContext, getString(R.string.AtLeastLeaveAReminder), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Only the id is sent here; the row is removed later in onRemindDeleted using
                    // clickedPosition.
                    deleteRemind(displayedList.get(position).getEvaluateRemindId());
                } else if (view.getId() == R.id.item_clock_ll) {
                    if (itemLayout!=null){
                        itemLayout.close();
                    }
                    LogUtils2.log("layout"+position);
                    intent.setClass(mContext, AddClockActivity.class);
                    intent.putExtra("clockType", TYPE_EDIT);
                    // The whole bean goes to AddClockActivity as a Serializable extra, together
                    // with TYPE_EDIT.
                    intent.putExtra("clockInfo", (Serializable) displayedList.get(position));
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 更改提醒状态
     *
     * @param remindId 提醒id
     * @param status   提醒状态
     */
    private void changeRemindStatus(int remindId, int status) {
        // Stored before sending so onRemindStatusChanged can apply it to the row at
        // clickedPosition once the server confirms.
        newStatus = status;
        try {
            Map<String, String> params = new HashMap<>(2);
            params.put("userId", String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId")));
            params.put("evaluateRemindId", String.valueOf(remindId));
            params.put("status", String.valueOf(status));
            // A failure while building or sending the request is only printed; no reply arrives,
            // so reminds is left unchanged.
            presenter.submitRemindStatusChange(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除提醒
     *
     * @param remindId 提醒id
     */
    private void deleteRemind(int remindId) {
        try {
            Map<String, String> params = new HashMap<>(2);
            params.put("userId", String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId")));
            params.put("evaluateRemindId", String.valueOf(remindId));
            // The user id comes from the "userInfo" preferences as in the other requests.
            // Exceptions are printed and nothing is removed.
            presenter.submitRemindDelete(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
