/*
 * A screen for creating a member's body profile: an avatar photo, a nickname, a birthday limited
 * to ages 7 to 99, a gender and a height from 20 to 249 cm. initSetting injects the route extra,
 * loads the primary user and the cached members from the local database in the background, binds
 * the views and builds both pickers. Each input change calls refreshSureButton, which enables
 * confirm only once the nickname, height and birthday are set. On confirm, visitor mode stores the
 * values in preferences and opens the BLE connect screen. Otherwise the nickname is checked for
 * duplicates and sent through the presenter, and onMemberSaved either returns the new member to
 * the caller or replaces the local member cache and opens the main screen.
 */
package com.dralerex.bodivis.android.module_test.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.jph.takephoto.app.BaseTakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.dialog.NormalSelectionDialog;
import com.dralerex.bodivis.android.lib_common.dialog.OnButtonClickListener;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.KeyboardUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.UnderLineEditText;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.api.MemberSaveModel;
import com.dralerex.bodivis.android.module_test.contract.BodyInfoContract;
import com.dralerex.bodivis.android.module_test.presenter.ReportPresenterImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 功能：
 * 1.添加身体信息
 * 2.设置默认成员
 */
@Route(path = "/test/AddMemberActivity")
public class AddMemberActivity extends BaseTakePhotoActivity<BodyInfoContract.View2, ReportPresenterImpl> implements View.OnClickListener, BodyInfoContract.View2 {

    /**
     * Root container; a tap on it hides the soft keyboard through onClick.
     */
    private LinearLayout rootLayout;
    /**
     * 选择的图片
     */
    private ArrayList<TImage> selectedImages = new ArrayList<>();
    /**
     * 添加图片
     */
    private ImageView photoButton;
    /**
     * 昵称
     */
    private UnderLineEditText nicknameInput;

    /**
     * 生日
     */
    private UnderLineEditText birthdayInput;
    /**
     * 身高
     */
    private UnderLineEditText heightInput;

    /**
     * 男
     */
    private TextView manButton;
    /**
     * 女
     */
    private TextView womenButton;
    /**
     * 确定
     */
    private RoundTextView sureButton;
    /**
     * 性别
     */
    private int gender;
    /**
     * 生日
     */
    private String birthday = "";
    /**
     * 生日格式
     */
    private String birthdayText = "";
    /**
     * 身高下标
     */
    private int heightIndex = -1;
    /**
     * 昵称
     */
    private String nickname = "";
    /**
     * 关闭
     */
    private ImageView closeButton;

    /**
     * 从添加成员进入的，不要缓存本地 上一个界面点的是添加成员入口
     */
    @Autowired
    boolean fromMember;

    /**
     * 头像路径
     */
    private String headImgPath;
    /**
     * Offers heightOptions; the chosen index is stored in heightIndex, not the height itself.
     */
    private OptionsPickerView heightPicker;
    /**
     * Years run from 1900 to the current year; an accepted pick sets both birthday and
     * birthdayText through formatBirthday.
     */
    private TimePickerView birthdayPicker;
    /**
     * Made visible only in visitor mode.
     */
    private TextView alertText;
    /**
     * 是否是游客模式
     */
    private boolean isVisitorPattern;
    /**
     * 游客提示
     */
    private TextView titleText;
    /**
     * Same object as the base class presenter, assigned at the end of initSetting; submitMember
     * depends on it being set by then.
     */
    private ReportPresenterImpl memberPresenter;
    /**
     * Held as a field so the item listener can dismiss the dialog that holds it.
     */
    private NormalSelectionDialog selectionDialog;
    /**
     * 成员
     */
    private List<UserMemberBean> members;

    /**
     * 主体信息
     */
    private UserBean user;
    private String cachedText;
    /**
     * Height labels "20" to "249"; index i holds 20 + i cm, so index 150 is 170 cm and index 140
     * is 160 cm.
     */
    private ArrayList<String> heightOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_member;
    }

    @Override
    protected void initSetting() {
        // Fills fromMember from the launching intent before onMemberSaved can read it.
        ARouter.getInstance().inject(this);
        // Loads user rows asynchronously and keeps the first as user for the nickname check; until
        // the query delivers, user stays null and isNicknameAvailable passes every nickname.
        AppConfig.getInstance().getDatabase().getUserBeanDao().rx()
                .loadAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<UserBean>>() {
                    @Override
                    public void call(List<UserBean> userBeen) {
                        if (userBeen == null || userBeen.isEmpty()) {
                            return;
                        }
                        user = userBeen.get(0);
                    }
                });

        // Cached members for the same duplicate check; members stays null until this query
        // delivers.
        AppConfig.getInstance().getDatabase().getUserMemberBeanDao().rx().loadAll().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<UserMemberBean>>() {
            @Override
            public void call(List<UserMemberBean> userMemberBeen) {
                members = userMemberBeen;
            }
        });
        // Views are bound before the visitor-mode branch below writes to titleText, alertText,
        // nicknameInput and photoButton.
        bindViews();
        initHeightPicker();
        initBirthdayPicker();
        isVisitorPattern = getIntent().getBooleanExtra("VisitorPattern", false);
        if (isVisitorPattern) {
            titleText.setText(getString(R.string.TheVisitorPattern));
            // Puts the cursor at the end of the title when its text is spannable.
            CharSequence text = titleText.getText();
            if (text != null) {
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, text.length());
                }
            }
            alertText.setVisibility(View.VISIBLE);
            // Visitor mode prefills the nickname and hides the avatar button, so no photo can be
            // picked there.
            nicknameInput.setText(R.string.VisitorsTo1);
            refreshSureButton();
            photoButton.setVisibility(View.GONE);
        }
        memberPresenter = presenter;
    }

    private void initBirthdayPicker() {

        birthdayPicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

        birthdayPicker.setRange(1900, getCurrentYear());
        // Starts the wheel at 1985-01-01; parseBirthday falls back to today if the string fails to
        // parse.
        birthdayPicker.setTime(parseBirthday("19850101"));

        birthdayPicker.setCancelable(false);

        birthdayPicker.setCyclic(false);


        birthdayPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The future date check runs first, then the age check.
                long timeStamp = date.getTime();
                long curTime = new Date().getTime();
                //当前年份
                Calendar curCalendar = Calendar.getInstance();


                //选择的日期
                Calendar date1 = Calendar.getInstance();
                date1.setTime(date);
                int year1 = date1.get(Calendar.YEAR);

                // Age is a plain year difference and ignores month and day. A birth year 7 years
                // before the current year is accepted even if that birthday has not come yet, and
                // a year 100 back is rejected.
                int age = curCalendar.get(Calendar.YEAR) - year1;
                if (timeStamp > curTime) {
                    ToastUtils.show(mContext, getString(R.string.YouCantChooseTheTimeOftheFuture));
                } else if (age >= 7 && age <= 99) {
                    // formatBirthday also stores the yyyyMMdd form in birthday, so both fields
                    // change together.
                    birthdayText = formatBirthday(date);
                    birthdayInput.setText(formatBirthday(date));
                    refreshSureButton();
                } else {
                    ToastUtils.show(mContext, getString(R.string.AgeLimitIs));
                }
            }
        });
    }

    /**
     * Sends the form to the server through the presenter. heightIndex must not be -1, and onClick
     * checks that before it calls here.
     */
    private void submitMember() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", String.valueOf(UserManager.getInstance().getUserId(mContext)));
        map.put("gender", String.valueOf(gender));
        map.put("height", String.valueOf(heightOptions.get(heightIndex)));
        map.put("nickName", nicknameInput.getText().toString().trim());
        map.put("birthday", birthday);
        map.put("headImg", headImgPath);
        memberPresenter.submitMember(map, mContext);
    }


    private void refreshSureButton() {
        // Greys out and disables confirm while the trimmed nickname is empty, no height is picked
        // or no birthday has been accepted; otherwise it enables it in the accent colour.
        if (TextUtils.isEmpty(nickname) || birthday == null || heightIndex == -1 || TextUtils.isEmpty(birthdayText)) {
            sureButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            sureButton.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_D2D2D2));
            sureButton.setClickable(false);
        } else {
            sureButton.setClickable(true);
            sureButton.setTextColor(Color.WHITE);
            sureButton.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorAccent));
        }
    }

    /**
     * Offers camera or gallery; the chosen image comes back through takeSuccess.
     */
    private void showPhotoDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.takepicture));
        items.add(getString(R.string.ChooseFromYourMobilePhoneAbum));


        selectionDialog = new NormalSelectionDialog.Builder(this)
                .setTitleVisible(false)
                .setButtonHeight(50)
                .setWidthRatio(0.9f)
                .setButtonTextColor(R.color.color_333333)
                .setButtonTextSize(16)
                .setCancelText(getString(R.string.cancel))
                .setItemClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Button button, int position) {
                        // Position 0 is the camera item and 1 the gallery item, matching the order
                        // of items above.
                        switch (position) {
                            case 0:
                                getPhonoFromCapture();
                                selectionDialog.dismiss();
                                break;
                            case 1:
                                getPhonoFromGallery();
                                selectionDialog.dismiss();
                                break;
                        }
                    }
                }).setCancelableOutside(true)
                .build();

        selectionDialog.setItems(items);
        selectionDialog.show();
    }

    /**
     * Every exit path, including the ones after saving, plays the bottom-dialog animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.bottom_dialog_enter, R.anim.bottom_dialog_exit);
    }

    @Override
    protected void setStatusBar() {
    }


    /**
     * 初始化身高选择器
     */
    private void initHeightPicker() {
        heightPicker = new OptionsPickerView(mContext);
        heightOptions = new ArrayList<>();

        // Builds 230 entries, from 20 up to 249 inclusive.
        for (int i = 20; i < 250; i++) {
            heightOptions.add(i + "");
        }
        heightPicker.setPicker(heightOptions);

        // gender is still 0 at this point, so the wheel opens on 170 cm; updateGender moves it
        // later.
        heightPicker.setSelectOptions(gender == 0 ? 150 : 140);
        heightPicker.setCyclic(false, false, false);
        heightPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onOptionsSelect(int i, int i2, int i3) {
                // Height is only recorded when the user confirms a pick; for example, i = 150
                // shows "170cm".
                heightIndex = i;
                heightInput.setText(heightOptions.get(heightIndex) + "cm");
                refreshSureButton();
            }
        });
    }

    @Override
    protected ReportPresenterImpl createPresenter() {
        // The presenter is backed by MemberSaveModel, which performs the save request.
        return new ReportPresenterImpl(new MemberSaveModel());
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.add_member_colse_iv) {
            finish();
        } else if (i == R.id.add_member_photo_iv) {//上传头像
            showPhotoDialog();
        } else if (i == R.id.add_member_birthday_tv) {//选择生日
            birthdayPicker.show();
        } else if (i == R.id.add_member_height_tv) {//选择身高
            heightPicker.show();
        } else if (i == R.id.add_member_man_btn) {//选择男
            updateGender(0);
        } else if (i == R.id.add_member_women_btn) {//选择女
            updateGender(1);
        } else if (i == R.id.add_member_sure_btn) {//确定
            // Opens the "VisitorPattern" preference store, which both branches below use.
            PreferenceHelper preferenceHelper = new PreferenceHelper(mContext, "VisitorPattern");
            // Confirm does nothing until a height is picked, even if the button is clickable.
            if (heightOptions == null || heightIndex == -1) {
                return;
            }
            // Visitor mode never calls the server. It stores the form locally and continues to
            // device connection.
            if (isVisitorPattern) {
                preferenceHelper.put("birthday", birthday);
                preferenceHelper.put("gender", gender);
                preferenceHelper.put("height", String.valueOf(heightOptions.get(heightIndex)));
                preferenceHelper.put("nickName", nicknameInput.getText().toString().trim());
                preferenceHelper.put("headImg", headImgPath);
                startActivity(new Intent(mContext, BleConnectActivity.class));
                finish();
            } else {
                // The duplicate check runs before the save request; on a duplicate it shows a
                // toast and nothing is sent.
                if (isNicknameAvailable()) {
                    preferenceHelper.commit();
                    submitMember();
                }
            }

        } else if (i == R.id.add_member_ll) {
            KeyboardUtils.hide(mActivity);
        } else if (i == R.id.add_member_cancel_btn) {
            finish();
        }
    }

    @Override
    public void onFail(Throwable ex) {
        super.onFail(ex);
        if (ex instanceof ServerException) {
            ServerException serverException = (ServerException) ex;
            ToastUtils.show(mContext, serverException.getMsg());
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Images add up across picks; the avatar always uses the compressed path of the most
        // recent one.
        selectedImages.addAll(result.getImages());
        LogUtils2.log(selectedImages.toString());

        headImgPath = selectedImages.get(selectedImages.size() - 1).getCompressPath();
        GlideUtils.loadRoundUrl(mContext, headImgPath, photoButton);
    }


    @Override
    public void onMemberSaved(final DataBean data) {
        ToastUtils.show(mContext, getString(R.string.addMemberSuccess));
        final UserMemberBean m = new UserMemberBean(data.getBirthday(), data.getGender(), data.getHeadImg(), data.getHeadImgSmall(),
                data.getHeight(), data.getMemberId(), data.getNickName(), Long.valueOf(data.getUserId()));
        // When opened from the member list, it hands the member back with result code 77; the cast
        // needs UserMemberBean to be Parcelable or it throws.
        if (fromMember) {
            Intent intent = new Intent();
            intent.putExtra("newMember", (Parcelable) m);
            setResult(77, intent);
            finish();
        } else {
            //清除缓存
            AppConfig.getInstance().getDatabase().getUserMemberBeanDao().deleteAll();
            AppConfig.getInstance().getDatabase().getUserMemberBeanDao().rx().insertOrReplace(m).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<UserMemberBean>() {
                @Override
                public void call(UserMemberBean userMemberBean) {
                    // Runs only after the insert completes: it makes the new member the primary
                    // one and opens the main screen on tab 0.
                    UserManager.getInstance().setPrimaryId(data.getMemberId());
                    ARouter.getInstance().build("/main/MainActivity")
                            .withInt("position", 0).navigation();
                    finish();
                }
            });
        }
    }

    /**
     * 更新性别
     */
    private void updateGender(int gender) {
        // The selected button gets white text and the man background, and the other gets grey text
        // and the women background. The height wheel moves to 170 cm for 0 and 160 cm otherwise,
        // but heightIndex keeps any earlier pick.
        this.gender = gender;
        manButton.setTextColor(gender == 0 ? getResources().getColor(R.color.white) :
                getResources().getColor(R.color.color_999999));
        manButton.setText(R.string.man);
        manButton.setBackgroundResource(gender == 0 ? R.drawable.selector_bg_circle_man : R.drawable.selector_bg_circle_women);
        womenButton.setTextColor(getResources().getColor(gender == 0 ? R.color.color_999999 : R.color.white));
        womenButton.setText(R.string.women);
        womenButton.setBackgroundResource(gender == 0 ? R.drawable.selector_bg_circle_women : R.drawable.selector_bg_circle_man);
        heightPicker.setSelectOptions(gender == 0 ? 150 : 140);
    }


    /**
     * 判断昵称是否可用
     */
    private boolean isNicknameAvailable() {
        try {
            // Passes at once when there are no cached members or no user, so the user's own
            // nickname is then not compared.
            if (members == null || members.size() == 0 || user == null) {
                return true;
            } else {
                for (UserMemberBean member : members) {
                    // Matches are exact and case-sensitive against the trimmed input; members with
                    // a null nickname are skipped.
                    if (member.getNickName() != null && member.getNickName().equals(nicknameInput.getText().toString().trim())) {
                        ToastUtils.show(mContext, getString(R.string.NicknamesCannotRepeated), 0);
                        return false;
                    }
                }
                if (user.getNickName().equals(nicknameInput.getText().toString().trim())) {
                    ToastUtils.show(mContext, getString(R.string.NicknamesCannotRepeated), 0);
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Throwable e) {
            // If anything throws, the activity finishes and the method still returns true through
            // the final line, so the caller goes on to submit.
            finish();

        }
        return true;
    }


    /**
     * Registers this activity as the click listener for every control that onClick handles.
     */
    private void bindViews() {
        titleText = findViewById(R.id.add_member_title_tv);
        alertText = findViewById(R.id.add_member_alert_tv);

        closeButton = findViewById(R.id.add_member_colse_iv);
        closeButton.setOnClickListener(this);

        photoButton = findViewById(R.id.add_member_photo_iv);
        photoButton.setOnClickListener(this);


        nicknameInput = findViewById(R.id.add_member_nickname);


        birthdayInput = findViewById(R.id.add_member_birthday_tv);
        birthdayInput.setOnClickListener(this);


        heightInput = findViewById(R.id.add_member_height_tv);
        heightInput.setOnClickListener(this);

        manButton = findViewById(R.id.add_member_man_btn);
        manButton.setOnClickListener(this);


        womenButton = findViewById(R.id.add_member_women_btn);
        womenButton.setOnClickListener(this);

        findViewById(R.id.add_member_cancel_btn).setOnClickListener(this);

        sureButton = findViewById(R.id.add_member_sure_btn);
        sureButton.setOnClickListener(this);

        rootLayout = findViewById(R.id.add_member_ll);
        rootLayout.setOnClickListener(this);

        nicknameInput.setOnTextChangeListener(new UnderLineEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Keeps nickname trimmed, so input made only of spaces counts as empty and leaves
                // confirm disabled.
                nickname = text.trim();
                refreshSureButton();
            }
        });
    }

    /**
     * 获取当前年
     */
    private int getCurrentYear() {
        // Reads the year from the current time in the default time zone; it sets the picker's
        // upper year limit.
        Calendar mycalendar = Calendar.getInstance();//获取Calendar对象
        mycalendar.setTimeInMillis(System.currentTimeMillis());
        int year = mycalendar.get(Calendar.YEAR);
        return year;
    }


    /**
     * Returns the display form and sets birthday to the form sent to the server; for example, 1
     * January 1985 returns "1985-01-01" and sets birthday to "19850101".
     */
    public String formatBirthday(Date inDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd", Locale.CANADA);
        birthday = formatter2.format(inDate);
        return formatter.format(inDate);
    }

    /**
     * Parses yyyyMMdd strings; on a ParseException it logs the error and returns the current date
     * instead of null.
     */
    public Date parseBirthday(String dateString) {
        Date date;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }
}
