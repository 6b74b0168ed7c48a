/*
 * Shows and edits a profile (avatar, nickname, gender, height and birthday) either for the
 * signed-in user (userType 1, read from the local UserBean table) or for a member (userType 2,
 * read from a Parcelable extra). initSetting loads the values into fields, draws them and builds
 * the height and birthday pickers, and each row click then opens a dialog, a picker, a photo
 * source or the nickname screen. Every confirmed change goes through saveField, which picks the
 * user or the member update call on ReportPresenter2 by userType. The presenter answers through
 * onUserUpdated or onMemberUpdated, which store the result locally, redraw the views and set
 * isRefresh, so finish then posts a RemindEvent asking the profile screen to reload.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.jph.takephoto.app.BaseTakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.db.UserBeanDao;
import com.dralerex.bodivis.android.lib_common.db.UserMemberBeanDao;
import com.dralerex.bodivis.android.lib_common.dialog.NormalSelectionDialog;
import com.dralerex.bodivis.android.lib_common.dialog.DialogButtonListener;
import com.dralerex.bodivis.android.lib_common.dialog.OnButtonClickListener;
import com.dralerex.bodivis.android.lib_common.event.BusManager;
import com.dralerex.bodivis.android.lib_common.event.RemindEvent;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineShareContract;
import com.dralerex.bodivis.android.module_mine.dialog.SexCircleBtnAlertDialog;
import com.dralerex.bodivis.android.module_mine.model.UserProfileRepository;
import com.dralerex.bodivis.android.module_mine.presenter.ReportPresenter2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 修改用户资料, 登陆/自己的信息,用户类型为 1,
 * 成员的信息 userType = 2
 */
@Route(path = "/mine/CheckInformationActivity")
public class CheckInformationActivity extends BaseTakePhotoActivity<MineShareContract.Listener, ReportPresenter2>
        implements MineShareContract.Listener, View.OnClickListener {

    /**
     * Request code for the nickname screen; onActivityResult dispatches on the result code, not on
     * this value.
     */
    private static final int REQUEST_NICKNAME = 1;
    /**
     * Static, so it is shared by every instance; formatBirthday writes the yyyy-MM-dd form of its
     * last argument here.
     */
    private static String mDateStr1;//格式化后的日期
    /**
     * Filled by the generated injector from the "userType" extra and read again from the same
     * extra in loadUserInfo with a default of 0; 1 means the signed-in user, 2 a member.
     */
    @Autowired
    int userType;
    /**
     * 是否要刷新个人资料页面
     */
    private boolean isRefresh;//是否刷新用户得数据
    /**
     * Reused for each launch of the nickname screen; its extras are overwritten on every click.
     */
    private Intent intent;
    /**
     * Grows with every photo picked; takeSuccess uses only its last entry.
     */
    private ArrayList<TImage> imgs = new ArrayList<TImage>();
    private TextView nickNameTv;
    private ImageView headImageView;
    private LinearLayout headLl;
    private LinearLayout nicknameLl;
    private TextView sexTv;
    private LinearLayout sexLl;
    private TextView hightTv;
    private LinearLayout hightLl;
    private TextView birthdayTv;
    private LinearLayout birthdayLl;
    private String headImg;
    private int height;
    /**
     * 0 means man and 1 woman, the same mapping refreshViews and the gender dialog use.
     */
    private int gender = 0;//初始化状态
    /**
     * Held as a yyyyMMdd number, e.g. 19881211.
     */
    private int birthday;
    private String nickName;
    private int userId;
    /**
     * Member id read from the "VerifaceId" int extra; sent as memberId and used as the member
     * table key.
     */
    private long verifaceId;
    private UserBeanDao userBeanDao;
    private UserMemberBeanDao userMemberBeanDao;
    //拍照和相册选择的dialog
    private NormalSelectionDialog dialog;
    private ReportPresenter2 mPresenter;
    private OptionsPickerView pvTime;
    private TimePickerView pvBirthday;
    private UserBean userBean;
    private SexCircleBtnAlertDialog dialog_man_woman;
    /**
     * Pending choice in the gender dialog, copied to gender only on confirm. If confirm is pressed
     * without tapping an option, the current gender set when the dialog opens is saved.
     */
    private int sex;

    @Override
    protected void initSetting() {
        initViews();
        // If any step throws, the remaining steps are skipped and the trace is printed; mPresenter
        // is set last, so it is assigned only when loading and both pickers succeed.
        try {
            loadUserInfo();
            refreshViews();
            // The pickers are built after loadUserInfo so their initial selection reflects the
            // loaded height and birthday.
            showHeightPicker();
            showBirthdayPicker();
            mPresenter = (ReportPresenter2) presenter;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row and its value view and routes row clicks to onClick; it has to run before
     * loadUserInfo, which calls refreshViews on these views.
     */
    protected void initViews() {//初始化控件
        //设置toolbar背景色为白色
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        intent = new Intent();
        headImageView = findViewById(R.id.info_head_iv);
        headLl = findViewById(R.id.info_head_ll);
        headLl.setOnClickListener(this);
        nickNameTv = findViewById(R.id.info_nickname_tv);
        nicknameLl = findViewById(R.id.info_nickname_ll);
        nicknameLl.setOnClickListener(this);
        sexTv = findViewById(R.id.info_sex_tv);
        sexLl = findViewById(R.id.info_sex_ll);
        sexLl.setOnClickListener(this);
        hightTv = findViewById(R.id.info_hight_tv);
        hightLl = findViewById(R.id.info_height_ll);
        hightLl.setOnClickListener(this);
        birthdayTv = findViewById(R.id.info_birthday_tv);
        birthdayLl = findViewById(R.id.info_birthday_ll);
        birthdayLl.setOnClickListener(this);
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_info;
    }

    private void loadUserInfo() {//获取用户信息
        // userId comes from the "userInfo" preferences and is sent with every update, member
        // updates included.
        userId = new PreferenceHelper(mContext, "userInfo").getInt("userId");
        //跳转界面传递过来的参数
        Intent intent = getIntent();
        // Reads the extra again with a default of 0; any value other than 1 or 2 leaves the fields
        // at their defaults and makes saveField send nothing.
        userType = intent.getIntExtra("userType", 0);
        //1. 登陆后,userType = 1的时候获取userBean
        if (userType == 1) {
            setTitle(getString(R.string.personalData));
            //用户表
            userBeanDao = AppConfig.getInstance().getDatabase().getUserBeanDao();
            //查询所有数据
            List<UserBean> userBeans = userBeanDao.loadAll();
            if (userBeans == null) {
                finish();
            }
            // The first stored row is taken as the signed-in user.
            userBean = userBeans.get(0);
            // A null or empty image or nickname becomes an empty string, so the views and later
            // saves get a string.
            headImg = TextUtils.isEmpty(userBean.getHeadImg()) ? "" : userBean.getHeadImg();
            height = userBean.getHeight();
            gender = userBean.getGender();
            birthday = userBean.getBirthday();
            nickName = TextUtils.isEmpty(userBean.getNickName()) ? "" : userBean.getNickName();
        }
        //2. userType = 2的时候, 获取成员的userMemberBean
        else if (userType == 2) {
            setTitle(getString(R.string.memberData));
            verifaceId = intent.getIntExtra("VerifaceId", 0);
            // The member's current values arrive as a Parcelable under "userMemberBean".
            UserMemberBean userMemberBean = getIntent().getParcelableExtra("userMemberBean");
            headImg = TextUtils.isEmpty(userMemberBean.getHeadImg()) ? "" : userMemberBean.getHeadImg();
            height = userMemberBean.getHeight();
            gender = userMemberBean.getGender();
            birthday = userMemberBean.getBirthday();
            nickName = TextUtils.isEmpty(userMemberBean.getNickName()) ? "" : userMemberBean.getNickName();
        }
        refreshViews();
    }

    /**
     * Redraws every field from the current member values; it runs after loading and after each
     * server update.
     */
    private void refreshViews() {//刷新控件
        nickNameTv.setText(nickName);
        //性别 0：男，1：女
        sexTv.setText(gender == 0 ? getResources().getString(R.string.man) : getResources().getString(R.string.women));
        //日期:生日转为时间格式的,如 19881211 转为 1988-12-11
        SimpleDateFormat formatBirthday2 = new SimpleDateFormat("yyyyMMdd", Locale.CANADA);
        Date dt = null;
        try {
            // birthday + "" turns e.g. 19881211 into "19881211", which is parsed as yyyyMMdd and
            // shown as 1988-12-11; if parsing fails, the birthday text keeps its old value.
            dt = formatBirthday2.parse(birthday + "");
            SimpleDateFormat formatBirthday = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String formatBirthday11 = formatBirthday.format(dt);
            birthdayTv.setText(formatBirthday11 + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //身高
        hightTv.setText(height + "cm");
        // Null is replaced by an empty string before the path reaches GlideUtils, which also
        // receives gender.
        if (TextUtils.isEmpty(headImg)) {
            headImg = "";
        }
        //设置头像
        GlideUtils.loadAvatar(mContext, headImg, gender, headImageView);
    }

    /**
     * Offers camera or gallery; the picked image comes back through takeSuccess, which shows and
     * saves it.
     */
    private void showHeadSelectionDialog() {//拍照和相册选择的dialog
        final ArrayList<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.takepicture));
        stringList.add(getString(R.string.ChooseFromYourMobilePhoneAbum));
        dialog = new NormalSelectionDialog.Builder(this)
                .bottomSheet(false)
                .cancelMarginBottom(50)
                .windowWidth(0.9f)
                .setItemTextColor(R.color.color_333333)
                .setItemTextSize(16)
                .cancelText(getString(R.string.cancel))
                .OnBindItemClickListener(new OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Button button, int position) {
                        // Positions follow the order of stringList: 0 is the camera and 1 the
                        // gallery.
                        switch (position) {
                            case 0://拍照
                                getPhonoFromCapture();
                                dialog.dismiss();
                                break;
                            case 1://从相册获取
                                getPhonoFromGallery();
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                })
                .isCacnelAble(true)
                .build();
        // Items are set after build, and their order fixes the positions handled in the listener
        // above.
        dialog.setItems(stringList);
        dialog.show();
    }

    /**
     * Used as the upper bound of the birthday picker's year range, so later years cannot be
     * scrolled to.
     */
    private int getCurrentYear() {//获取当前年份
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int year = c.get(Calendar.YEAR);
        return year;
    }

    /**
     * Builds a single-column picker holding the strings "30" to "250"; a confirmed choice updates
     * height and is saved at once.
     */
    private void showHeightPicker() {//创建身高选择器
        pvTime = new OptionsPickerView<String>(mContext);
        final ArrayList<String> heights = new ArrayList<>();
        for (int i = 30; i <= 250; i++) {
            heights.add(i + "");
        }
        pvTime.setPicker(heights);
        // The index is height minus 30, so a loaded 170 cm selects entry 140, the string "170".
        pvTime.setSelectOptions(height - 30);
        // Together with the non-cyclic wheel, the list stops at 30 and 250 instead of wrapping.
        pvTime.setCancelable(false);
        pvTime.setCyclic(false, false, false);
        //选择回调
        pvTime.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                height = Integer.parseInt(heights.get(options1));
                // Only the first column is used; its index maps back into heights, and the same
                // text is sent as the height value.
                saveField("height", heights.get(options1));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //创建生日选择器
    private void showBirthdayPicker() {
        //时间选择器
        pvBirthday = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        //控制时间范围
        pvBirthday.setRange(1900, getCurrentYear());
        //设置默认时间
        Date date = parseBirthday(String.valueOf(birthday));
        // Starts at the stored birthday, or at today when it does not parse as yyyyMMdd (see
        // parseBirthday); the year range runs from 1900 to the current year.
        pvBirthday.setTime(date);
        pvBirthday.setCyclic(false);
        pvBirthday.setCancelable(false);
        pvBirthday.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The checks run in order: a future date is rejected first, then an age outside 7
                // to 99.
                long longTime = date.getTime();
                long endTime = new Date().getTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int userYear = calendar.get(Calendar.YEAR);
                int calculateYear = Calendar.getInstance().get(Calendar.YEAR);
                // Only the year numbers are compared, so month and day are ignored: a date seven
                // calendar years back gives 7 and is accepted even if the birthday is still to
                // come that year, and six years back gives 6 and is rejected.
                int compareResult = calculateYear - userYear;
                if (longTime > endTime) {//选择了未来的日期
                    ToastUtils.show(mContext, getString(R.string.YouCantChooseTheTimeOftheFuture));
                } else {
                    if (compareResult < 7 || compareResult > 99) {
                        ToastUtils.show(mContext, getString(R.string.AgeLimitIs));
                    } else {
                        //上传生日
                        birthday = Integer.parseInt(formatBirthday(date));
                        // The yyyyMMdd string, e.g. "19881211", is stored in birthday as a number
                        // and sent as the value.
                        saveField("birthday", formatBirthday(date));
                    }
                }
            }
        });
    }

    /**
     * Sends userId plus exactly one changed field through submitUserUpdate.
     */
    public void updateUserField(String key, String value) {//上传用户信息需要的传参
        // The map holds two entries, userId and the changed key; any exception thrown while
        // building or submitting is printed and the change is not sent.
        try {
            Map<String, String> params = new HashMap<>();
            // "userId"，其余为各自的key值
            params.put("userId", String.valueOf(userId));
            params.put(key, value);
            mPresenter.submitUserUpdate(params, mContext);//presenter是p层
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as updateUserField but also sends memberId, and uses submitMemberUpdate.
     */
    public void updateMemberField(String key, String value) {//上传成员信息需要的传参
        try {
            Map<String, String> params = new HashMap<>();
            // "userId"，其余为各自的key值
            params.put("userId", String.valueOf(userId));
            // verifaceId was read from an int extra, so it turns back into the same decimal text.
            params.put("memberId", String.valueOf(verifaceId));
            params.put(key, value);//key:value
            mPresenter.submitMemberUpdate(params, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single entry point for saving one field; the call depends on userType, and other
     * userType values send nothing.
     */
    private void saveField(String key, String value) {//上传用户信息
        if (userType == 1) {//登录后,自己的信息
            updateUserField(key, value);
        } else if (userType == 2) {//成员的信息
            updateMemberField(key, value);
        }
    }

    @Override
    public void finish() {
        // The event is posted before the screen closes, and only after a save reported back or the
        // nickname changed; the flag is then cleared.
        if (isRefresh) {
            //更新完成后通知更新个人资料信息
            BusManager.getBus().post(new RemindEvent().setUpdateUserData(true));
            super.finish();
            isRefresh = false;
        } else {
            super.finish();
        }
    }

    //把 yyyyMMdd 格式的字符串转为日期,解析失败时返回当前时间
    public Date parseBirthday(String dateStr) {
        // Uses the default locale, unlike the fixed locales in refreshViews.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // Falls back to the current time, so the birthday picker always gets a date.
            date = new Date();
        }
        return date;
    }

    /**
     * 格式化入参
     */
    public static String formatBirthday(Date dateStr) {
        // Returns the yyyyMMdd form, so a date shown as 1988-12-11 gives "19881211", and as a side
        // effect stores the yyyy-MM-dd form in the static mDateStr1.
        SimpleDateFormat formatBirthday = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat formatBirthday2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        mDateStr1 = formatBirthday2.format(dateStr);
        return formatBirthday.format(dateStr);
    }

    private void showGenderDialog() {
        // Reset on every opening, so a tap from an earlier opening does not carry over.
        sex = gender;
        // The cancel-text slot carries the man label and the right button the woman label; taps
        // only change sex, and gender is written and saved only when confirm is pressed.
        dialog_man_woman = new SexCircleBtnAlertDialog.Builder(mContext)
                .setWidthRatio(0.7f)
                .setCancelable(false)
                .setTitle(getString(R.string.chooseGender))
                .setRightButtonText(getResources().getString(R.string.women))
                .setCancelText(getResources().getString(R.string.man))
                .setButtonOrder(gender)
                .setConfirmText(getString(R.string.confirm))
                .setCallback(new DialogButtonListener() {
                    @Override
                    public void onWomanClick(View bindBuilder) {//选中女性(gender = 1；)
                        sex = 1;
                    }

                    @Override
                    public void onManClick(View bindBuilder) {//选中男性(gender = 0：)
                        sex = 0;
                    }
                }).setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // gender changes locally before the server answers, while the views redraw
                        // only when onUserUpdated or onMemberUpdated runs.
                        gender = sex;
                        saveField("gender", String.valueOf(sex));
                        dialog_man_woman.dismiss();
                    }
                }).build();
        dialog_man_woman.show();

    }

    @Override
    public void onUserUpdated(DataBean updatedUser) {//登录用户(自己的信息)userType = 1
        // The server's copy replaces the local row through insertOrReplace and then sets the
        // fields and views, so the screen shows what the server returned.
        isRefresh = true;
        UserBean userBean = new UserBean();
        userBean.setBirthday(updatedUser.getBirthday());
        userBean.setGender(updatedUser.getGender());
        userBean.setHeadImg(updatedUser.getHeadImg());
        userBean.setHeight(updatedUser.getHeight());
        userBean.setNickName(updatedUser.getNickName());
        userBean.setSessionToken(updatedUser.getSessionToken());
        userBean.setUserId((long) updatedUser.getUserId());
        userBean.setMobilePhone(updatedUser.getMobilePhone());
        userBean.setStatus(updatedUser.getStatus());
        userBean.setHeadImgSmall(updatedUser.getHeadImgSmall());
        userBeanDao.insertOrReplace(userBean);//保存到本地数据库
        headImg = userBean.getHeadImg();
        height = userBean.getHeight();
        gender = userBean.getGender();
        birthday = userBean.getBirthday();
        nickName = userBean.getNickName();
        refreshViews();
    }

    @Override
    public void onMemberUpdated(DataBean updatedMember) {//成员信息表更新userType = 2
        // Built from the locally edited fields rather than from updatedMember. headImg fills two
        // constructor slots.
        UserMemberBean userMemberBean = new UserMemberBean(birthday, gender, headImg, headImg, height, verifaceId, nickName, (long) userId);
        userMemberBeanDao = AppConfig.getInstance().getDatabase().getUserMemberBeanDao();
        // The member row is rewritten only when one with this id already exists, and isRefresh is
        // set only in that case.
        UserMemberBean queryCache = userMemberBeanDao.load(verifaceId);
        if (queryCache != null) {
            isRefresh = true;
            userMemberBeanDao.insertOrReplace(userMemberBean);
        }
        // The built member goes back to the caller with result code 175 whether or not the row
        // existed.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("userMember", (Parcelable) userMemberBean);
        setResult(175, resultIntent);
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code; code 2 carries the new nickname under "newNickName".
        switch (resultCode) {
            case 2: {
                String newNickName = data.getStringExtra("newNickName");
                nickNameTv.setText(newNickName);
                nickName = newNickName;
                Intent intent = new Intent();
                intent.putExtra("userName", newNickName);
                // Returns the new nickname to this screen's caller under "userName" with result
                // code 175, and marks the profile for reload on finish.
                setResult(175, intent);
                isRefresh = true;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.info_head_ll) {//弹出头像选择器
            showHeadSelectionDialog();
        } else if (id == R.id.info_nickname_ll) {//跳转到修改昵称
            intent.setClass(mContext, ModifyNicknameActivity.class);
            intent.putExtra("userType", userType);
            // The nickname screen gets userType, the member id as an int and the nickname
            // currently shown.
            intent.putExtra("VerifaceId", (int) verifaceId);
            intent.putExtra("nickName", nickNameTv.getText().toString());
            startActivityForResult(intent, REQUEST_NICKNAME);
        } else if (id == R.id.info_sex_ll) {//选择性别
            showGenderDialog();
        } else if (id == R.id.info_height_ll) {//弹出身高选择器
            // Built here if initSetting stopped before creating it.
            if (pvTime == null) {
                showHeightPicker();
            }
            pvTime.show();
        } else if (id == R.id.info_birthday_ll) {//弹出日期选择器
            // Built here in the same way if initSetting stopped before creating it.
            if (pvBirthday == null) {
                showBirthdayPicker();
            }
            pvBirthday.show();
        }
    }

    @Override
    public void onFail(Throwable e) {
        super.onFail(e);
    }

    @Override
    public void takeSuccess(TResult result) {//选取图片成功后的回调
        super.takeSuccess(result);
        // Each result is appended to imgs, so the newest image is the last entry.
        imgs.addAll(result.getImages());
        LogUtils2.debug(imgs.toString());
        // The local path of the compressed file becomes headImg and is sent as the headImg value.
        headImg = imgs.get(imgs.size() - 1).getCompressPath();
        GlideUtils.loadRoundUrl(mContext, headImg, headImageView);
        saveField("headImg", headImg);//本地文件地址
    }

    @Override
    protected ReportPresenter2 createPresenter() {
        // Supplies the presenter that the base class holds in presenter; initSetting casts it into
        // mPresenter.
        UserProfileRepository repository = new UserProfileRepository();
        return new ReportPresenter2(repository);
    }
}
