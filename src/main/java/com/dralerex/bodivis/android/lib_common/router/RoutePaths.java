/*
 * Holds constant route path strings of the form /group/Name, plus two integer request codes. Being
 * compile-time constants, they are copied into every class that reads them, so changing a value
 * needs those classes rebuilt.
 */
package com.dralerex.bodivis.android.lib_common.router;

public class RoutePaths {

    public static final String MAIN = "/main/MainActivity";
    public static final String MAKING = "/main/MakingActivity";
    public static final String SPLASH = "/main/SplashActivity";
    public static final String LOGIN = "/main/LoginActivity";
    public static final String INSTAGRAM_WEB = "/main/InstagramWebActivity";
    /**
     * The leading group segment varies by screen (main, mine, test, trend, ec, community) and is
     * not implied by the constant's name, so copy a path exactly rather than rebuilding it.
     */
    public static final String CHECK_INFORMATION = "/mine/CheckInformationActivity";
    public static final String CALIBRATION = "/main/CalibrationActivity";
    public static final String REGIST_SUCCESS = "/main/RegistSuccessActivity";
    public static final String ERROR_ALERT = "/main/ErrorAlertActivity";
    public static final String BLE_CONNECT = "/test/BleConnectActivity";
    /**
     * 测试界面
     */
    public static final String SEARCH_USER = "/test/ROUNTE_SEARCH_USER_ACTIVITY";
    /**
     * 测量详情
     */
    public static final String MEASURE_DETAILS = "/test/MeasureDetailsActivity";
    /**
     * A different path from MEASURE_DETAILS: the trailing 2 is part of the screen name, so the two
     * strings must stay distinct.
     */
    public static final String MEASURE_DETAILS_2 = "/test/MeasureDetailsActivity2";
    /**
     * 历史数据
     */
    public static final String HISTORIC_RECORD = "/trend/HistoricRecordActivity";
    /**
     * The screen name here is HistoryRecord2Activity, not HistoricRecordActivity2, so it does not
     * follow the pattern of MEASURE_DETAILS_2.
     */
    public static final String HISTORY_RECORD_2 = "/trend/HistoryRecord2Activity";
    public static final String WEB = "/main/WebActivity";

    /**
     * 绑定手机界面
     */
    public static final String BINDING_PHONE = "/mine/BindingPhoneActivity";
    /**
     * 建议列表
     */
    public static final String FEEDBACK_LIST = "/mine/FeedBackListActivity";
    public static final String BUY_SCALE = "/main/BuyScaleActivity";
    public static final String EC = "/ec/EcActivity";
    /*
     * 社区部分
     */
    /**
     * MY Dynamic
     */
    public static final String MY_DYNAMIC = "/community/MyDynamicActivity";
    /**
     * 添加个人
     */
    public static final String ADD_MEMBER = "/test/AddMemberActivity";
    /**
     * Badge 管理
     */
    public static final String BADGE_MANAGE = "/community/BadgeManageActivity";
    /**
     * 消息管理
     */
    public static final String MESSAGE_MANAGE = "/community/MessageManageActivity";
    /**
     * Badge 详情
     */
    public static final String BADGE_INFO = "/community/BadgeInfoActivity";
    /**
     * 动态信息
     */
    public static final String DYNAMIC_INFO = "/community/DynamicInfoActivity";

    /**
     * 粉丝列表
     */
    public static final String FANS_LIST = "/community/FansListActivity";
    /**
     * 关注列表
     */
    public static final String FOLLOW_LIST = "/community/FollowListActivity";
    /**
     * 个人
     */
    public static final String PERSONAL = "/community/PersonalActivity";
    /**
     * 我的收藏
     */
    public static final String MY_COLLECTION = "/community/MyCollectionActivity";
    /**
     * 保持同步界面
     */
    public static final String KEEP_SYNCHRONIZE = "/mine/KeepSynchronizeActivity";

    /**
     * 0x42 is 66 and 0x4d is 77. They must differ from each other, and from any other request code
     * a screen uses, so that returned results can be told apart.
     */
    public static final int REQUEST_CODE_FIRST = 0x42;
    public static final int REQUEST_CODE_SECOND = 0x4d;

    /**
     * 推荐文章
     */
    public static final String RECOMMEND_ARTICLE_2 = "/test/RecommedArticleActivity2";
}
