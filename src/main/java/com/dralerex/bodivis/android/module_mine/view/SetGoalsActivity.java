/*
 * Lets the user pick a target weight and a number of days on two graduated scales, then sends them
 * to the server and returns them to the caller. initView sets up the unit converter and language
 * code, initViews finds the views and writes unit-aware hints, and initData reads the stored user
 * and the intent's starting values and fills both scales. The scale listeners keep
 * targetWeightText and targetDaysText in step with the selection. onClick checks these two strings
 * against calculateRequiredDays, and submitGoals and onMyTargetUpdated send and return them. A day
 * count below the required minimum only shows a dialog and submits nothing.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.dialog.NormalCircleBtnAlertDialog;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.GraduatedScale;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineBindingContract;
import com.dralerex.bodivis.android.module_mine.model.TargetModel;
import com.dralerex.bodivis.android.module_mine.presenter.PrivacyPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SetGoalsActivity extends BaseActivity<MineBindingContract.Listener, PrivacyPresenter>
                                                            implements MineBindingContract.Listener, View.OnClickListener {
    /**
     * Result code passed to setResult once the server confirms the update; the returned intent
     * carries targetWeight and targetDays.
     */
    public static final int RESULT_SET_GOALS = 1;

    private GraduatedScale weightScale;
    private ImpactTextView targetWeightView;
    private TextView recommendedWeightView;

    private GraduatedScale weightScaleSecond;
    private ImpactTextView targetDaysView;

    private CircleButton setGoalsButton;
    private NormalCircleBtnAlertDialog unqualifiedDialog;

    private Intent resultIntent;
    private String userId;
    /**
     * 1 when the id comes from the userInfo preferences, 2 when UserManager holds a positive
     * primary id; sent as userType with the update.
     */
    private int userType;

    /**
     * Current weight read from preferences; a stored 0 makes calculateRequiredDays return 0, so
     * any day count passes the check.
     */
    private float userWeight;
    private float targetWeight;
    private int targetDays;
    private int minStandardWeight;
    private int maxStandardWeight;

    /**
     * Selected weight as an integer in display units, and selected day count, as text. Both start
     * in initData, are overwritten by the scale listeners, and are parsed with Integer.parseInt in
     * onClick, submitGoals and onMyTargetUpdated.
     */
    private String targetWeightText;
    private String targetDaysText;
    private String languageCode;

    private UnitConverter weightUnitHelper;
    private String weightUnit;

    /**
     * Needs weightUnitHelper and languageCode to be set already, which initView does before
     * calling it.
     */
    private void initViews() {
        resultIntent = new Intent();

        TextView weekChangeBrief = findViewById(R.id.weight_changge_09);
        TextView monthChangeBrief = findViewById(R.id.weight_changge_36);
        weightUnit = weightUnitHelper.getUnitLabel();
        recommendedWeightView = findViewById(R.id.suggest_nomal_weight);

        // Chinese is detected through LanguageManager and the other branches through the saved
        // language code; a code matching none leaves both hint texts as the layout has them. The
        // Thai branch also replaces weightUnit with the localized unit name, which later labels
        // the target weight.
        if (LanguageManager.getInstance().isChinese(mContext)) {
            weekChangeBrief.setText(getString(R.string.weekWeightChange0_9) + weightUnitHelper.toDisplayFloat(0.9F) + weightUnitHelper.getUnitLabel());
            monthChangeBrief.setText(getString(R.string.monthWeightChange3_6) + weightUnitHelper.toDisplayFloat(3.6F) + weightUnitHelper.getUnitLabel());
        } else if ("en".equals(languageCode)) {
            // English puts the weekly and monthly limits into one sentence and hides the second
            // text view.
            weekChangeBrief.setText("The increased or decreased weight of each week does not exceed " +
                    weightUnitHelper.toDisplayFloat(0.9F) + weightUnitHelper.getUnitName() + " No more than " +
                    weightUnitHelper.toDisplayFloat(3.6F) + weightUnitHelper.getUnitName() + " per month");
            monthChangeBrief.setVisibility(View.GONE);
        } else if ("de".equals(languageCode)) {
            weekChangeBrief.setText(getString(R.string.weekWeightChange0_9) + weightUnitHelper.toDisplayFloat(0.9F) + weightUnitHelper.getUnitName());
            monthChangeBrief.setText(weightUnitHelper.toDisplayFloat(3.6F) + weightUnitHelper.getUnitName() + getString(R.string.monthWeightChange3_6));
        } else if ("th".equals(languageCode)) {
            weekChangeBrief.setText(getString(R.string.weekWeightChange0_9) + weightUnitHelper.toDisplayFloat(0.9F) + weightUnitHelper.getLocalizedUnitName());
            monthChangeBrief.setText(getString(R.string.monthWeightChange3_6) + weightUnitHelper.toDisplayFloat(3.6F) + weightUnitHelper.getLocalizedUnitName());
            weightUnit = weightUnitHelper.getLocalizedUnitName();
        } else if ("nl".equals(languageCode) || "pt".equals(languageCode) || "es".equals(languageCode)) {
            weekChangeBrief.setText(getString(R.string.weekWeightChange0_9) + weightUnitHelper.toDisplayFloat(0.9F) + weightUnitHelper.getUnitName());
            monthChangeBrief.setText(getString(R.string.monthWeightChange3_6, weightUnitHelper.toDisplayFloat(3.6F), weightUnitHelper.getUnitName()));
        }

        weightScale = findViewById(R.id.add_targte_weight_gs);
        targetWeightView = findViewById(R.id.target_weight_itv);
        weightScaleSecond = findViewById(R.id.add_targte_weight_gs);
        targetDaysView = findViewById(R.id.target_days_itv);
        // dayScale is declared further down the class but must be found here, because
        // initDaysScale calls setData on it.
        dayScale = findViewById(R.id.add_targte_day_gs);

        setGoalsButton = findViewById(R.id.set_goals_btn);
        setGoalsButton.setOnClickListener(this);

        ImageView weightIconImage = findViewById(R.id.set_goals_weight_iv);
        ImageView dayIconImage = findViewById(R.id.set_goals_day_iv);

        GlideUtils.loadResource(R.drawable.me_target_weight_icon_set,weightIconImage);
        GlideUtils.loadResource(R.drawable.me_target_days_icon_set,dayIconImage);
    }

    /**
     * Runs after initViews, since it writes to targetWeightView, targetDaysView and
     * recommendedWeightView and fills the scales found there.
     */
    private void initData() {
        PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "userInfo");
        userId = String.valueOf(preferenceHelper.getValue("userId"));
        Long primaryId = UserManager.getInstance().getPrimaryId();
        userType = 1;

        // A positive primary id overrides the preference id; for example primary id 42 sends
        // userId "42" with userType 2.
        if (primaryId != null && primaryId > 0) {
            userId = String.valueOf(primaryId);
            userType = 2;
        }

        userWeight = preferenceHelper.getFloat("userWeight");
        Intent intent = getIntent();
        // Missing extras default to 0; a target weight of 0 is raised to the lowest scale value by
        // initWeightScale.
        targetWeight = intent.getFloatExtra("targetWeight", 0);
        targetDays = intent.getIntExtra("targetDays", 0);
        minStandardWeight = intent.getIntExtra("minStandardWeight", 0);
        maxStandardWeight = intent.getIntExtra("maxStandardWeight", 0);

        targetWeightView.setText((getString(R.string.targetWeight1, weightUnitHelper.toDisplayIntString(targetWeight), weightUnit)));
        targetDaysView.setText(getString(R.string.theTargetDays1, targetDays, getString(R.string.days)));

        String unitDisplay = LanguageManager.getInstance().isThai(mContext) ? weightUnitHelper.getLocalizedUnitName() : weightUnitHelper.getUnitLabel();
        recommendedWeightView.setText(getString(R.string.RecommendedBestWeight) +
                weightUnitHelper.toDisplayFloat(minStandardWeight) + "-" + weightUnitHelper.toDisplayFloat(maxStandardWeight) + unitDisplay);

        // This starting text is replaced in initWeightScale by the clamped starting value.
        targetWeightText = weightUnitHelper.toDisplayIntString(targetWeight).trim();
        targetDaysText = targetDays + "";

        initWeightScale(weightUnitHelper.toDisplayInt(targetWeight));
        initDaysScale(targetDays);
    }

    /**
     * Converts the selected display-unit weight with toDisplayWeight, takes its absolute
     * difference from userWeight and divides by 0.12 per day, rounding to the nearest day. A
     * difference of 6 gives 6 / 0.12 = 50 days; a difference of 60 gives 500, which is cut to 365.
     */
    private int calculateRequiredDays() {
        int requiredDays = 0;
        if (userWeight > 0) {
            float targetWeightDisplay = weightUnitHelper.toDisplayWeight(Integer.parseInt(targetWeightText));
            float weightDiff = userWeight - targetWeightDisplay >= 0 ?
                    (userWeight - targetWeightDisplay) : targetWeightDisplay - userWeight;
            // At most 0.12 of weight change per day, capped at one year
            requiredDays = (int) Math.round(weightDiff / 0.12000000000000001);
            if (requiredDays > 365) {
                requiredDays = 365;
            }
        }
        return requiredDays;
    }

    /**
     * Builds the request from the shared text fields, converting the integer display weight back
     * with toDisplayWeightString. A parse or presenter exception is printed and nothing is sent,
     * so the activity stays open.
     */
    private void submitGoals() {
        try {
            Map<String, String> params = new HashMap<>(8);
            params.put("userId", userId);
            params.put("userType", String.valueOf(userType));
            params.put("targetDays", targetDaysText);
            params.put("targetWeight", weightUnitHelper.toDisplayWeightString(Integer.parseInt(targetWeightText)));
            presenter.submitMyTargetUpdate(params,mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_goals;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The converter and language code are read first because initViews builds the hint texts
        // and weightUnit from them.
        weightUnitHelper = UnitConverter.getInstance(mContext);
        languageCode = LanguageManager.getInstance().getSavedLanguage(mContext);
        initViews();
        setTitle(getString(R.string.setGoals));
        initData();
    }

    @Override
    public void onMyTargetUpdated(DataBean dataBean) {
        // Returns the integer display-unit weight and the day count as selected, not the converted
        // weight string sent to the server.
        resultIntent.putExtra("targetWeight", Integer.parseInt(targetWeightText));
        resultIntent.putExtra("targetDays", Integer.parseInt(targetDaysText));
        setResult(RESULT_SET_GOALS, resultIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.set_goals_btn) {
            int requiredDays = calculateRequiredDays();
            // For example, 30 selected days against 50 required shows the dialog; 50 or more
            // submits.
            if (Integer.parseInt(targetDaysText) < requiredDays) {
                showUnqualifiedDialog(requiredDays);
            } else {
                submitGoals();
            }
        }
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
    }

    private void showUnqualifiedDialog(int requiredDays) {
        // Not cancelable, so it closes only through its button; the message names the required day
        // count.
        unqualifiedDialog = new NormalCircleBtnAlertDialog.Builder(mContext)
                .setWidthScale(0.7f).setCancelable(false)
                .setMessage(getString(R.string.setGoalsDaysUnqualified) + " " + requiredDays + " " + getString(R.string.days))
                .setButtonText(getString(R.string.ISee))
                .setButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unqualifiedDialog.dismiss();
                    }
                }).build();
        unqualifiedDialog.show();
    }

    private GraduatedScale dayScale;

    /**
     * Clamps the start to 0..365 and fills 366 items from "0" to "365", so an item's index equals
     * its day count and the start can be passed straight to setData as the index.
     */
    private void initDaysScale(int initialDays) {
        if (initialDays < 0) {
            initialDays = 0;
        } else if (initialDays > 365) {
            initialDays = 365;
        }

        ArrayList<String> dayItems = new ArrayList<>();
        for (int i = 0; i <= 365; i++) {
            dayItems.add(i + "");
        }

        dayScale.setData(dayItems, initialDays);

        dayScale.setOnItemSelectedListener(new GraduatedScale.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String selectedValue) {
                // Keeps the label and targetDaysText in step with the selected item.
                targetDaysView.setText(getString(R.string.theTargetDays1, selectedValue, getString(R.string.days)));
                targetDaysText = selectedValue;
            }
        });
    }

    @Override
    protected PrivacyPresenter createPresenter() {
        return new PrivacyPresenter(new TargetModel());
    }

    /**
     * Clamps the start to the display-unit values of 5 and 150, writes it to targetWeightText and
     * the label, and lists every integer between the two bounds inclusive.
     */
    private void initWeightScale(int initialValue) {
        if (initialValue < weightUnitHelper.toDisplayInt(5.0F)) {
            initialValue = weightUnitHelper.toDisplayInt(5.0F);
        } else if (initialValue > weightUnitHelper.toDisplayInt(150.0F)) {
            initialValue = weightUnitHelper.toDisplayInt(150.0F);
        }

        targetWeightText = initialValue + "";
        targetWeightView.setText(getString(R.string.targetWeight1, targetWeightText, weightUnit));

        ArrayList<String> weightItems = new ArrayList<>();
        for (int i = weightUnitHelper.toDisplayInt(5.0F);
             i <= weightUnitHelper.toDisplayInt(150.0F); i++) {
            weightItems.add(i + "");
        }

        // The start index is offset by the lower bound: with bounds 5 and 150, a start of 60 sits
        // at index 55.
        weightScale.setData(weightItems, initialValue - weightUnitHelper.toDisplayInt(5.0F));

        weightScale.setOnItemSelectedListener(new GraduatedScale.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String selectedValue) {
                // Updates the label and targetWeightText, which onClick and submitGoals then read.
                targetWeightView.setText(getString(R.string.targetWeight1, selectedValue, weightUnit));
                targetWeightText = selectedValue;
            }
        });
    }

    @Override
    protected boolean isCenter() {
        return true;
    }
}
