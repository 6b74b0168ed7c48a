/*
 * Drives one body-composition scale measurement over BLE and shows its result. The device arrives
 * in the fragment arguments. initUserInfo builds a User profile from saved guest preferences or
 * from the local database, then starts a ScaleDeviceSelector whose WeakResultListener receives
 * readings. For each reading, onResult picks a request builder by numeric device type; the builder
 * fills a parameter map and calls a presenter method. Each evaluation callback hands the returned
 * DataBean to showMeasureResult. The builders read guestMode, userMemberId, userType, birthday,
 * height and gender, so initUserInfo must have set them before any reading arrives.
 */
package com.dralerex.bodivis.android.module_test.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.lib_common.base.BaseFragment;
import com.dralerex.bodivis.android.lib_common.base.UnitConverter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.bean.DataBean;
import com.dralerex.bodivis.android.lib_common.bean.DataBewriteBean;
import com.dralerex.bodivis.android.lib_common.bean.EvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.bean.EvaluaItemDataBean;
import com.dralerex.bodivis.android.lib_common.bean.GuestEvaluaDataBean;
import com.dralerex.bodivis.android.lib_common.bean.UserBean;
import com.dralerex.bodivis.android.lib_common.bean.UserMemberBean;
import com.dralerex.bodivis.android.lib_common.glide.GlideUtils;
import com.dralerex.bodivis.android.lib_common.utils.FileHelper;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.dralerex.bodivis.android.lib_common.utils.PreferenceHelper;
import com.dralerex.bodivis.android.lib_common.utils.ToastUtils;
import com.dralerex.bodivis.android.lib_common.widget.DaskBgView;
import com.dralerex.bodivis.android.lib_common.widget.DaskView;
import com.dralerex.bodivis.android.lib_common.widget.RoundTextView;
import com.dralerex.bodivis.android.lib_common.widget.TestTextView1;
import com.dralerex.bodivis.android.module_test.ModuleRefreshListener;
import com.dralerex.bodivis.android.module_test.R;
import com.dralerex.bodivis.android.module_test.api.EvaluaModel;
import com.dralerex.bodivis.android.module_test.ble.EvaluationResultBean;
import com.dralerex.bodivis.android.module_test.ble.User;
import com.dralerex.bodivis.android.module_test.contract.EvaluationContract;
import com.dralerex.bodivis.android.module_test.presenter.EvaluationPresenterImpl;
import com.dralerex.bodivis.android.module_test.scale.MeasureCallback;
import com.dralerex.bodivis.android.module_test.scale.ScaleDeviceSelector;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BleMeasureFragment extends BaseFragment<EvaluationContract.View2, EvaluationPresenterImpl> implements View.OnClickListener, EvaluationContract.View2 {

    private TextView titleTextView, failTextView;
    private LinearLayout dataLayout;
    private LinearLayout resultLayout;
    private LinearLayout extraLayout;
    private DaskView dashView;
    private DaskBgView dashBgView;
    private TestTextView1 scoreTextView, bodyFatRateTextView, fatLevelTextView;
    private RoundTextView measuringButton, resultLeftButton, resultRightButton;
    private ImageView scoreImageView;
    private TextView tipTextView;
    private TextView uploadButton;

    //Bluetooth data
    private int deviceType, stateCode;
    /**
     * True only when the "VisitorPattern" preferences hold both a height and a birthday. It
     * selects the guest variant in every request builder and is passed to
     * activityListener.setRefreshing.
     */
    private boolean guestMode;
    /**
     * Comes from the fragment arguments under ARG_PARAM1. startMeasure replaces it when given a
     * different device, and it is disconnected after a result or a failure.
     */
    private BleDevice bleDevice;
    private String deviceName;
    /**
     * Built anew by each startMeasure call that finds the device connected, and paused whenever a
     * reading or an error arrives. It stays null until the first such call.
     */
    private ScaleDeviceSelector measureController;
    /**
     * Holds the result of the last shown measurement from the logged-in path. The details button
     * prefers it over guestEvaluaData when both are set.
     */
    private EvaluaDataBean evaluaData;
    /**
     * Holds the guest result, tagged with deviceType, for the details screen when evaluaData is
     * null.
     */
    private GuestEvaluaDataBean guestEvaluaData;

    private int lastState;
    private EvaluationResultBean evaluationResult;
    /**
     * ready starts false and becomes true after a result or a failure, so the measuring button
     * does nothing until one of those has happened. resultShown tracks whether the result layout
     * is visible.
     */
    private boolean measuring, ready, resultShown;
    /**
     * Profile of age, height and sex passed to the scale controller in startMeasure. It is built
     * in initUserInfo.
     */
    private User user;

    /**
     * Set to 2 when a primary member id above zero exists, and to 1 when the account user id is
     * used instead. It is sent to the server as "userType".
     */
    private int userType;
    /**
     * In the logged-in path, userMemberId holds either the primary member id or, as a fallback,
     * the account user id. userId keeps the primary id as read, before any fallback.
     */
    private Long userMemberId, userId;
    /**
     * Guest profile strings read from preferences. birthday must parse as an integer in yyyyMMdd
     * form and height as an integer, or guest setup fails.
     */
    private String birthday, height, nickName;
    private int gender;
    // activity
    private ModuleRefreshListener activityListener;
    private StringBuilder logBuilder = new StringBuilder();
    private int errorCount = 0;
    // the number of measure
    private int measureCount;
    private int pendingCount, pendingState;
    private int retryCount;
    // logs
    private int logSwitch;
    private static final int MODE_NORMAL = 0, MODE_ALT = 1;
    private BroadcastReceiver stateReceiver;
    private PreferenceHelper preferences;
    /**
     * Reset to zero whenever a result is shown, a new measurement starts, or a measurement fails.
     */
    private int sampleCount = 0;

    /**
     * Bundle key under which newInstance stores the BleDevice parcelable and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // device type 6
    private void queryBasicResult(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 6. A guest sends birthday, gender and height; a
        // logged-in user sends channel, userMemberId and userType instead. Both send visceral fat,
        // water percentage and weight. Impedance is added only when resistance is positive and is
        // truncated to an int, so 512.7 becomes "512" and 0 leaves the key out.
        Map<String, String> params = null;
        LogUtils2.e(guestMode + "queryM1");
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }

            // Guest readings are only evaluated for display; the logged-in branch below submits
            // the reading under the member's id.
            presenter.showGuestEvaluationForM2(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }

            LogUtils2.d("user  visceralFat = " + params.get("visceralFat") + "  waterPercentage="
                    + params.get("waterPercentage") + " weight = " + params.get("weight"));
            presenter.submitEvaluationForM2(params);
        }

    }
    // device type 8
    private void queryNewResult(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 8. It sends the same fields as the type 6 builder,
        // with the same positive-resistance rule for impedance, but calls the NewM1 presenter
        // methods.
        Map<String, String> params = null;

        LogUtils2.e(guestMode + "queryM1New");
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }
            presenter.showGuestEvaluationForNewM1(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }
            presenter.submitEvaluationForNewM1(params);
        }
    }

    private void queryM2Result(EvaluationResultBean evaluationResult) {
        // Builds the request for device types 66 and 68. Only impedance, weight and the reading's
        // own versionCode are sent with the profile or identity fields. Unlike the visceral
        // builders, impedance is always included, even when resistance is zero.
        Map<String, String> params = null;
        LogUtils2.e(guestMode + "queryM2XH");
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            params.put("versionCode", "" + evaluationResult.getVersionCode());
            presenter.showGuestEvaluationForM2So(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            params.put("versionCode", "" + evaluationResult.getVersionCode());

            presenter.submitEvaluationForM2So(params);
        }

    }

    // 7
    private void queryVisceralBasic(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 7. It sends visceral fat, water percentage and weight
        // with no impedance and no version, through the M1Pro presenter methods.
        Map<String, String> params = null;
        LogUtils2.e(guestMode + "queryM1");
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            presenter.showGuestEvaluationForM1Pro(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            LogUtils2.d("user  visceralFat = " + params.get("visceralFat") + "  waterPercentage="
                    + params.get("waterPercentage") + " weight = " + params.get("weight"));
            presenter.submitEvaluationForM1Pro(params);
        }
    }

    // 69
    private void queryProAssessment(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 69. It sends impedance, weight and the reading's
        // versionCode to the M1ProSo presenter methods; impedance is sent even when it is zero.
        Map<String, String> params = null;
        LogUtils2.e(guestMode + "queryM1ProXH");
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            params.put("versionCode", "" + evaluationResult.getVersionCode());
            presenter.showGuestEvaluationForM1ProSo(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            params.put("versionCode", "" + evaluationResult.getVersionCode());

            presenter.submitEvaluationForM1ProSo(params);
        }
    }


    // 10
    private void queryVisceralPro(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 10. It reaches the same M2So presenter methods as the
        // types 66 and 68 builder, but also sends visceral fat and water percentage. versionCode
        // is fixed at "3" rather than taken from the reading, and impedance again appears only for
        // positive resistance.
        Map<String, String> params = null;
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }
            params.put("versionCode", "3");

            presenter.showGuestEvaluationForM2So(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }
            params.put("versionCode", "3");

            presenter.submitEvaluationForM2So(params);
        }
    }

    // query for visceral result 9
    private void queryVisceralResult(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 9. It sends visceral fat, water percentage, weight,
        // impedance when positive, and a fixed versionCode of "3" to the M1So presenter methods.
        Map<String, String> params = null;
        LogUtils2.e(guestMode + "queryM1XH");
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }
            params.put("versionCode", "3");
            presenter.showGuestEvaluationForM1So(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            if (evaluationResult.getResistance() > 0) {
                params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            }
            params.put("versionCode", "3");

            presenter.submitEvaluationForM1So(params);
        }
    }

    // query for result 11
    private void queryLegacyResult(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 11. It sends impedance and weight with a fixed
        // versionCode of "3" to the M1ProSo presenter methods, the same methods that type 69 uses
        // with the reading's own version.
        Map<String, String> params = null;
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            params.put("versionCode", "" + 3);
            presenter.showGuestEvaluationForM1ProSo(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            params.put("versionCode", "" + 3);

            presenter.submitEvaluationForM1ProSo(params);
        }
    }

    // query for result 67
    private void queryLegacyVisceral(EvaluationResultBean evaluationResult) {
        // Builds the request for device type 67. It sends impedance, weight and the reading's
        // versionCode to the M1So presenter methods, the same methods that type 9 uses with
        // visceral values.
        Map<String, String> params = null;
        LogUtils2.e(guestMode + "queryM1XH");
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));

            params.put("versionCode", "" + evaluationResult.getVersionCode());
            presenter.showGuestEvaluationForM1So(params);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("impedance", String.valueOf((int) evaluationResult.getResistance()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));

            params.put("versionCode", "" + evaluationResult.getVersionCode());

            presenter.submitEvaluationForM1So(params);
        }
    }

    // device types 2 and 4
    private void queryGuestResult(EvaluationResultBean evaluationResult) {
        // Builds the request for device types 2 and 4. The map carries only profile or identity
        // fields, and the whole reading plus the context go to the presenter, which takes the
        // measured values from the bean itself.
        Map<String, String> params = null;
        if (guestMode) {
            params = new HashMap<>(4);
            params.put("birthday", birthday);
            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            presenter.showGuestEvaluationForN1(params, evaluationResult, context);
        } else {
            params = new HashMap<>(4);
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            presenter.submitEvaluationForN1(params, evaluationResult, context);
        }
    }

    //  visceral+waterPercentage
    private void saveEvaluation(EvaluationResultBean evaluationResult) {

        // Builds the request for device type 1. It sends visceral fat, water percentage and weight
        // with no impedance, and passes the context on to the M1 presenter methods.
        Map<String, String> params = null;
        if (guestMode) {
            params = new HashMap<>(8);
            params.put("birthday", birthday);

            params.put("gender", String.valueOf(gender));
            params.put("height", height);
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            presenter.showGuestEvaluationForM1(params, context);
        } else {
            params = new HashMap<>(8);
            params.put("channel", String.valueOf(AppConfig.getInstance().getAppType()));
            params.put("userMemberId", String.valueOf(userMemberId));
            params.put("userType", String.valueOf(userType));
            params.put("visceralFat", String.valueOf(evaluationResult.getVisceralFatPercentage()));
            params.put("waterPercentage", String.valueOf(evaluationResult.getWaterPercentage()));
            params.put("weight", String.valueOf(evaluationResult.getWeight()));
            LogUtils2.log("user  visceralFat = " + params.get("visceralFat") + "  waterPercentage="
                    + params.get("waterPercentage") + " weight = " + params.get("weight"));
            presenter.submitEvaluationForM1(params, context);
        }
    }

    /**
     * Reports the measurement outcome for the account user id: showMeasureResult sends status 0
     * and showMeasureFailure sends status 1. Its callback, onBlueRecordSaved, does nothing.
     */
    private void updateMeasureStatus(int status) {
        Map<String, String> params;
        params = new HashMap<>();

        params.put("userId", String.valueOf(UserManager.getInstance().getUserId(context)));
        params.put("status", String.valueOf(status));
        presenter.submitBlueRecord(params, context);
    }

    /**
     * Exposes the current scale controller, which is null until startMeasure has found the device
     * connected.
     */
    public ScaleDeviceSelector lazyLoad() {
        return measureController;
    }

    @Override
    public void onBlueRecordSaved(DataBean dataBean) {
        //无
    }

    @Override
    public void onGuestEvaluationForM1ProLoaded(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForM1SoLoaded(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForM2Loaded(DataBean dataBean) {
        showMeasureResult(dataBean);
    }


    /**
     * Shared end point of every evaluation callback; it fills the result panel from whichever
     * result the DataBean carries. The logged-in branch needs both evaluaData and dataBewriteBean;
     * otherwise a guest result is used if present. If neither branch matches, the panel still
     * switches to the result layout, with only the fat level filled when dataBewriteBean exists.
     */
    private void showMeasureResult(DataBean dataBean) {


        LogUtils2.log("BLE_RESULT", "3009" + "测量成功");
        if (activityListener != null) {
            activityListener.setRefreshing(guestMode);
        }
        new PreferenceHelper(context, "accountBind");


        // Marks the measurement finished: readiness lets the measuring button work again, and
        // status 0 is reported to the server.
        sampleCount = 0;
        measureCount++;
        ready = true;
        updateMeasureStatus(0);

        //获取测量结果，显示成功
        evaluaData = dataBean.getEvaluaData();
        DataBewriteBean dataBewriteBean = dataBean.getDataBewriteBean();

        LogUtils2.log("dataBewriteBean =" + dataBewriteBean);
        GuestEvaluaDataBean guestEvaluaDataBean = dataBean.getGuestEvaluaData();

        int value = 0;
        // Fat level status 2 and 0 each get their own colour, and any other value gets the third
        // colour.
        if (dataBewriteBean != null) {
            if (dataBewriteBean.getFatLevelStatus() == 2) {
                fatLevelTextView.setResultColor(getResources().getColor(R.color.color_6FAFEF));
            } else if (dataBewriteBean.getFatLevelStatus() == 0) {
                fatLevelTextView.setResultColor(getResources().getColor(R.color.color_63D798));
            } else {
                fatLevelTextView.setResultColor(getResources().getColor(R.color.color_FA8677));
            }
            fatLevelTextView.setResultAndCenter(String.valueOf(dataBewriteBean.getFatLevelStatusText()), true);
        }


        if (evaluaData != null && dataBewriteBean != null) {
            // The detailed values arrive as a JSON string inside evaluaData and are parsed into an
            // EvaluaItemDataBean.
            EvaluaItemDataBean evaluaItemDataBean = JSON.parseObject(evaluaData.getData(), EvaluaItemDataBean.class);
            float weight = evaluaItemDataBean.getWeight();
            float maxWeight = evaluaItemDataBean.getSwMax();
            float minWeight = evaluaItemDataBean.getSwMin();
            // Classifies weight against the standard range for the dial: above swMax gives 2,
            // below swMin gives 1, and anything else gives 0. For example, weight 80 with range
            // 50–70 gives 2, and weight 60 gives 0.
            if (weight > maxWeight) {
                value = 2;
            } else if (weight < minWeight) {
                value = 1;
            } else {
                value = 0;
            }
            BitmapDrawable bitmapDrawable = createScoreBadge(dataBewriteBean);
            scoreImageView.setImageDrawable(bitmapDrawable);
            // The score is cast to int, which truncates it, so 87.9 is shown as "87".
            scoreTextView.setContent(String.valueOf(((int) evaluaItemDataBean.getScore())), getResources().getString(R.string.testGoal), null, true);
            // The fat percentage arrives as a fraction and is scaled to a percent before being
            // formatted with one decimal, so 0.2345 becomes 23.45 before formatting.
            String result = UnitConverter.getInstance(context).roundToOneDecimal(evaluaItemDataBean.getFatPercentage() * 100);
            bodyFatRateTextView.setContent(result, "%", getScoreIcon(dataBewriteBean.getFatPercentageState()), true);
            dashView.setValue(weight, value, deviceType);
        } else if (guestEvaluaDataBean != null) {
            // Storing the guest bean with its deviceType gives the details screen, opened from
            // onClick, the data it needs.
            guestEvaluaData = guestEvaluaDataBean;
            guestEvaluaData.setDeviceType(deviceType);
            float weight = (float) guestEvaluaDataBean.getWeight();
            float maxWeight = (float) guestEvaluaDataBean.getSwMax();
            float minWeight = (float) guestEvaluaDataBean.getSwMin();
            if (weight > maxWeight) {
                value = 2;
            } else if (weight < minWeight) {
                value = 1;
            } else {
                value = 0;
            }
            // Without a dataBewriteBean the guest branch shows no score badge and no trend arrow.
            BitmapDrawable bitmapDrawable = dataBewriteBean != null ? createScoreBadge(dataBewriteBean) : null;
            scoreImageView.setImageDrawable(bitmapDrawable);
            scoreTextView.setContent(String.valueOf(guestEvaluaDataBean.getScore()), getResources().getString(R.string.testGoal), null, true);
            String resultLabel = UnitConverter.getInstance(context).roundToOneDecimal((float) (guestEvaluaDataBean.getFatPercentage() * 100));
            bodyFatRateTextView.setContent(resultLabel, "%", dataBewriteBean != null ? getScoreIcon(dataBewriteBean.getFatPercentageState()) : null, true);
            dashView.setValue(weight, value, deviceType);
        }
        failTextView.setText("");
        measuringButton.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultShown = true;
        if (activityListener != null) {
            activityListener.setRefreshing(guestMode);
        }

        // The scale is disconnected once a result is shown, so a new measurement goes through
        // showMeasuring and the host's retry path.
        BleManager.getInstance().disconnect(bleDevice);
        BleManager.getInstance().disconnectAllDevice();
    }


    /**
     * Resets the panel to placeholder "--" values and the measuring state. It then drops all BLE
     * connections and characteristic callbacks and hands reconnection to the host activity through
     * onRetry. It is called from the measuring button once ready and from the result page's left
     * button.
     */
    private void showMeasuring() {

        sampleCount = 0;
        measuring = false;

        fatLevelTextView.setResultColor(getResources().getColor(R.color.color_333333));
        fatLevelTextView.setResultAndCenter("--", true);
        scoreTextView.setContent("--", getResources().getString(R.string.testGoal), null, true);
        bodyFatRateTextView.setContent("--", "%", null, true);

        failTextView.setText("");
        measuringButton.setVisibility(View.VISIBLE);
        measuringButton.setText(R.string.measuring);
        resultLayout.setVisibility(View.GONE);

        dashView.restart();
        resultShown = false;

        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().clearCharacterCallback(bleDevice);

        if (activityListener != null) {
            activityListener.onRetry();
        }
    }

    // this method is called when measure failed
    public void showMeasureFailure() {
        // Public so it can be triggered from outside as well as from the listener's warning
        // callback. It asks the host to refresh, clears the score badge, resets the dial and shows
        // a failure message with a remeasure button.
        if (activityListener != null) {
            activityListener.onRefresh();
        }

        scoreImageView.setImageDrawable(null);
        sampleCount = 0;
        dashView.reset();
        //提示测量失败
        failTextView.setText(R.string.MeasuringFailure);
        measuringButton.setText(R.string.remeasure);
        // Setting ready lets the measuring button, now labelled for remeasuring, start a new
        // measurement.
        ready = true;
        scoreTextView.setResultAndLabel("--", getResources().getString(R.string.testGoal));
        bodyFatRateTextView.setResultAndLabel("--", "%");
        fatLevelTextView.setResultAndCenter("--", true);
        resultShown = false;

        // The disconnect and the status 1 report happen only when a device was ever assigned.
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
            BleManager.getInstance().disconnectAllDevice();
            updateMeasureStatus(1);
        }
    }

    @Override
    public void onEvaluationForM1Saved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForM2Saved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForNewM1Loaded(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForM2SoSaved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForB1Saved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForN1Saved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForM2SoLoaded(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForM1ProSaved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForM1ProSoSaved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForM1SoSaved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForM1Loaded(DataBean dataBean) {
        // The guest bean is read and tagged here as well as inside showMeasureResult; a DataBean
        // without a guest result would throw here before the panel is filled.
        guestEvaluaData = dataBean.getGuestEvaluaData();
        LogUtils2.log("最大值 =" + guestEvaluaData.getVisceralFatPercentageMax(), "最小值 =" + guestEvaluaData.getVisceralFatPercentageMin());
        guestEvaluaData.setDeviceType(deviceType);
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForB1Loaded(DataBean dataBean) {
        guestEvaluaData = dataBean.getGuestEvaluaData();
        guestEvaluaData.setDeviceType(deviceType);
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForN1Loaded(DataBean dataBean) {
        guestEvaluaData = dataBean.getGuestEvaluaData();
        guestEvaluaData.setDeviceType(deviceType);
        showMeasureResult(dataBean);
    }

    @Override
    public void onEvaluationForNewM1Saved(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onGuestEvaluationForM1ProSoLoaded(DataBean dataBean) {
        showMeasureResult(dataBean);
    }

    @Override
    public void onFail(Throwable error) {
        super.onFail(error);
        // Any exception raised while showing the error toast is swallowed, so failure handling
        // never throws from this callback.
        try {
            ToastUtils.showError(context, error.getMessage());
        } catch (Exception e) {
        }

    }

    @Override
    protected EvaluationPresenterImpl createPresenter() {
        return new EvaluationPresenterImpl(new EvaluaModel());
    }

    @Override
    public void onLogFileUploaded(DataBean path) {
        ToastUtils.show(context, "上传成功");
        // On success, the first returned URL, when there is one, is written to the log.
        List<String> strings = path.getImgUrl();
        if (strings != null) {
            if (strings.size() > 0) {
                LogUtils2.log("log path =" + strings.get(0));
            }
        }
    }

    /**
     * Static nested callback that holds the fragment only through a WeakReference, so the scale
     * controller does not keep a destroyed fragment alive. Every callback returns early once the
     * fragment has been collected.
     */
    static class WeakResultListener implements MeasureCallback {

        WeakReference<BleMeasureFragment> outerRef;

        public WeakResultListener(BleMeasureFragment outerInstance) {
            outerRef = new WeakReference<>(outerInstance);
        }

        @Override
        public void onResult(int deviceType, EvaluationResultBean
                evaluationResult) {

            BleMeasureFragment outer = outerRef.get();
            if (outer == null) {
                return;
            }
            // Stores the type before dispatching, because showMeasureResult uses deviceType for
            // the dial and for tagging guest data.
            outer.deviceType = deviceType;
            if (outer.measureController != null) {
                // Pausing here stops further readings while the server request for this one is in
                // flight.
                outer.measureController.pause();
            }
            // Dispatch by device type: 1 goes to saveEvaluation, 2 and 4 to queryGuestResult, and
            // 66 and 68 share queryM2Result. Types 6, 7, 8, 9, 10, 11, 67 and 69 each have their
            // own builder. For an unlisted type no request is made and the controller stays
            // paused.
            if (deviceType == 4) {
                outer.queryGuestResult(evaluationResult);
            } else if (deviceType == 1) {
                outer.saveEvaluation(evaluationResult);
            } else if (deviceType == 2) {
                outer.queryGuestResult(evaluationResult);
            } else if (deviceType == 6) {
                outer.queryBasicResult(evaluationResult);
            } else if (deviceType == 8) {
                outer.queryNewResult(evaluationResult);
            } else if (deviceType == 7) {
                outer.queryVisceralBasic(evaluationResult);
            } else if (deviceType == 67) {
                outer.queryLegacyVisceral(evaluationResult);
            } else if (deviceType == 68) {

                outer.queryM2Result(evaluationResult);
            } else if (deviceType == 69) {

                outer.queryProAssessment(evaluationResult);
            } else if (deviceType == 66) {
                outer.queryM2Result(evaluationResult);
            } else if (deviceType == 11) {
                outer.queryLegacyResult(evaluationResult);
            } else if (deviceType == 9) {
                outer.queryVisceralResult(evaluationResult);
            } else if (deviceType == 10) {
                outer.queryVisceralPro(evaluationResult);
            }
        }

        @Override
        public void onWarning(String msg) {
            // A warning is treated as a failed measurement: it is logged under the BLE_RESULT tag
            // and the failure panel is shown.
            if (outerRef == null) {
                return;
            }
            BleMeasureFragment outer = outerRef.get();
            if (outer == null) {
                return;
            }
            LogUtils2.logError("BLE_RESULT", "3010" + msg);
            outer.showMeasureFailure();
        }

        @Override
        public void onError(String logTag) {
            // On an error the controller is paused and the tag is logged. The fragment then either
            // asks the host to reconnect or restarts measuring directly.
            BleMeasureFragment outer = outerRef.get();
            if (outer == null) {
                return;
            }

            if (outer.measureController != null) {
                outer.measureController.pause();
            }

            LogUtils2.logError(logTag);

            // With no device or a dropped connection the host activity must rescan; if the link is
            // still up, startMeasure creates a fresh controller on the same device.
            if (outer.bleDevice == null || !BleManager.getInstance().isConnected(outer.bleDevice)) {

                if (outer.activityListener != null) {
                    outer.activityListener.onRetry();
                }
            } else {

                outer.startMeasure(outer.bleDevice);
            }
        }
    }


    // show measure result
    public Drawable getScoreIcon(int type) {
        // Trend icon for a fat percentage state: 1 maps to the up arrow, 2 to the down arrow, and
        // any other value returns null so no icon is drawn.
        if (type == 1) {

            return getResources().getDrawable(R.drawable.test_test_icon_up);
        } else if (type == 2) {
            return getResources().getDrawable(R.drawable.test_test_icon_down);
        } else {
            return null;
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so the device travels
     * in the arguments bundle via newInstance instead.
     */
    public BleMeasureFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ModuleRefreshListener; any other host fails immediately
        // with a RuntimeException.
        if (context instanceof ModuleRefreshListener) {
            activityListener = (ModuleRefreshListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityListener = null;
    }

    /**
     * Stores the device in the arguments so it survives fragment recreation; onCreate reads it
     * back under the same key.
     */
    public static BleMeasureFragment newInstance(BleDevice bleDevice) {
        BleMeasureFragment fragment = new BleMeasureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PARAM1, bleDevice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bleDevice = getArguments().getParcelable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews must run before initUserInfo, because the latter writes the title view and
        // then starts measuring.
        View root = inflater.inflate(R.layout.fragment_ble_measure, container, false);
        initViews(root);
        //init user
        initUserInfo();

        return root;
    }

    /**
     * Chooses guest or logged-in mode, builds the User profile and then starts the measurement.
     * Everything runs inside one try block, so a bad guest height, an unparseable birthday or a
     * missing database row is only printed, and startMeasure is then never reached.
     */
    protected void initUserInfo() {
        try {
            titleTextView.setText(R.string.measure);
            titleTextView.setTextColor(0xFFFFFFFF);

            PreferenceHelper preferenceHelper = new PreferenceHelper(context, "VisitorPattern");
            birthday = preferenceHelper.getString("birthday");
            gender = preferenceHelper.getInt("gender", 0);
            height = preferenceHelper.getString("height");
            nickName = preferenceHelper.getString("nickName");

            // Guest mode needs both height and birthday; if either is empty, the profile comes
            // from the signed-in account.
            if (TextUtils.isEmpty(height) || TextUtils.isEmpty(birthday)) {
                guestMode = false;
                User user = new User();
                this.user = user;
                userMemberId = UserManager.getInstance().getPrimaryId();
                userId = userMemberId;
                // A positive primary member id loads that member's row (userType 2); otherwise the
                // account user's own row is loaded by user id (userType 1).
                if (userMemberId != null && userMemberId > 0) {
                    UserMemberBean userBean = AppConfig.getInstance().getDatabase().userMemberDao().load(userMemberId);
                    userType = 2;
                    this.user.setAge(calculateAge(userBean.getBirthday()));
                    this.user.setHeight(userBean.getHeight());
                    this.user.setSex(userBean.getGender());
                } else {
                    userType = 1;
                    userMemberId = (long) UserManager.getInstance().getUserId(context);
                    UserBean userBean = AppConfig.getInstance().getDatabase().userDao().load(userMemberId);
                    this.user.setAge(calculateAge(userBean.getBirthday()));
                    this.user.setHeight(userBean.getHeight());
                    this.user.setSex(userBean.getGender());
                }

                LogUtils2.log("BLE_RESULT", "3008" + "用户信息 ：" + user.toString());

            } else {
                guestMode = true;
                User user = new User();
                this.user = user;
                // Guest birthday and height are stored as text and parsed to integers here, where
                // calculateAge expects the yyyyMMdd form.
                this.user.setAge(calculateAge(Integer.parseInt(birthday)));
                this.user.setHeight(Integer.parseInt(height));
                this.user.setSex(gender);

                LogUtils2.log("BLE_RESULT", "userInfo访客信息 ：" + user.toString());
            }

            startMeasure(bleDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops dial animations so they do not keep running against a destroyed view.
        if (dashView != null) {
            dashView.cancelAllAnimators();

        }
    }

    private void initViews(View root) {
        //header
        ImageView backView = (ImageView) root.findViewById(R.id.ble_measure_title_back_img);
        GlideUtils.loadResourceNoCache(R.drawable.public_btn_white_back, backView);
        backView.setOnClickListener(this);
        titleTextView = (TextView) root.findViewById(R.id.ble_measure_TitleLabel);
        uploadButton = (TextView) root.findViewById(R.id.ble_measure_rightBtn);
        uploadButton.setTextColor(0xFFFF0000);
        // The log upload button appears only when the "bodivis" preferences have logSwitch set to
        // 1; onClick checks the same flag again before uploading.
        logSwitch = new PreferenceHelper(context, "bodivis").getInt("logSwitch", 0);
        if (logSwitch == 1) {
            uploadButton.setText("Upload");
            uploadButton.setVisibility(View.VISIBLE);
            uploadButton.setOnClickListener(this);
        } else {
            uploadButton.setVisibility(View.GONE);
        }
        //measure
        dashView = root.findViewById(R.id.measure_data_dask);

        dashBgView = root.findViewById(R.id.measure_data_bg_dask);
        // The background dial takes the user's unit setting from UnitConverter.
        int units = UnitConverter.getInstance(context).getUnitsFlag();

        dashBgView.setUnit(units);

        failTextView = root.findViewById(R.id.measure_data_fail_tv);

        dataLayout = root.findViewById(R.id.measure_data_data_ll);
        resultLayout = root.findViewById(R.id.measure_data_result_ll);
        measuringButton = root.findViewById(R.id.measure_data_measuring_btn);
        resultLeftButton = root.findViewById(R.id.measure_data_result_left_btn);
        resultRightButton = root.findViewById(R.id.measure_data_result_right_btn);
        scoreImageView = root.findViewById(R.id.measure_data_score_iv);
        measuringButton.setOnClickListener(this);
        resultLeftButton.setOnClickListener(this);
        resultRightButton.setOnClickListener(this);
        scoreTextView = root.findViewById(R.id.measure_data_score_tv);
        bodyFatRateTextView = root.findViewById(R.id.measure_data_bodyFatRate_tv);
        fatLevelTextView = root.findViewById(R.id.measure_data_fatLevel);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The measuring button is ignored until a result or a failure has set ready.
        if (id == R.id.measure_data_measuring_btn) {
            if (!ready) {
                return;
            }
            showMeasuring();
        } else if (id == R.id.measure_data_result_left_btn) {
            // result page
            showMeasuring();
        } else if (id == R.id.measure_data_result_right_btn) {

            // A logged-in result opens the details screen by evaluation id and server creation
            // time. A guest result has no server record, so the bean itself is passed, with the
            // current local time formatted as yyyy-MM-dd HH:mm:ss standing in as its creation
            // time.
            if (evaluaData != null) {
                ARouter.getInstance()
                        .build("/test/MeasureDetailsActivity2")
                        .withInt("evaluateId", evaluaData.getBodyEvaluaId())
                        .withString("createTime", evaluaData.getCreateTime())
                        .navigation();
            } else if (guestEvaluaData != null) {
                LogUtils2.logError(guestMode + "传输");
                Date todayDate = Calendar.getInstance().getTime();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String createTime = simpleDateFormat.format(todayDate);
                ARouter.getInstance()
                        .build("/test/MeasureDetailsActivity2")
                        .withBoolean("isguest", guestMode)
                        .withParcelable("guestEvaluaData", guestEvaluaData)
                        .withString("createTime", createTime)
                        .navigation();
            }
        } else if (id == R.id.ble_measure_rightBtn) {
            // Sends the log file path from FileHelper to the presenter; onLogFileUploaded reports
            // the outcome.
            if (logSwitch == 1) {
                Map<String, String> params = new HashMap<>();
                FileHelper instance = FileHelper.getInstance(context);
                String path = instance.getPath();
                params.put("path", path);
                presenter.submitLogFile(params, context);
            }
        } else if (id == R.id.ble_measure_title_back_img) {
            activity.finish();
        }
    }


    /**
     * Draws a coloured score label as a bitmap: a rounded rectangle holding white text, with a
     * triangular pointer on its left edge. Its width is text width plus padding plus two margins,
     * and its height is text height plus twice textPadding.
     */
    private BitmapDrawable createScoreBadge(DataBewriteBean dataBewriteBean) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getResources().getDimension(R.dimen.sp_10));
        String text = dataBewriteBean.getScoreStateText();
        int textWidth = (int) paint.measureText(text);
        int textHeight1 = (int) (paint.descent() - paint.ascent());
        int padding = (int) getResources().getDimension(R.dimen.dp_4);
        int margin = (int) getResources().getDimension(R.dimen.dp_4);
        int textPadding = (int) getResources().getDimension(R.dimen.dp_3);
        int bitmapHeight = textHeight1 + textPadding * 2;
        // RGB_565 has no alpha channel, so the canvas is filled white first and the pointer's
        // surroundings stay white instead of transparent.
        Bitmap bitmap = Bitmap.createBitmap(textWidth + padding + margin * 2, bitmapHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        int roundPx = (int) getResources().getDimension(R.dimen.dp_2);
        // Centres the text vertically. For example, a 30 px bitmap with 20 px of text and a 4 px
        // font bottom puts the baseline at 30 − 5 − 4 = 21.
        float baseLine = bitmapHeight - (bitmapHeight - textHeight) / 2 - fontMetrics.bottom;
        // The rectangle starts at x = padding, leaving the strip from 0 to padding for the
        // pointer.
        RectF rect = new RectF(padding, 0, bitmap.getWidth(), bitmapHeight);
        paint.setStyle(Paint.Style.FILL);
        // Score state 1, 2 and 3 each get their own colour, and any other state gets the fallback
        // colour.
        if (dataBewriteBean.getScoreState() == 1) {
            paint.setColor(getResources().getColor(R.color.color_21CE8C));
        } else if (dataBewriteBean.getScoreState() == 2) {
            paint.setColor(getResources().getColor(R.color.color_63D798));
        } else if (dataBewriteBean.getScoreState() == 3) {
            paint.setColor(getResources().getColor(R.color.color_F1C55D));
        } else {
            paint.setColor(getResources().getColor(R.color.color_FA8677));
        }
        canvas.drawRoundRect(rect, roundPx, roundPx, paint);
        // small arrow on the left side of the badge
        Path path = new Path();

        // The triangle's tip sits at the left edge at mid-height, and its base is 2 × padding tall
        // on the rectangle's left side. bitmapHeight / 2 uses integer division.
        path.moveTo(0, bitmapHeight / 2);

        path.lineTo(padding, bitmapHeight / 2 - padding);

        path.lineTo(padding, bitmapHeight / 2 + padding);

        path.close();
        canvas.drawPath(path, paint);
        paint.setColor(Color.WHITE);
        // With CENTER alignment, x is the rectangle's centre, not the whole bitmap's, so the text
        // clears the pointer.
        canvas.drawText(text, rect.centerX(), baseLine, paint);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * A non-null device that differs from the stored one replaces it. The connection check uses
     * the argument, so a null argument always goes to the retry branch even if the stored device
     * is connected. Each successful start creates a new controller with a new weak listener.
     */
    public void startMeasure(BleDevice bleDevice) {
        if (bleDevice != null && !bleDevice.equals(this.bleDevice)) {
            this.bleDevice = bleDevice;
        }
        try {
            if (bleDevice != null && BleManager.getInstance().isConnected(bleDevice)) {
                measureController = new ScaleDeviceSelector();
                measureController.startDevice(bleDevice, user, new WeakResultListener(this));
            } else if (activityListener != null) {
                LogUtils2.logError(logTag, "mBleDevice 未连接或者断开连接 重新搜索连接");
                activityListener.onRetry();
            }

        } catch (Exception e) {
            LogUtils2.logError(logTag, e);
            e.printStackTrace();
        }
    }

    /**
     * Takes a birthday as an int in yyyyMMdd form and returns the year difference from today,
     * ignoring month and day. Someone born in the current year gets 0, which is raised to 1. An
     * unparseable value returns 0.
     */
    private int calculateAge(int date) {
        String datePattern = "yyyyMMdd";
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.CHINA);
        Date dbirthday = null;
        try {
            dbirthday = sdf.parse(String.valueOf(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(dbirthday);

        int yearBirth = cal.get(Calendar.YEAR);
        int age = Calendar.getInstance().get(Calendar.YEAR) - yearBirth;

        LogUtils2.logError("measureData    getAge  = " + age);
        if (age >= 1) {
            return age;
        } else {
            return 1;
        }
    }
}
