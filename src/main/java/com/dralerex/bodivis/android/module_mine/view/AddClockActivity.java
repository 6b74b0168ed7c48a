/*
 * Lets the user pick weekdays and an hour and minute on two wheels, then creates or updates a
 * reminder through UserInfoPresenter. The clockType intent extra chooses the mode: 0 starts with
 * all seven days selected and the current time, and 1 loads days, time and id from the
 * RemindListBean passed as clockInfo. Day buttons flip boolean flags and restyle themselves, and
 * the wheel listeners keep hourText and minuteText current. The save button joins these values
 * into a request. The presenter answers through onRemindSaved, onRemindUpdated or onFail, and
 * success posts a RemindEvent on the bus and closes the screen.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.RemindListBean;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.RoundCornerDelegate;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineRecordContract;
import com.dralerex.bodivis.android.module_mine.model.EvaluateRemindRemote;
import com.dralerex.bodivis.android.module_mine.presenter.UserInfoPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddClockActivity extends BaseActivity<MineRecordContract.Listener, UserInfoPresenter>
        implements MineRecordContract.Listener, View.OnClickListener {

    private Toolbar toolbarView;
    private RoundTextView mondayBtn, tuesdayBtn, wednesdayBtn, thursdayBtn, fridayBtn, saturdayBtn, sundayBtn;
    private CircleButton saveBtn;
    private WheelView hourWheel, minuteWheel;
    private TextView titleView;

    /**
     * One flag per weekday. buildRemindDate maps the flags to the numbers 1 for Monday through 7
     * for Sunday, and initTimeWheels maps incoming numbers back the same way.
     */
    private boolean mondaySelected = false, tuesdaySelected = false, wednesdaySelected = false,
            thursdaySelected = false, fridaySelected = false, saturdaySelected = false,
            sundaySelected = false;

    /**
     * Two-digit strings such as "08" taken from the wheel lists. They start from the initial time
     * and change only through the wheel listeners.
     */
    private String hourText;//小时
    private String minuteText;//分钟
    /**
     * Set only when save is pressed, as hourText:minuteText, and read by both submit methods.
     */
    private String remindTime;

    private int clockType;//0表示新增加的，1表示在原自己加的编辑

    /**
     * hour and minute also serve as wheel indexes, since each wheel list starts at "00" at index
     * 0.
     */
    private int hour;
    private int minute;
    /**
     * Used only when clockType is 1, and sent only with update requests.
     */
    private int evaluateRemindId;
    private RemindListBean remindBean;

    /**
     * 添加 新的闹钟的提交请求
     */
    private void submitNewRemind() {
        try {
            // The request carries remindDate, remindTime and userId; userId is read from the
            // "userInfo" preferences at submit time. The result arrives later in onRemindSaved,
            // and any exception while building the request is only printed.
            Map<String, String> addRequestData = new HashMap<>(2);
            addRequestData.put("remindDate", buildRemindDate());
            addRequestData.put("remindTime", remindTime);
            addRequestData.put("userId", String.valueOf((new PreferenceHelper(mContext, "userInfo")).getValue("userId")));
            ((UserInfoPresenter) presenter).submitRemindSave(addRequestData, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新闹钟的请求
     */

    private void submitUpdatedRemind() {
        try {
            // Sends the same fields as a new reminder plus evaluateRemindId; the presenter answers
            // through onRemindUpdated.
            Map<String, String> addRequestData = new HashMap<>(2);
            addRequestData.put("evaluateRemindId", String.valueOf(evaluateRemindId));
            addRequestData.put("remindDate", buildRemindDate());
            addRequestData.put("remindTime", remindTime);
            addRequestData.put("userId", String.valueOf((new PreferenceHelper(mContext, "userInfo")).getValue("userId")));
            ((UserInfoPresenter) presenter).submitRemindUpdate(addRequestData, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {

        toolbarView = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is made transparent with a white back icon, and onPostCreate clears its
        // title later.
        toolbarView.setBackgroundColor(Color.TRANSPARENT);
        toolbarView.setNavigationIcon(R.drawable.public_btn_white_back);//设置导航按钮图标

        mondayBtn = (RoundTextView) findViewById(R.id.clock_table_MON_tv);
        mondayBtn.setOnClickListener(this);
        tuesdayBtn = (RoundTextView) findViewById(R.id.clock_table_TUE_tv);
        tuesdayBtn.setOnClickListener(this);
        wednesdayBtn = (RoundTextView) findViewById(R.id.clock_table_WED_tv);
        wednesdayBtn.setOnClickListener(this);
        thursdayBtn = (RoundTextView) findViewById(R.id.clock_table_THU_tv);
        thursdayBtn.setOnClickListener(this);
        fridayBtn = (RoundTextView) findViewById(R.id.clock_table_FRI_tv);
        fridayBtn.setOnClickListener(this);
        saturdayBtn = (RoundTextView) findViewById(R.id.clock_table_SAT_tv);
        saturdayBtn.setOnClickListener(this);
        sundayBtn = (RoundTextView) findViewById(R.id.clock_table_SUN_tv);
        sundayBtn.setOnClickListener(this);
        saveBtn = (CircleButton) findViewById(R.id.add_clock_save_btn);
        saveBtn.setOnClickListener(this);

        hourWheel = (WheelView) findViewById(R.id.clock_wl1);
        minuteWheel = (WheelView) findViewById(R.id.clock_wl2);
    }

    /**
     * 拼接 提交的日期字符串
     */
    private String buildRemindDate() {

        // Joins the selected day numbers in weekday order with commas, so Monday, Wednesday and
        // Sunday give "1,3,7". With no day selected the loop never runs and the result is the
        // empty string, which the save button treats as no date chosen.
        List<Integer> list = new ArrayList<>();
        if (mondaySelected) {
            list.add(1);
        }
        if (tuesdaySelected) {
            list.add(2);
        }
        if (wednesdaySelected) {
            list.add(3);
        }
        if (thursdaySelected) {
            list.add(4);
        }
        if (fridaySelected) {
            list.add(5);
        }
        if (saturdaySelected) {
            list.add(6);
        }
        if (sundaySelected) {
            list.add(7);
        }

        String result = "";
        for (int i = 0; i < list.size(); i++) {
            // The last element is appended without a trailing comma and ends the loop.
            if (i == (list.size() - 1)) {
                result = result + list.get(i);
                break;
            }
            result = result + list.get(i) + ",";
        }
        return result;
    }

    /**
     * 初始化 时钟刻度
     */
    private void initTimeWheels() {
        Intent intent = getIntent();
        // If the extra is missing it defaults to 0, so a start without clockType opens in add
        // mode.
        clockType = intent.getIntExtra("clockType", 0);
        if (clockType == 0) {
            sundaySelected = true;
            saturdaySelected = true;
            fridaySelected = true;
            thursdaySelected = true;
            wednesdaySelected = true;
            tuesdaySelected = true;
            mondaySelected = true;
            // HH:mm always gives a two-digit hour and minute, so substring(0, 2) and substring(3,
            // 5) read them; at 09:07, hour is 9 and minute is 7.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String timeFormat = sdf.format(new Date());
            hour = Integer.parseInt(timeFormat.substring(0, 2));
            minute = Integer.parseInt(timeFormat.substring(3, 5));
        } else if (clockType == 1) {
            // Edit mode expects remindTime in the same HH:mm shape, so "18:30" yields hour 18 and
            // minute 30. Day numbers outside 1 to 7 set no flag.
            remindBean = (RemindListBean) intent.getSerializableExtra("clockInfo");
            String remindTime = remindBean.getRemindTime();
            evaluateRemindId = remindBean.getEvaluateRemindId();
            for (int id : remindBean.getRemindDate()) {
                if (id == 1) {
                    mondaySelected = true;
                }
                if (id == 2) {
                    tuesdaySelected = true;
                }
                if (id == 3) {
                    wednesdaySelected = true;
                }
                if (id == 4) {
                    thursdaySelected = true;
                }
                if (id == 5) {
                    fridaySelected = true;
                }
                if (id == 6) {
                    saturdaySelected = true;
                }
                if (id == 7) {
                    sundaySelected = true;
                }
                // The buttons are restyled after each number is read, so after the last number all
                // seven match the loaded days.
                setDayState(mondaySelected, mondayBtn);
                setDayState(tuesdaySelected, tuesdayBtn);
                setDayState(wednesdaySelected, wednesdayBtn);
                setDayState(thursdaySelected, thursdayBtn);
                setDayState(fridaySelected, fridayBtn);
                setDayState(saturdaySelected, saturdayBtn);
                setDayState(sundaySelected, sundayBtn);
            }
            hour = Integer.parseInt(remindTime.substring(0, 2));
            minute = Integer.parseInt(remindTime.substring(3, 5));
        }
        // There are 24 hour labels and 60 minute labels, each padded to two characters. Each
        // label's index equals its value, and the labels match the HH:mm shape that is sent.
        final ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add("" + i);
            }
        }
        final ArrayList<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add("" + i);
            }
        }

        // The texts are seeded from the starting time, so a save without touching the wheels still
        // sends that time.
        hourText = String.valueOf(hours.get(hour));
        minuteText = String.valueOf(minutes.get(minute));
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hours));
        hourWheel.setCurrentItem(hour);
        hourWheel.setTextSize(getResources().getDimension(R.dimen.dp_45), getResources().getDimension(R.dimen.dp_43));
        hourWheel.setTextColor(-1, getResources().getColor(R.color.color_D8D8D8));
        hourWheel.setShowCenterLine(false);

        minuteWheel.setAdapter(new ArrayWheelAdapter<>(minutes));
        minuteWheel.setTextSize(getResources().getDimension(R.dimen.dp_45), getResources().getDimension(R.dimen.dp_43));
        minuteWheel.setTextColor(-1, getResources().getColor(R.color.color_D8D8D8));
        minuteWheel.setShowCenterLine(false);
        minuteWheel.setCurrentItem(minute);
        hourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                hourText = hours.get(index);
            }
        });
        minuteWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minuteText = minutes.get(index);
            }
        });

    }

    @Override
    public void onRemindUpdated(DataBean entity) {
        // If the update flag is false, the screen stays open and no message is shown.
        if (entity.isUpdateFlag()) {
            BusManager.getBus().post(new RemindEvent().setChangeRemind("ChangeRemind"));
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_clock;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        bindViews();
        initTimeWheels();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clock_table_MON_tv) {
            mondaySelected = !mondaySelected;
            setDayState(mondaySelected, mondayBtn);
        } else if (id == R.id.clock_table_TUE_tv) {
            tuesdaySelected = !tuesdaySelected;
            setDayState(tuesdaySelected, tuesdayBtn);
        } else if (id == R.id.clock_table_WED_tv) {
            wednesdaySelected = !wednesdaySelected;
            setDayState(wednesdaySelected, wednesdayBtn);
        } else if (id == R.id.clock_table_THU_tv) {
            thursdaySelected = !thursdaySelected;
            setDayState(thursdaySelected, thursdayBtn);
        } else if (id == R.id.clock_table_FRI_tv) {
            fridaySelected = !fridaySelected;
            setDayState(fridaySelected, fridayBtn);
        } else if (id == R.id.clock_table_SAT_tv) {
            saturdaySelected = !saturdaySelected;
            setDayState(saturdaySelected, saturdayBtn);
        } else if (id == R.id.clock_table_SUN_tv) {
            sundaySelected = !sundaySelected;
            setDayState(sundaySelected, sundayBtn);
        } else if (id == R.id.add_clock_save_btn) {

            // An empty date string means no weekday is selected, so nothing is sent and a toast
            // asks for a day.
            if (buildRemindDate() == null || buildRemindDate().length() == 0) {//未选择日期
                ToastUtils.show(mContext, getString(R.string.remindTheDateOne));
            } else {

                // For example, the hour wheel at "07" and the minute wheel at "45" give "07:45".
                remindTime = hourText + ":" + minuteText;

                if (TextUtils.isEmpty(remindTime)) {
                    remindTime = "00:00";
                }

                // clockType picks the request: 0 adds a reminder, 1 updates the one whose id was
                // loaded, and any other value sends nothing.
                if (clockType == 0) {//新增加的
                    submitNewRemind();
                } else if (clockType == 1) {
                    submitUpdatedRemind();
                }

            }
        }

    }

    @Override
    public void onFail(Throwable error) {
        super.onFail(error);
        // Only a ServerException has its message shown to the user; other errors get only the base
        // class handling.
        if (error instanceof ServerException) {
            ToastUtils.showWithDuration(mContext, ((ServerException) error).getMsg(), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(new EvaluateRemindRemote());
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (toolbarView != null) {
            // The title is cleared after the base class's onPostCreate has run, so no title text
            // is left on the transparent toolbar.
            toolbarView.setTitle("");
        }
    }

    @Override
    public void onRemindSaved(DataBean entity) {
        if (entity.isSaveFlag()) {
            //保存成功
            finish();
            // finish only schedules the activity to close, so the event post and the toast after
            // it still run.
            BusManager.getBus().post(new RemindEvent().setChangeRemind("ChangeRemind"));
            ToastUtils.showWithDuration(mContext, getString(R.string.saveSuccess), Toast.LENGTH_SHORT);//保存成功
        } else {
            ToastUtils.showWithDuration(mContext, getString(R.string.saveFailed), Toast.LENGTH_SHORT);//保存失败
        }
    }

    /**
     * A selected day gets white text on a filled dark pill; an unselected day gets dark text on
     * white. Both keep a dark stroke of width 1 and a corner radius of half the height.
     */
    private void setDayState(boolean state, RoundTextView view) {
        RoundCornerDelegate temp = view.getDelegate();
        if (state) {
            view.setTextColor(getResources().getColor(R.color.white));
            temp.setStrokeColor(getResources().getColor(R.color.color_333333));
            temp.setBackgroundColor(getResources().getColor(R.color.color_333333));
            temp.setStrokeWidth(1);
            temp.setRadiusHalfHeight(true);
        } else {
            view.setTextColor(getResources().getColor(R.color.color_333333));
            temp.setBackgroundColor(getResources().getColor(R.color.white));
            temp.setStrokeColor(getResources().getColor(R.color.color_333333));
            temp.setStrokeWidth(1);
            temp.setRadiusHalfHeight(true);
        }
    }

}
