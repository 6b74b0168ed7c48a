/*
 * Lets the user choose a weight unit (kg, lb or jin, coded 0, 1 and 2) and saves the choice to the
 * server. The starting code comes from the unitsFlag key of the "units" preferences. Tapping a row
 * sets selectedUnit and redraws all three rows through updateUnitViews, which highlights one and
 * dims the others. Save sends the code through WalletPresenter, and onUnitUpdated writes it back
 * to unitsFlag and leaves for the main screen once the server accepts it. onUnitLoaded can also
 * replace the choice with the server's value.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.ImpactTextView;
import com.dralerex.bodivis.android.lib_common.widget.RoundLinearLayout;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineScaleContract;
import com.dralerex.bodivis.android.module_mine.model.EvaluateUnitRepository;
import com.dralerex.bodivis.android.module_mine.presenter.WalletPresenter;

import java.util.HashMap;
import java.util.Map;

public class SwitchingUnitsActivity extends BaseActivity<MineScaleContract.Listener, WalletPresenter> implements MineScaleContract.Listener, View.OnClickListener {

    private View kgItem;   //kg分组项
    private View blItem;   //磅分组项
    private View jinItem;  //斤分组项
    /**
     * These view fields are reused scratch references: highlightUnit and dimUnit point them at the
     * children of whichever row they are styling, so after updateUnitViews they hold the last row
     * styled.
     */
    private TextView unitText;         //单位文字
    private View unitSelector;     //单位下方是否提醒显示View
    private View unitLine;     //单位下方区分线线条View
    private ImpactTextView unitValueText;   //单位代表文字
    private RoundLinearLayout unitLayout;   //ll
    /**
     * 0 is kg, 1 is lb and 2 is jin; any other value makes updateUnitViews leave all three rows as
     * they were.
     */
    private int selectedUnit = 0;   //选择单位
    /**
     * The code the page started with or the server last reported; tapping save while selectedUnit
     * equals it sends nothing.
     */
    private int savedUnit;       //最初单位
    private RoundTextView saveButton;
    /**
     * Stops a second update from being sent once the server has accepted one.
     */
    private boolean saved = false;
    /**
     * Assigned in loadSavedUnit. onUnitLoaded and onUnitUpdated write through it, so loadSavedUnit
     * must have run before either reply arrives.
     */
    private PreferenceHelper preferences;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_switching_units;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        setTitle(getString(R.string.switchingUnit));
        initUnitItems();
        initSelectedUnit();
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    /**
     * Styles one row as chosen: white title, selected indicator, hidden divider and grey
     * background. The short unit label is picked by comparing the title with the three unit
     * strings, and an unknown title gets an empty label.
     */
    private void highlightUnit(View view, String title){
        String value;
        if (title.equals(getString(R.string.unitsKG))) {
            value = "kg";
        } else if (title.equals(getString(R.string.unitsBL))) {
            value = "lb";
        } else if (title.equals(getString(R.string.unitsJIN))) {
            value = "jin";
        } else {
            value = "";
        }
        unitText = view.findViewById(R.id.switching_units_tv);
        unitSelector = view.findViewById(R.id.switching_units_btn);
        unitLine = view.findViewById(R.id.switching_units_line);
        unitValueText = view.findViewById(R.id.switching_untis_itv);
        unitLayout = view.findViewById(R.id.switching_units_ll);
        // The save button's listener is attached here, so the button is wired only once
        // updateUnitViews has highlighted a row for a code of 0, 1 or 2.
        saveButton = findViewById(R.id.swtich_units_save_btn);
        saveButton.setOnClickListener(this);

        unitText.setText(title);
        unitText.setTextColor(mContext.getResources().getColor(R.color.white));
        unitSelector.setSelected(true);
        unitLine.setVisibility(View.GONE);
        unitValueText.setText(value);
        unitValueText.setTextColor(mContext.getResources().getColor(R.color.color_F5F5F5));
        unitLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_777777));

    }

    /**
     * Mirrors highlightUnit with dark text, an unselected indicator, a visible divider and a white
     * background; it does not touch the save button.
     */
    private void dimUnit(View view, String title){
        String value;
        if (title.equals(getString(R.string.unitsKG))) {
            value = "kg";
        } else if (title.equals(getString(R.string.unitsBL))) {
            value = "lb";
        } else if (title.equals(getString(R.string.unitsJIN))) {
            value = "jin";
        } else {
            value = "";
        }
        unitText = view.findViewById(R.id.switching_units_tv);
        unitSelector = view.findViewById(R.id.switching_units_btn);
        unitLine = view.findViewById(R.id.switching_units_line);
        unitValueText = view.findViewById(R.id.switching_untis_itv);
        unitLayout = view.findViewById(R.id.switching_units_ll);

        unitText.setText(title);
        unitText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        unitSelector.setSelected(false);
        unitLine.setVisibility(View.VISIBLE);
        unitValueText.setText(value);
        unitValueText.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        unitLayout.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.white));
    }

    private void updateUnitViews(){
        // Every branch restyles all three rows, so switching from any code to another leaves
        // exactly one row highlighted.
        if (selectedUnit == 0){
            highlightUnit(kgItem, getString(R.string.unitsKG));
            dimUnit(blItem, getString(R.string.unitsBL));
            dimUnit(jinItem, getString(R.string.unitsJIN));
        }else if (selectedUnit == 1){
            dimUnit(kgItem, getString(R.string.unitsKG));
            highlightUnit(blItem, getString(R.string.unitsBL));
            dimUnit(jinItem, getString(R.string.unitsJIN));
        }else if (selectedUnit == 2){
            dimUnit(kgItem, getString(R.string.unitsKG));
            dimUnit(blItem, getString(R.string.unitsBL));
            highlightUnit(jinItem, getString(R.string.unitsJIN));
        }
    }

    private void initUnitItems() {
        kgItem = findViewById(R.id.switching_kg_item);
        blItem = findViewById(R.id.switching_bl_item);
        jinItem = findViewById(R.id.switching_jin_item);

        kgItem.setOnClickListener(this);
        blItem.setOnClickListener(this);
        jinItem.setOnClickListener(this);

    }

    private void loadUnitFromServer() {
        try {
            Map<String, String> params = new HashMap<>(1);
            params.put("userId", String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId")));
            presenter.submitUnitQuery(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int loadSavedUnit() {
        preferences = new PreferenceHelper(this, "units");
        // Defaults to 0, which is kg, when no unit has been stored.
        return preferences.getInt("unitsFlag", 0);
    }

    private void initSelectedUnit() {
        savedUnit = loadSavedUnit();
        // Both start equal, so tapping save before choosing another row just closes the page.
        selectedUnit = savedUnit;
        updateUnitViews();
    }

    private void saveUnitToServer() {
        // Sends the user id from the "userInfo" preferences and selectedUnit as text. An exception
        // is only printed, so the page stays open with nothing saved.
        try {
            Map<String, String> params = new HashMap<>(2);
            params.put("userId", String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId")));
            params.put("unit", String.valueOf(selectedUnit));
            presenter.submitUnitUpdate(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnitLoaded(DataBean data) {
        LogUtils2.print(data.getUnit() + "数据单位");
        // The server's code replaces the choice, becomes the new baseline and is cached in
        // unitsFlag before the rows are redrawn.
        selectedUnit = data.getUnit();
        savedUnit = selectedUnit;
        preferences.putInt("unitsFlag", selectedUnit);
        updateUnitViews();
    }

    /**
     * saved is set only when the server took the unit; after a refusal the next save tap sends
     * again.
     */
    @Override
    public void onUnitUpdated(DataBean data) {
        LogUtils2.print("更新成功");
        if (data.isUpdateFlag()) {
            saved = true;
            // The local cache is updated only after the server confirms, so a refused update
            // leaves unitsFlag unchanged.
            preferences.putInt("unitsFlag", selectedUnit);
            // Opens the main screen with position 3 before this page finishes.
            ARouter.getInstance().build("/main/MainActivity").withInt("position", 3).navigation();
            ToastUtils.show(mContext.getApplicationContext(), getString(R.string.saveSuccess));
            finish();
        } else {
            ToastUtils.show(mContext.getApplicationContext(), getString(R.string.saveFailed));
        }
    }

    /**
     * After a failure, the next save tap sends again.
     */
    @Override
    public void onFail(Throwable ex) {
        super.onFail(ex);
        saved = false;
    }

    @Override
    protected WalletPresenter createPresenter() {
        return new WalletPresenter(new EvaluateUnitRepository());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switching_kg_item) {
            selectedUnit = 0;
            updateUnitViews();
        } else if (id == R.id.switching_bl_item) {
            selectedUnit = 1;
            updateUnitViews();
        } else if (id == R.id.switching_jin_item) {
            selectedUnit = 2;
            updateUnitViews();
        } else if (id == R.id.swtich_units_save_btn) {
            // Nothing is sent when the choice is unchanged or the server has already taken it.
            if (selectedUnit == savedUnit || saved) {
                // This path shows the same success toast as a real save.
                ToastUtils.show(mContext, getString(R.string.saveSuccess));
                finish();
            } else {
                saveUnitToServer();
            }
        }
    }
}
