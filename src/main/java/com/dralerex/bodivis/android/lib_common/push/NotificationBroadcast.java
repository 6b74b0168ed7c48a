/*
 * Receives the click and delete pending intents built by MyNotificationService. On a click it
 * parses the message and navigates with ARouter to a screen chosen by functionType, login state
 * and functionId; it then clears MyNotificationService.lastMessage and reports the click. On a
 * delete it reports the message as dismissed. isAppRunning sets the "isFromPush" flag, which is
 * true when no task of this app is found.
 */
package com.dralerex.bodivis.android.lib_common.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadcast extends BroadcastReceiver {

    private static final String LOG_TAG = "umengsocial";
    /**
     * These extra names are shared with MyNotificationService, which writes them.
     */
    public static final String MSG_KEY = "MSG";
    public static final String ACTION_KEY = "ACTION";
    /**
     * A missing ACTION extra reads as INVALID_ACTION, which matches neither branch, so nothing
     * happens.
     */
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;
    public static final int INVALID_ACTION = -1;
    /**
     * Returns true if any running task has its top or base activity in this app's package.
     */
    public boolean isAppRunning(Context context) {

        // 返回正在运行的任务
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 100 tasks.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

        // 遍历任务列表查看所有任务
        String packageName = context.getPackageName();
        boolean taskFound = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            // 查看顶部或根activity是否属于本应用
            if (info.topActivity.getPackageName().equals(packageName)
                    || info.baseActivity.getPackageName().equals(packageName)) {
                   
                taskFound = true;
                String taskInfo = info.topActivity.getPackageName()+ " info.baseActivity.getPackageName()="+info.baseActivity.getPackageName();
                break;
            }
        }
        String runningState = "com.ad 程序   ...isAppRunning......" + taskFound;
        return taskFound;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the click intent carries functionType and functionId; on a dismiss both are null.
        String msg = intent.getStringExtra(MSG_KEY);
        String functionType = intent.getStringExtra("functionType");
        String functionId = intent.getStringExtra("functionId");
       
        
        int action = INVALID_ACTION;

        try {
            // The message is parsed before the action is read, so bad JSON skips both the click
            // and dismiss handling.
            UMessage message = new UMessage(new JSONObject(msg));
             action = intent.getIntExtra(ACTION_KEY, INVALID_ACTION);

            if (action == ACTION_CLICK) {
                LogUtils2.log(LOG_TAG, "click notification");
                // Only the click intent carries functionType. A missing one is treated as an
                // unknown type.
                switch (functionType == null ? "" : functionType){
                    case "0":
                        ARouter.getInstance().build("/main/SplashActivity").navigation();
                        break;
                    case "1":
                        // A user id above 0 counts as logged in; otherwise the splash screen is
                        // opened.
                        if (UserManager.getInstance().getUserId(context)>0){
                            ARouter.getInstance().build("/mine/FeedBackListActivity").withBoolean("isFromPush",!isAppRunning(context)).navigation();
                        }else {
                            ARouter.getInstance().build("/main/SplashActivity").navigation();
                        }

                        break;
                    case "2":
                        // Besides login, this needs a non-empty id, which is parsed as an int:
                        // "12" opens the web screen with activityId 12. A non-numeric id throws
                        // NumberFormatException, caught below, so there is no navigation and no
                        // click report.
                        if (UserManager.getInstance().getUserId(context)>0&&!TextUtils.isEmpty(functionId)){
                            ARouter.getInstance().build("/main/WebActivity").withInt("activityId",Integer.parseInt(functionId)).withBoolean("isFromPush",!isAppRunning(context)).navigation();

                        }else {
                            ARouter.getInstance().build("/main/SplashActivity").navigation();
                        }

                        break;
                    case "3":
                        if (UserManager.getInstance().getUserId(context)>0&&!TextUtils.isEmpty(functionId)){
                            ARouter.getInstance().build("/main/WebActivity").withInt("articleId",Integer.parseInt(functionId)).withBoolean("isFromPush",!isAppRunning(context)).navigation();

                            }else {
                            ARouter.getInstance().build("/main/SplashActivity").navigation();
                        }
                        break;
                    // This covers a missing functionType, mapped to "", and any unrecognised type.
                    default:
                        ARouter.getInstance().build("/main/SplashActivity").navigation();
                        break;
                }

                UTrack.getInstance(context).setClearPrevMessage(true);
                // Clearing this stops the next MyNotificationService start from reporting this
                // message as dismissed.
                MyNotificationService.lastMessage = null;
                UTrack.getInstance(context).trackMsgClick(message);
            } else if (action == ACTION_DISMISS) {
                LogUtils2.log(LOG_TAG, "dismiss notification");
                UTrack.getInstance(context).setClearPrevMessage(true);
                UTrack.getInstance(context).trackMsgDismissed(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
