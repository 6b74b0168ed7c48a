/*
 * Edits a nickname for either the signed-in user or a family member, chosen by the "userType"
 * extra. initView finds the views, reads the extras, puts the old nickname in the field and then
 * reads userId from the "userInfo" preference. Saving trims the input, rejects an empty value and
 * sends a map through the presenter. The listener callbacks onUserUpdated and onMemberUpdated copy
 * the new name into the matching local greenDAO row and return it to the caller. newNickName is
 * written on the save click and read in those callbacks, so the callbacks rely on that click
 * having run first.
 */
package com.dralerex.bodivis.android.module_mine.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseActivity;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.http.ServerException;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.ClearEditText;
import com.dralerex.bodivis.android.module_mine.R;
import com.dralerex.bodivis.android.module_mine.contract.MineShareContract;
import com.dralerex.bodivis.android.module_mine.model.UserProfileRepository;
import com.dralerex.bodivis.android.module_mine.presenter.ReportPresenter2;

import org.greenrobot.greendao.AbstractDao;

import java.util.HashMap;
import java.util.Map;

/**
 * @ Description: 修改昵称
 */
public class ModifyNicknameActivity extends BaseActivity<MineShareContract.Listener, ReportPresenter2> implements MineShareContract.Listener, View.OnClickListener {



    /**
     * Read from the "userInfo" preference in initView; it is sent under the "userId" key in both
     * the own-profile and the member request.
     */
    private String userId;

    private TextView mToolBarRightBtn;
    private String oldNickName;
    private String newNickName;
    private ClearEditText modify_nickname_et;
    /**
     * Picks the request on save: 1 edits the signed-in user, 2 edits a family member, and any
     * other value (0 when the extra is absent) sends nothing.
     */
    private int userType;
    /**
     * Member id, 0 when the extra is absent. It is sent as "memberId" and is also the primary key
     * used to load the local UserMemberBean row.
     */
    private int VerifaceId;

    /**
     * Result code handed to setResult after a successful update, so the calling screen can tell a
     * changed nickname from a plain back press.
     */
    public final static int RESULT_NICKNAME_CHANGED = 2;
    public final static String EXTRA_NEW_NICKNAME = "newNickName";
    private ReportPresenter2 reportPresenter;

    /**
     * 读取传递过来的数据
     */
    private void readIntent(Bundle savedInstanceState) {
        userType = getIntent().getIntExtra("userType",0);
        VerifaceId = getIntent().getIntExtra("VerifaceId",0);
        // Must run after initViews, because fillNickname writes into the EditText that initViews
        // looks up.
        oldNickName = getIntent().getStringExtra("nickName"); //旧的昵称

        //填充旧的昵称到输入框中
        fillNickname();
    }


    private void finishWithResult() {
        // The class set here starts nothing; setResult only hands this Intent back to the caller's
        // onActivityResult with the new name under EXTRA_NEW_NICKNAME.
        Intent intent = new Intent(mContext, CheckInformationActivity.class);
        intent.putExtra(EXTRA_NEW_NICKNAME, newNickName);  //返回修改后的昵称
        setResult(RESULT_NICKNAME_CHANGED, intent);
        finishActivity();
    }
    /**
     * 填充旧昵称到输入框中
     */
    private void fillNickname() {
        modify_nickname_et.setText(oldNickName);
        Editable etext = modify_nickname_et.getText();
        if (etext != null) {
            if (etext instanceof Spannable) {
                Spannable spanText = (Spannable)etext;
                // Moves the caret past the last character, so for an old name "Tom" the cursor
                // sits at index 3 and typing appends.
                Selection.setSelection(spanText, etext.length());
            }
        }
    }

    /**
     * 提交修改后的个人信息
     *
     * @param type  修改字段
     * @param value 修改后的值
     */
    public void submitUserField(String type, String value) {
        // Any exception while building or sending the request is printed and swallowed, so no
        // message reaches the user.
        try {
            // For a save by user 42 this builds {"userId":"42","nickName":"Amy"}, because the
            // field name is used as the key.
            Map<String, String> privacyMap = new HashMap<>(8);
            privacyMap.put("userId", userId);
            privacyMap.put(type, value);
            reportPresenter.submitUserUpdate(privacyMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews(){
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));

        mToolBarRightBtn = (TextView) findViewById(R.id.mToolBarRightBtn);
        mToolBarRightBtn.setOnClickListener(this);
        modify_nickname_et = findViewById(R.id.modify_nickname_et);

        mToolBarRightBtn.setText(R.string.save);

        // The field itself also routes clicks to onClick, which only acts on the toolbar button
        // id.
        modify_nickname_et.setOnClickListener(this);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(getString(R.string.nickname));

        // Views first, then the intent, because readIntent fills the field found here.
        initViews();
        readIntent(savedInstanceState);
        // The submit methods call reportPresenter rather than presenter, so they work only after
        // this assignment.
        reportPresenter = presenter;
        userId = String.valueOf(new PreferenceHelper(mContext, "userInfo").getValue("userId", 0));
    }

    @Override
    protected ReportPresenter2 createPresenter() {
        return new ReportPresenter2(new UserProfileRepository());
    }

    @Override
    protected boolean isCenter() {
        return true;
    }

    @Override
    public void onMemberUpdated(DataBean bean) {
        //更新本地保存的家庭成员昵称
        AbstractDao mUserBeanDao = AppConfig.getInstance().getDatabase().getUserMemberBeanDao();
        // The member row is looked up by VerifaceId as a long key. If no row exists, the local
        // copy is left alone but the screen still finishes with a result.
        UserMemberBean userMemberBean = (UserMemberBean) mUserBeanDao.load((long)VerifaceId);
        if (userMemberBean != null) {
            userMemberBean.setNickName(newNickName);

            mUserBeanDao.update(userMemberBean);
        }

        finishWithResult();
    }

    @Override
    public void onUserUpdated(DataBean bean) {
        // Loads the local profile row by the current user id. A missing row skips the local write,
        // yet the new name is still returned to the caller.
        UserBean localBean = AppConfig.getInstance().getDatabase().getUserBeanDao().load(Long.valueOf(UserManager.getInstance().getUserId(mContext)));  //localBean是当前的个人信息
        if (localBean != null) {
            localBean.setNickName(newNickName);

            AppConfig.getInstance().getDatabase().getUserBeanDao().update(localBean);
        }

        finishWithResult();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.mToolBarRightBtn) {
            // Trimming makes an input of only spaces count as empty, so it gets the toast instead
            // of a request.
            newNickName = modify_nickname_et.getText().toString().trim();
            if (TextUtils.isEmpty(newNickName)) {
                ToastUtils.show(mContext, getString(R.string.NicknamesCannotBeEmpty),0);
            } else {

                if(userType ==1){ //如果是本人
                    submitUserField("nickName",newNickName);

                }else if(userType ==2){
                    submitMemberField("nickName",newNickName);
                }


            }
        }
    }

    /**
     * 提交修改后的家庭成员信息
     *
     * @param type  修改字段
     * @param value 修改后的值
     */
    public void submitMemberField(String type, String value) {
        try {
            Map<String, String> privacyMap = new HashMap<>(8);
            privacyMap.put("userId", userId);
            // The member request carries the owner's userId together with the member id, e.g.
            // {"userId":"42","memberId":"7","nickName":"Amy"}.
            privacyMap.put("memberId", String.valueOf(VerifaceId));
            privacyMap.put(type, value);
            reportPresenter.submitMemberUpdate(privacyMap, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onFail(Throwable throwable) {
        // The base handling runs first. Only a ServerException adds a toast with the server's
        // message; other failures get nothing more here.
        super.onFail(throwable);
        if (throwable instanceof ServerException) {
            ServerException exception = (ServerException) throwable;
            ToastUtils.showMessage(mContext, exception.getMsg());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.getString("oldNickName");
    }
}
