/*
 * Builds the detail card for one body-composition result. newInstance packs an OtherDataBean and a
 * gender override into the arguments, onCreate unpacks them through loadArguments, and
 * onCreateView inflates the layout and branches on the evaluation code to one setter per result
 * type. Each setter fills shared fields (imageRes, sometimes title, sometimes view styling), and
 * onCreateView then pushes them into the views in one final step. The setters therefore must run
 * after the views are looked up and before that step. Gender comes from the stored current member
 * unless the caller overrides it, and it picks between the male and female artwork throughout.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.LanguageManager;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.JudgeBean;
import com.dralerex.bodivis.android.lib_common.bean.OtherDataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.bean.VirtualListBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.widget.VerticalTextView;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.adapter.JudgeBodyAdapter;

import java.util.ArrayList;
import java.util.List;

public class OtherDataFragment extends BaseFragment {

    private View rootView;
    /**
     * Bean taken from the arguments; it supplies every text field and the evaluation code that
     * drives the branch in onCreateView.
     */
    private OtherDataBean data;
    private static final String ARG_DATA = "param1";
    private static final String ARG_GENDER = "param2";
    private ImageView image;
    private TextView titleView, contentView, tipsView, scoreView, scoreStatusView, chineseFlag;
    private VerticalTextView englishFlag;
    private CardView judgeCard, otherCard;
    private RecyclerView judgeRecycler;
    private String title, details, simpleDetails, evaluaCode, evaluaName, evaluaValue, evaluaUnit;
    /**
     * gender 0 selects the _man/_boy drawables and any other value the female set. forcedGender is
     * the caller's override; it is -1 when the argument is missing, and any negative value means
     * the stored member's gender is used.
     */
    private int imageRes, gender, forcedGender;
    /**
     * Set when the bean has no long details; the short text then fills the tips view, so the
     * content view is hidden rather than showing the same text twice.
     */
    private boolean contentHidden = false;
    /**
     * Ids read from UserManager that decide which database table loadArguments takes the member's
     * gender from.
     */
    private Long primaryId, secondaryId;

    public OtherDataFragment() {
        // Required empty public constructor
    }

    /**
     * Data travels in the arguments Bundle so it is restored when the system re-creates the
     * fragment. Pass a negative gender to use the stored member's gender instead of forcing one.
     */
    public static OtherDataFragment newInstance(OtherDataBean data, int gender) {
        OtherDataFragment fragment = new OtherDataFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        args.putInt(ARG_GENDER, gender);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadArguments runs only when arguments exist, and it must run before onCreateView reads
        // evaluaCode and the other fields.
        if (getArguments() != null) {
            loadArguments();
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_other_data, container, false);
        image = rootView.findViewById(R.id.other_data_img);
        titleView = rootView.findViewById(R.id.other_data_title);
        contentView = rootView.findViewById(R.id.other_data_content);
        tipsView = rootView.findViewById(R.id.other_data_tips);
        scoreView = rootView.findViewById(R.id.other_data_score_value);
        scoreStatusView = rootView.findViewById(R.id.other_data_score_status);
        judgeCard = rootView.findViewById(R.id.other_data_item_judge);
        otherCard = rootView.findViewById(R.id.other_data_item_other);
        judgeRecycler = rootView.findViewById(R.id.judgeBody_grid_rv);
        chineseFlag = rootView.findViewById(R.id.text_flag_zn);
        englishFlag = rootView.findViewById(R.id.text_flag_en);

        // getDimension already returns pixels, so the PX unit stops the size being scaled a second
        // time. setHepaticAdiposeStyle later overrides this size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_16));
        // Codes not listed here keep the name + value + unit title built in loadArguments and set
        // no image.
        if (evaluaCode.equals("judgeBody")) {
            title = evaluaName + data.getEvaluaValueFormat() + evaluaUnit;
            setupJudgeBody();
        } else if (evaluaCode.equals("bmr")) {
            lazyLoad();
        } else if (evaluaCode.equals("bodyAge")) {
            setBodyAgeImage();
        } else if (evaluaCode.equals("fatControl")) {
            // Example: evaluaValue "-3" parses to -3.0, and abs gives 3.0, so the title reads name
            // + "3.0" + unit. The sign is shown by the image that setFatControlImage picks, not by
            // the text.
            title = evaluaName + Math.abs(Float.parseFloat(evaluaValue)) + evaluaUnit;
            setFatControlImage();
        } else if (evaluaCode.equals("lbm")) {
            setLeanBodyMassImage();
        } else if (evaluaCode.equals("muscleControl")) {
            title = evaluaName + Math.abs(Float.parseFloat(evaluaValue)) + evaluaUnit;
            setMuscleControlImage();
        } else if (evaluaCode.equals("sw")) {
            setStandardWeightImage();
        } else if (evaluaCode.equals("weightControl")) {
            title = evaluaName + Math.abs(Float.parseFloat(evaluaValue)) + evaluaUnit;
            setWeightControlImage();
        } else if (evaluaCode.equals("score")) {
            setScoreView();
        } else if (evaluaCode.equals("hepaticAdiposeInfiltration")) {
            // The hepatic title is only the formatted value, with no name or unit.
            title = data.getEvaluaValueFormat();
            setHepaticAdiposeStyle();
        }
        // Checked after the branch so the flag from loadArguments applies to every evaluation
        // code.
        if (contentHidden)
            contentView.setVisibility(View.GONE);

        // Applied after the branch so a title rebuilt by a setter replaces the default from
        // loadArguments.
        titleView.setText(title);
        contentView.setText(simpleDetails);
        tipsView.setText(details);
        // imageRes holds whatever drawable the matching setter chose in the branch above.
        GlideUtils.loadResourceNoCache(imageRes, image);

        return rootView;
    }

    /**
     * Only picks the gender-specific image; the title and texts stay as loadArguments built them.
     */
    private void lazyLoad() {
        if (this.gender == 0) {
            this.imageRes = R.drawable.test_other_img_bmr;
        } else {
            this.imageRes = R.drawable.test_other_img_bmr_girl;
        }
    }

    /**
     * Maps the age to an age-band image. Example: "30" with gender 0 falls in 18–40, giving the
     * youthman drawable. Negative ages match no band and leave imageRes unchanged. parseInt throws
     * on a non-integer such as "30.5".
     */
    private void setBodyAgeImage() {
        int value = Integer.parseInt(this.evaluaValue);
        if (this.gender == 0) {
            if (value >= 0 && value <= 6) {
                this.imageRes = R.drawable.test_otherdata_pic_littleboy;
            } else if (value >= 7 && value <= 17) {
                this.imageRes = R.drawable.test_otherdata_pic_boy;
            } else if (value >= 18 && value <= 40) {
                this.imageRes = R.drawable.test_otherdata_pic_youthman;
            } else if (value >= 41 && value <= 65) {
                this.imageRes = R.drawable.test_otherdata_pic_lmidlifeman;
            } else if (value > 65) {
                this.imageRes = R.drawable.test_otherdata_pic_oldman;
            }
        } else {
            if (value >= 0 && value <= 6) {
                this.imageRes = R.drawable.test_otherdata_pic_littlegirl;
            } else if (value >= 7 && value <= 17) {
                this.imageRes = R.drawable.test_otherdata_pic_girl;
            } else if (value >= 18 && value <= 40) {
                this.imageRes = R.drawable.test_otherdata_pic_youthwoman;
            } else if (value >= 41 && value <= 65) {
                this.imageRes = R.drawable.test_otherdata_pic_midlifewoman;
            } else if (value > 65) {
                this.imageRes = R.drawable.test_otherdata_pic_oldwoman;
            }
        }

    }

    private void loadArguments() {
        try {
            this.data = (OtherDataBean) getArguments().getSerializable(ARG_DATA);
            // -1 is the fallback only when the key is missing; newInstance always stores a value.
            this.forcedGender = getArguments().getInt(ARG_GENDER, -1);
            this.evaluaCode = data.getEvaluaCode();
            this.primaryId = UserManager.getInstance().getPrimaryId();
            this.secondaryId = UserManager.getInstance().getSecondaryId();
            // Member priority: a positive primary id looks up that member; otherwise a positive
            // secondary id uses the first virtual-list entry; otherwise the first stored user is
            // used. If that member or entry is not found, gender stays 0.
            if(primaryId != null && primaryId > 0) {
                UserMemberBean userMemberBean = AppConfig.getInstance().getDatabase().userMemberDao().load(primaryId);
                if(userMemberBean != null) {
                    // A non-negative forcedGender always wins over the gender stored for the
                    // member.
                    this.gender = this.forcedGender < 0 ? userMemberBean.getGender() : this.forcedGender;
                }
            } else if(secondaryId != null && secondaryId > 0) {
                List<VirtualListBean> vList = AppConfig.getInstance().getDatabase().virtualListDao().loadAll();
                if (!vList.isEmpty()) {
                    VirtualListBean member = vList.get(0);
                    this.gender = this.forcedGender < 0 ? member.getGender() : this.forcedGender;
                }
            }
            else {
                List<UserBean> userList = AppConfig.getInstance().getDatabase().userDao().loadAll();
                if (!userList.isEmpty()) {
                    UserBean whoLogged = userList.get(0);
                    this.gender = this.forcedGender < 0 ? whoLogged.getGender() : this.forcedGender;
                }
            }
            this.evaluaName = data.getEvaluaName();
            this.evaluaValue = data.getEvaluaValue();
            this.evaluaUnit = data.getEvaluaUnit();

            // Default title without formatting; the judgeBody, fatControl, muscleControl,
            // weightControl and hepatic branches in onCreateView replace it.
            this.title = evaluaName + evaluaValue + evaluaUnit;
            this.simpleDetails = data.getEvalueSimpleDetails();
            this.details = data.getEvalueDetails();
            // Example: empty long details with simple details "Normal" put "Normal" in the tips
            // view and hide the content view.
            if (TextUtils.isEmpty(details)) {
                details = simpleDetails;
                contentHidden = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sign of the value picks the image: positive gives increasefat, zero gives normalfat, and
     * negative gives hiit. Example: "-1.2" with gender 1 gives hiit_woman.
     */
    private void setFatControlImage() {
        float val = Float.parseFloat(this.evaluaValue);
        if (this.gender == 0) {
            if (val > 0) {
                this.imageRes = R.drawable.test_other_img_increasefat_man;
            } else if (val == 0) {
                this.imageRes = R.drawable.test_other_img_normalfat_man;
            } else if (val < 0) {
                this.imageRes = R.drawable.test_other_img_hiit_man;
            }
        } else {
            if (val > 0) {
                this.imageRes = R.drawable.test_other_img_increasefat_woman;
            } else if (val == 0) {
                this.imageRes = R.drawable.test_other_img_normalfat_woman;
            } else if (val < 0) {
                this.imageRes = R.drawable.test_other_img_hiit_woman;
            }
        }

    }

    /**
     * Risk levels are matched as exact strings "2" to "5", so a value such as "2.0" matches none.
     * Each level sets both a title colour and a gender-specific image.
     */
    private void setHepaticAdiposeStyle() {
        int textColorId = 0;
        if (this.gender == 0) {
            if (evaluaValue.equals("2")) {
                textColorId = R.color.color_63D798;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_normality_man;
            } else if (evaluaValue.equals("3")) {
                textColorId = R.color.color_EEC536;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_mild_man;
            } else if (evaluaValue.equals("4")) {
                textColorId = R.color.color_FFA34A;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_moderate_man;
            } else if (evaluaValue.equals("5")) {
                textColorId = R.color.color_FF6C4A;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_highly_man;
            }
        } else {
            if (evaluaValue.equals("2")) {
                textColorId = R.color.color_63D798;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_normality_woman;
            } else if (evaluaValue.equals("3")) {
                textColorId = R.color.color_EEC536;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_mild_woman;
            } else if (evaluaValue.equals("4")) {
                textColorId = R.color.color_FFA34A;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_moderate_woman;
            } else if (evaluaValue.equals("5")) {
                textColorId = R.color.color_FF6C4A;
                this.imageRes = R.drawable.otherdata_pic_fatty_liver_risk_highly_woman;
            }
        }
        titleView.setTextColor(getResources().getColor(textColorId));
        // Runs after onCreateView has set 16sp, so this larger size is the one that remains for
        // this code.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_18));
    }

    /**
     * Shows the label flag for the current language, widens the tips margins for western
     * languages, and fills a 3-column grid with the nine body types, marking the one equal to the
     * evaluation value.
     */
    private void setupJudgeBody() {
        String currentLanguage = LanguageManager.getInstance().getSavedLanguage(context);
        if(LanguageManager.getInstance().isChinese(context)) {
            englishFlag.setVisibility(View.GONE);
            chineseFlag.setVisibility(View.VISIBLE);
        } else {
            chineseFlag.setVisibility(View.GONE);
            englishFlag.setVisibility(View.VISIBLE);
        }
        if(LanguageManager.isWesternLanguage(currentLanguage)){
            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipsView.getLayoutParams();
            layoutParams.leftMargin=(getResources().getDimensionPixelSize(R.dimen.dp_14));
            layoutParams.rightMargin=(getResources().getDimensionPixelSize(R.dimen.dp_14));
            layoutParams.topMargin=(getResources().getDimensionPixelSize(R.dimen.dp_17));
            tipsView.setLayoutParams(layoutParams);
        }
        // Both arrays and the judgeList string array must share the same order and length, because
        // index i stands for evaluation value i + 1.
        int[] boyImgs = {R.drawable.test_otherdata_shape_icon_fat, R.drawable.test_otherdata_shape_icon_overfat, R.drawable.test_otherdata_shape_icon_obesity, R.drawable.test_otherdata_shape_icon_lowmuscle, R.drawable.test_otherdata_shape_icon_health, R.drawable.test_otherdata_shape_icon_highmuscle, R.drawable.test_otherdata_shape_icon_thin, R.drawable.test_otherdata_shape_icon_lowfat, R.drawable.test_otherdata_shape_icon_player};
        int[] girlImgs = {R.drawable.test_otherdata_shape_icon_fat_female, R.drawable.test_otherdata_shape_icon_overfat_female, R.drawable.test_otherdata_shape_icon_obesity_female, R.drawable.test_otherdata_shape_icon_lowmuscle_female, R.drawable.test_otherdata_shape_icon_health_female, R.drawable.test_otherdata_shape_icon_highmuscle_female, R.drawable.test_otherdata_shape_icon_thin_female, R.drawable.test_otherdata_shape_icon_lowfat_female, R.drawable.test_otherdata_shape_icon_player_female};
        String[] labels = getResources().getStringArray(R.array.judgeList);
        List<JudgeBean> judgeList = new ArrayList<>();
        //评测身体, 1~9
        for (int i = 0; i < boyImgs.length; i++) {
            // Example: evaluaValue "5" marks only i = 4 as chosen, which is the health icon in
            // either set. A value outside 1–9 marks none.
            int isChosen = (Integer.parseInt(this.evaluaValue) == (i + 1)) ? 1 : 0;
            judgeList.add(this.gender == 0 ? new JudgeBean(labels[i], isChosen, boyImgs[i]) : new JudgeBean(labels[i], isChosen, girlImgs[i]));
        }
        // The body-type grid replaces the general card for this code.
        judgeCard.setVisibility(View.VISIBLE);
        otherCard.setVisibility(View.GONE);
        // Three columns lay the nine entries out as a 3×3 grid.
        judgeRecycler.setLayoutManager(new GridLayoutManager(context, 3));
        JudgeBodyAdapter adapter = new JudgeBodyAdapter(R.layout.item_other_data_judge, judgeList);
        judgeRecycler.setAdapter(adapter);
    }

    private void setLeanBodyMassImage() {
        if (this.gender == 0) {
            this.imageRes = R.drawable.test_other_img_lean_body_mass_boy;
        } else {
            this.imageRes = R.drawable.test_other_img_lean_body_mass_girl;
        }
    }

    /**
     * Zero and negative values share the normal image; only a positive value shows the increase
     * image.
     */
    private void setMuscleControlImage() {
        float val = Float.parseFloat(this.evaluaValue);
        if (this.gender == 0) {
            if (val <= 0) {
                this.imageRes = R.drawable.test_other_img_muscle_control_normal;
            } else if (val > 0) {
                this.imageRes = R.drawable.test_other_img_muscle_control_increase;
            }
        }
        else {
            if(val <= 0) {
                this.imageRes = R.drawable.test_other_img_muscle_control_normal_girl;
            } else if (val > 0) {
                this.imageRes = R.drawable.test_other_img_muscle_control_increase_girl;
            }
        }
    }

    /**
     * Score bands: below 60 fail, 60–74 pass, 75–89 good, and 90 and above excellent, each with
     * its own background image, colour and label. Example: 74 gives the passr background, colour
     * EEC446 and the pass label. The unit is appended only for Chinese.
     */
    private void setScoreView() {
        scoreView.setVisibility(View.VISIBLE);
        scoreStatusView.setVisibility(View.VISIBLE);
        String score = LanguageManager.getInstance().isChinese(context) ? evaluaValue + evaluaUnit : evaluaValue;
        String status = "";
        int textColorId = 0;
        int scoreVal = Integer.parseInt(evaluaValue);
        if (scoreVal < 60) {
            imageRes = R.drawable.test_otherdata_state_bg_fail;
            textColorId = R.color.color_F65E68;
            status = getString(R.string.otherDataScoreFail);
        } else if(scoreVal >= 60 && scoreVal < 75) {
            imageRes = R.drawable.test_otherdata_state_bg_passr;
            textColorId = R.color.color_EEC446;
            status = getString(R.string.otherDataScorePass);
        } else if(scoreVal >= 75 && scoreVal < 90) {
            imageRes = R.drawable.test_otherdata_state_bg_good;
            textColorId = R.color.color_7ADFAC;
            status = getString(R.string.otherDataScoreGood);
        } else if (scoreVal >= 90) {
            imageRes = R.drawable.otherdata_state_bg_best;
            textColorId = R.color.color_64C29E;
            status = getString(R.string.otherDataScoreExcellent);
        }
        scoreView.setText(score);
        scoreStatusView.setText(status);
        scoreStatusView.setTextColor(getResources().getColor(textColorId));
    }

    /**
     * gender 0 uses the _boy drawable; any other value uses the unsuffixed one.
     */
    private void setStandardWeightImage() {
        if(this.gender == 0) {
            this.imageRes = R.drawable.test_other_img_standard_weight_boy;
        } else {
            this.imageRes = R.drawable.test_other_img_standard_weight;
        }
    }

    /**
     * Same sign rule as setFatControlImage: positive gives increase, zero gives normal, negative
     * gives loss. gender 0 uses the _boy variants.
     */
    private void setWeightControlImage() {
        float val = Float.parseFloat(this.evaluaValue);
        if (this.gender == 0) {
            if (val > 0) {
                this.imageRes = R.drawable.test_other_img_weight_control_increase_boy;
            } else if (val == 0) {
                this.imageRes = R.drawable.test_other_img_weight_control_normal_boy;
            } else if (val < 0) {
                this.imageRes = R.drawable.test_other_img_weight_control_loss_boy;
            }
        } else {
            if (val > 0) {
                this.imageRes = R.drawable.test_other_img_weight_control_increase;
            } else if (val == 0) {
                this.imageRes = R.drawable.test_other_img_weight_control_normal;
            } else if (val < 0) {
                this.imageRes = R.drawable.test_other_img_weight_control_loss;
            }
        }
    }
}
