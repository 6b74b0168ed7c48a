/*
 * Collects a new user's avatar, nickname and birthday before moving on to SexSelectionActivity.
 * initSetting builds the views, pre-fills the avatar and nickname from the first stored UserBean,
 * and creates the date picker. The nickname listener and the picker callback both feed
 * updateNextButton, which enables the next step only when the nickname is non-empty and a valid
 * birthday has been picked. Photos arrive through the take-photo base class in takeSuccess, and
 * leaving through finish() also opens GuideActivity.
 */
package com.dralerex.bodivis.android.module_main.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.view.BasePickerView;
import com.jph.takephoto.app.BaseTakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.dialog.NormalSelectionDialog;
import com.dralerex.bodivis.android.lib_common.dialog.OnButtonClickListener;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.KeyboardUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.widget.CircleButton;
import com.dralerex.bodivis.android.lib_common.widget.UnderLineEditText;
import com.dralerex.bodivis.android.module_main.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PerfectUserDataActivity extends BaseTakePhotoActivity implements View.OnClickListener, UnderLineEditText.OnTextChangeListener {

    private ImageView photoView;
    private UnderLineEditText nicknameEdit;
    private TextView birthdayTitle;
    private UnderLineEditText birthdayEdit;
    private CircleButton nextButton;
    private ScrollView scrollView;
    private ImageView backButton;
    //拍照选择器
    private NormalSelectionDialog selectionDialog;
    /**
     * Grows with every successful pick; only its last element's compressed path becomes the
     * avatar.
     */
    private ArrayList<TImage> selectedImages = new ArrayList<>();

    //选择时间
    private TimePickerView timePicker;

    //部分数据
    private String nickName;
    /**
     * Stays null until a photo is picked, and while null the "headImg" extra is left out.
     */
    private String headImgPath;
    private TextView birthdayTopText;
    // 是否已选择生日
    private boolean birthdaySelected = false;
    // 是否可以进入下一步
    private boolean canSubmit = false;

    // 结束时是否需要跳转引导页
    private boolean guideNeeded = true;

    @Override
    protected void setWindow() {
        // Hides the status bar so the form fills the whole screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected int getLayoutId() {
    return R.layout.activity_perfect_user_data;
    }

    @Override
    protected void initSetting() {
        initViews();

        //初始化化时间选择器
        initTimePicker();
    }

    public void initViews() {
        //头像
        photoView = (ImageView) findViewById(R.id.perfect_user_photo_iv);
        photoView.setOnClickListener(this);

        //昵称
        nicknameEdit = (UnderLineEditText) findViewById(R.id.perfect_user_nickname);
        nicknameEdit.setOnClickListener(this);
        nicknameEdit.setOnTextChangeListener(this);

        //生日
        birthdayTitle = (TextView) findViewById(R.id.perfect_user_birthday_title_tv);
        birthdayTitle.setOnClickListener(this);
        birthdayTopText = (TextView) findViewById(R.id.perfect_user_birthday_top_tv);
        birthdayTopText.setOnClickListener(this);
        birthdayEdit = (UnderLineEditText) findViewById(R.id.perfect_user_birthday_tv);

        //下一步按钮
        nextButton = (CircleButton) findViewById(R.id.perfect_user_next);
        nextButton.setOnClickListener(this);

        //整个布局点击事件
        scrollView = (ScrollView) findViewById(R.id.perfect_user_ll);
        scrollView.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.perfect_user_back_iv);
        backButton.setOnClickListener(this);

        //初始化默认头像
        List<UserBean> userBeanList = AppConfig.getInstance().getDatabase().getUserBeanDao().loadAll();
        if(userBeanList != null && !userBeanList.isEmpty()) {
            UserBean userBean = userBeanList.get(0);
            //默认头像
            String headImgSmall = userBean.getHeadImgSmall();
            if(!TextUtils.isEmpty(headImgSmall)) {
                GlideUtils.loadAvatar(mContext, headImgSmall, userBean.getGender(), photoView);
            }

            //昵称
            String tmpNickname = userBean.getNickName();
            // A null or empty nickname gives an empty field; otherwise the stored nickname is
            // trimmed before display.
            nicknameEdit.setText(TextUtils.isEmpty(tmpNickname) ? "" : tmpNickname.trim());
        }
    }

    @Override
    public void finishActivity() {
    }


    /**
     * The body runs only on the first call: it starts GuideActivity and then closes this screen.
     * Any later call does nothing, because guideNeeded is already false.
     */
    @Override
    public void finish() {
        // 只在第一次结束时跳转引导页
        if (guideNeeded) {
            guideNeeded = false;
            startActivity(new Intent(mContext, GuideActivity.class));
            super.finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.perfect_user_photo_iv) {
            showPhotoDialog();
        } else if (id == R.id.perfect_user_nickname) {
            //昵称
        } else if (id == R.id.perfect_user_birthday_title_tv || id == R.id.perfect_user_birthday_top_tv) {
            // The picker is normally built in initSetting; this rebuilds it if it is missing. show
            // is skipped while the picker is already on screen, so it is not opened twice.
            if (timePicker == null) {
                initTimePicker();
            }
            BasePickerView basePickerView = timePicker;
            if (basePickerView != null && !basePickerView.isShowing()) {
                timePicker.show();
            }
        } else if (id == R.id.perfect_user_next) {
            // canSubmit is kept by updateNextButton, so taps do nothing while the button is in its
            // grey state.
            if (canSubmit) {
                goToSexSelection();
            }
        } else if (id == R.id.perfect_user_ll) {
            // Tapping the empty form area hides the soft keyboard.
            KeyboardUtils.hideKeyboard(mActivity);
        } else if (id == R.id.perfect_user_back_iv) {
            finish();
        }
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Images from every pick are kept. The newest one's compressed file is used as the avatar
        // and shown straight away.
        selectedImages.addAll(result.getImages());
        headImgPath = selectedImages.get(selectedImages.size() - 1).getCompressPath();
        GlideUtils.loadImage(mContext, headImgPath, photoView);//直接显示压缩照片
    }

    @Override
    public void onTextChange(String nickname) {
        nickName = nickname;
        // runOnUiThread runs the update at once when already on the UI thread, or posts it there
        // from any other thread, since the update changes view colours.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNextButton();
            }
        });
    }


    /**
     * A new dialog is built on each tap. Item 0 takes a picture with the camera and item 1 picks
     * from the gallery; each case then dismisses the dialog. The cancel entry comes from
     * setCancelText, not from the list.
     */
    private void showPhotoDialog() {
        ArrayList<String> btnTxtList = new ArrayList<>();
        btnTxtList.add(getString(R.string.takepicture));
        btnTxtList.add(getString(R.string.ChooseFromYourMobilePhoneAbum));
        selectionDialog = new NormalSelectionDialog.Builder(this)
                                               .setTitleVisible(false)
                                               .setItemHeight(50)
                                               .setItemWidth(0.9f)
                                               .setItemTextColor(R.color.color_333333)
                                               .setItemTextSize(16)
                                               .setCancelText(getString(R.string.cancel))
                                               .setOnItemListener(new OnButtonClickListener() {
            @Override
            public void onItemClick(Button button, int position) {
                switch (position) {
                    case 0:         //拍照
                        getPhonoFromCapture();
                        selectionDialog.dismiss();
                        break;
                    case 1:         //相册
                        getPhonoFromGallery();
                        selectionDialog.dismiss();
                        break;
                }
            }
        }).setCanceledOnTouchOutside(true).build();
        selectionDialog.setDataList(btnTxtList);
        selectionDialog.show();
    }

    private void goToSexSelection() {
        Intent intent = new Intent();
                intent.setClass(mContext, SexSelectionActivity.class);
                //普通的基本数据
                intent.putExtra("nickName", nickName);
                // The birthday field holds yyyy-MM-dd text, so extractDigits turns it into the
                // eight-digit yyyyMMdd form. Before a birthday is picked this sends whatever
                // digits the field holds.
                intent.putExtra("birthday", extractDigits(birthdayEdit.getText().toString().trim()));
                if(headImgPath != null) {
                    intent.putExtra("headImg", headImgPath);
                }
        startActivity(intent);
    }

    private int getCurrentYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.YEAR);
    }

    private void initTimePicker() {
        // Wheels cover the years from 1900 to the current year, start on the 19850101 default, and
        // do not wrap around.
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setRange(1900, getCurrentYear());
        timePicker.setTime(parseDate("19850101"));
        timePicker.setCyclic(false);
        timePicker.setCancelable(false);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long time = date.getTime();
                long time1 = new Date().getTime();
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                int i1 = cal.get(Calendar.YEAR);

                Calendar cal2 = Calendar.getInstance();
                int i = cal2.get(Calendar.YEAR);

                // Age is only the difference of calendar years, ignoring month and day. A date in
                // the year 7 years back is accepted even if that day has not yet come this year; a
                // date 6 years back is rejected.
                int age = i - i1;

                // Future instants are rejected first; otherwise ages 7 to 99 inclusive pass. Only
                // accepted dates reach birthdayEdit, so a rejected choice leaves the previous text
                // in place.
                if (time > time1) {
                    ToastUtils.show(mContext, getString(R.string.YouCantChooseTheTimeOftheFuture));
                } else if (age < 7 || age > 99) {
                    ToastUtils.show(mContext, getString(R.string.AgeLimitIs));
                } else {
                    //首次选中生日时更新下一步按钮
                    if (!birthdaySelected) {
                        birthdaySelected = true;
                        updateNextButton();
                    }
                    birthdayEdit.setText(formatDate(date));
                }
            }
        });
    }

    /**
     * Parses yyyyMMdd with the default locale and time zone. On a ParseException it returns the
     * current time, so the picker would then start on today.
     */
    public Date parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date date;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // 解析失败时返回当前时间
            date = new Date();
        }
        return date;
    }
    /**
     * Produces zero-padded yyyy-MM-dd text, the form that extractDigits later strips back to eight
     * digits.
     */
    public static String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(date);
        return dateStr;
    }
    /**
     * Each branch sets canSubmit together with the colours, so the button's look and its click
     * behaviour stay in step. The button is grey while the nickname is null or empty or no
     * birthday is chosen, and has a two-colour green background with white text otherwise. A
     * nickname of only spaces counts as non-empty, since its length is checked untrimmed.
     */
    private void updateNextButton() {
        if (nickName == null || nickName.length() == 0 || !birthdaySelected) {
            nextButton.setBgColors(getResources().getColor(R.color.color_D2D2D2),
                    getResources().getColor(R.color.color_D2D2D2));
            nextButton.setTxtColor(getResources().getColor(R.color.color_777777));
            canSubmit = false;
            LogUtils2.log("改成单色");
        } else {
            nextButton.setBgColors(getResources().getColor(R.color.color_63D798),
                    getResources().getColor(R.color.color_58DBAE));
            nextButton.setTxtColor(getResources().getColor(R.color.white));
            canSubmit = true;
            LogUtils2.log("改成渐变");
        }
    }
    /**
     * Removes every character outside 0-9; input with no digits gives an empty string.
     */
    public String extractDigits(String str) {
        Pattern compile = Pattern.compile("[^0-9]");
        Matcher matcher = compile.matcher(str);
        return  matcher.replaceAll("");
    }
}
