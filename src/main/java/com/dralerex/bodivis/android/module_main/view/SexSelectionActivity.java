/*
 * Completes a new user's profile with gender and height, adding nickname, birthday and avatar from
 * the launching intent and the user id from stored preferences, then sends all six values through
 * DataPresenter.updateUserInfo. The gender buttons set the gender code and a default height, and
 * rebuild the height picker so its preselected row matches. On the server reply,
 * showUserInfoUpdated replaces the single stored user row and then either opens
 * RegistSuccessActivity or routes to phone binding, depending on the language and the returned
 * mobile number.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.SexView;
import com.dralerex.bodivis.android.lib_common.widget.UnderLineEditText;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.account.ProfileModel;
import com.dralerex.bodivis.android.module_main.contract.CoverContract;
import com.dralerex.bodivis.android.module_main.presenter.DataPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存数据到本地 完善个人信息 性别和身高
 */
public class SexSelectionActivity extends BaseActivity<CoverContract.View2, DataPresenter> implements View.OnClickListener,CoverContract.View2{

    private RoundTextView maleBtn;
    private RoundTextView femaleBtn;
    private UnderLineEditText heightEdit;
    private CircleButton finishBtn;
    private LinearLayout container;
    private OptionsPickerView heightPicker;
    private SexView sexView;
    private ImageView backIv;
    private String nickName;
    private String birthday;
    private String headImg = "";
    private String userId;
    /**
     * Gender code sent to the server: 0 for the male button, 1 for the female button; 0 until a
     * button is tapped.
     */
    private int gender = 0;
    private PreferenceHelper prefs;
    /**
     * Filled in on the finish click, from the typed text or else from the field's hint.
     */
    String height = "";
    private String language;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex_selection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        loadUserInfo();
        language = LanguageManager.getInstance().getSavedLanguage(mContext);
        maleBtn = (RoundTextView) findViewById(R.id.btn_boy);
        maleBtn.setOnClickListener(this);
        femaleBtn = (RoundTextView) findViewById(R.id.btn_girl);
        femaleBtn.setOnClickListener(this);
        heightEdit = (UnderLineEditText) findViewById(R.id.sex_selection_user_height);
        heightEdit.setOnClickListener(this);
        finishBtn = (CircleButton) findViewById(R.id.sex_selection_finish);
        finishBtn.setOnClickListener(this);
        container = (LinearLayout) findViewById(R.id.sex_selection_ll);
        container.setOnClickListener(this);
        sexView = (SexView) findViewById(R.id.sexview);
        backIv = (ImageView) findViewById(R.id.sex_back_iv);
        backIv.setOnClickListener(this);
        initHeightPicker();

    }

    /**
     * 读取个人信息
     */

    private void loadUserInfo() {
        prefs = new PreferenceHelper(mContext,"userInfo");

        Intent intent = getIntent();
        nickName = intent.getStringExtra("nickName");
        birthday = intent.getStringExtra("birthday");
        headImg = intent.getStringExtra("headImg");

        // The stored numeric id is sent as its decimal string form.
        userId = String.valueOf(prefs.getLong("userId"));
        LogUtils2.log(userId + "userid");

    }

    /**
     * 提交信息
     */
    public void submitInfo(){

        try {
            Map<String, String> params = new HashMap<>(8);
            params.put("birthday", birthday);
            params.put("gender",String.valueOf(gender));
            params.put("headImg", headImg);
            params.put("height",height);
            params.put("nickName",nickName);
            params.put("userId", userId);
            presenter.updateUserInfo(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initHeightPicker() {
        // Each call builds a new picker and replaces the old one, which is how the gender buttons
        // reset the preselected row.
        heightPicker = new OptionsPickerView<>(mContext);

        ArrayList<String> heights = new ArrayList<>();
        // The options run from "20" to "249", 230 entries, so index i stands for height i + 20.
        for(int i = 20;i<250;i++) {
            heights.add(""+ i);
        }
        heightPicker.setPicker(heights);
        // Index 150 is "170" and index 140 is "160", matching the text the male and female buttons
        // put into the height field.
        heightPicker.setSelectOptions(gender == 0 ? 150 : 140);
        heightPicker.setCyclic(false, false, false);
        heightPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is an index into heights, e.g. 150 writes "170" into the field.
                heightEdit.setText(heights.get(options1));
            }

            @Override
            public void onCancel() {

            }
        });

    }



    @Override
    protected void setWindow() {
        //去除顶部
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected DataPresenter createPresenter() {
        return new DataPresenter(new ProfileModel());
    }

    @Override
    public void showUserInfoUpdated(DataBean cover) {

        org.greenrobot.greendao.AbstractDao userDao = AppConfig.getInstance().getDatabase().getUserDao();
        List<UserBean> dataBeen = userDao.loadAll();
        // With no stored user the method returns early, so neither the local row nor the screen
        // changes.
        if(dataBeen == null || dataBeen.isEmpty()) return;
        // The bind flag is read from the existing row before deleteAll, so it carries over to the
        // replacement row.
        boolean needBind = dataBeen.get(0).getNeedBindMobilePhone();
        UserBean userBean = new UserBean(cover.getBirthday(),cover.getEmail(),
                cover.getGender(),cover.getHeadImg(),cover.getHeadImgSmall(),
                cover.getHeight(),cover.getMobilePhone(),cover.getNickName(),cover.getSessionToken(),
                cover.getStatus(),needBind,false,Long.valueOf(cover.getUserId()));
        // Deleting first and then inserting keeps the table to this one user row.
        userDao.deleteAll();
        userDao.insertOrReplace(userBean);
        String mobile = cover.getMobilePhone();
        // For any saved language other than "zh" the mobile check is skipped and the success
        // screen always opens.
        if (!"zh".equals(language)){
            Intent intent_regist = new Intent();
            intent_regist.setClass(mContext,RegistSuccessActivity.class);
            startActivity(intent_regist);
            return;
        }
        // With a returned mobile number registration is done; without one the user is routed by
        // path to phone binding, with the user id and isFormAccountMg set to true.
        if (mobile != null && !TextUtils.isEmpty(mobile)) {
            Intent intent_regist = new Intent();
            intent_regist.setClass(mContext,RegistSuccessActivity.class);
            startActivity(intent_regist);
            LogUtils2.log("个人信息完善完成");
        }else {
            //跳绑定手机
            ARouter.getInstance().build("/mine/BindingPhoneActivity")
                    .withLong("userId", cover.getUserId())
                    .withBoolean("isFormAccountMg", true).navigation();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //身高
        if (id == R.id.sex_selection_user_height) {
            heightPicker.show();
        //完成
        } else if (id == R.id.sex_selection_finish) {

            // An empty field falls back to its hint text, so a height is always sent even if the
            // picker was never used.
            if (TextUtils.isEmpty(heightEdit.getText().toString().trim())) {
                height = heightEdit.getHint().toString().trim();
            } else {
                height = heightEdit.getText().toString().trim();
            }
            submitInfo();
        } else if (id == R.id.sex_back_iv) {
            finish();
        } else if (id == R.id.btn_boy) {
            // Each gender tap sets the code and a default height, rebuilds the picker to match,
            // and fills the chosen button while clearing the other (color 0 is fully transparent).
            sexView.setSex(true);
            gender = 0;
            heightEdit.setText("170");
            initHeightPicker();
            maleBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_63D798));
            femaleBtn.getDelegate().setBackgroundColor(0);

        } else if (id == R.id.btn_girl) {
            sexView.setSex(false);
            gender = 1;
            heightEdit.setText("160");
            initHeightPicker();
            maleBtn.getDelegate().setBackgroundColor(0);
            femaleBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_63D798));
        }
    }

    @Override
    public void onFail(Throwable t) {
        ToastUtils.show(mContext,t.getMessage(), Toast.LENGTH_SHORT);
    }
}
