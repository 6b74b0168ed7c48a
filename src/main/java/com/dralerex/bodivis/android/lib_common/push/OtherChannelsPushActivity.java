/*
 * An activity the push SDK opens when a notification from another push channel is tapped; it
 * routes the user straight to a screen without posting a notification. handlePushIntent parses the
 * "body" JSON and picks an id from the extras by functionType. It navigates with ARouter under the
 * same rules as NotificationBroadcast, then reports the click. Here "isFromPush" is true when no
 * task is rooted at the main activity. Any exception is silently dropped.
 */
package com.dralerex.bodivis.android.lib_common.push;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dralerex.bodivis.android.lib_common.base.UserManager;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONObject;

public class OtherChannelsPushActivity extends UmengNotifyClickActivity {
        /**
         * Holds the id picked for the current message; for type "0" it is set to "0".
         */
        private String payload ;


        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
        }

        @Override
        public void onMessage(Intent intent) {
            // The superclass handles the intent first, then it is routed here.
            super.onMessage(intent);
            LogUtils2.log("MyPushIntentService "+"  "+"onMessage");
            handlePushIntent(intent);

        }

        // 检查是否有以指定Activity为根的任务正在运行
        private boolean isActivityRunning(Class<?> activityClass) {
            // This is null when the class does not resolve to an activity in this app, in which
            // case the method returns false.
            ComponentName componentName = new Intent(this, activityClass).resolveActivity(getPackageManager());
            if (componentName != null) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Only the 10 most recent tasks are checked, and only each task's root (base)
                // activity is compared.
                List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10);
                LogUtils2.log(" RunningTaskInfo   "+tasks.size());
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    if (task.baseActivity.equals(componentName)) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void handlePushIntent(Intent intent){
            try{
                String message = intent.getStringExtra("body");
                LogUtils2.log("MyPushIntentService "+ "  message="+message);
                UMessage msg = new UMessage(new JSONObject(message));
                // A missing functionType is treated as an unknown type.
                String type =msg.extra.get("functionType");

                // Unlike MyPushIntentService, extra is read without a null check, so a message
                // with no extras ends in the empty catch with no navigation.
                switch (type == null ? "" : type){
                    case "0":
                        payload="0";
                        ARouter.getInstance().build("/main/SplashActivity").navigation();
                        break;
                    case "1":
                        payload=msg.extra.get("userAdviseId");
                        LogUtils2.log("payload="+msg.extra.get("userAdviseId"));
                        if (UserManager.getInstance().getUserId(this)>0){
                            // The main activity class is looked up by name; if it cannot be
                            // loaded, the ClassNotFoundException lands in the empty catch and
                            // nothing opens.
                            ARouter.getInstance().build("/mine/FeedBackListActivity").withBoolean("isFromPush",!isActivityRunning(Class.forName("com.dralerex.bodivis.android.module_main.view.MainActivity"))).navigation();
                        }else {
                            ARouter.getInstance().build("/main/SplashActivity").navigation();
                        }
                        break;
                    case "2":
                        payload=msg.extra.get("activityId");
                        LogUtils2.log("payload="+msg.extra.get("activityId"));
                        // The id must be non-empty and numeric; "7" opens the web screen with
                        // activityId 7, while a non-numeric id throws and nothing opens.
                        if (UserManager.getInstance().getUserId(this)>0&&!TextUtils.isEmpty(payload)){
                            ARouter.getInstance().build("/main/WebActivity").withInt("activityId",Integer.parseInt(payload)).withBoolean("isFromPush",!isActivityRunning(Class.forName("com.dralerex.bodivis.android.module_main.view.MainActivity"))).navigation();
                        }else {
                            ARouter.getInstance().build("/main/SplashActivity").navigation();
                        }
                        break;
                    case "3":
                        payload=msg.extra.get("articleId");
                        LogUtils2.log("payload="+msg.extra.get("articleId"));
                        if (UserManager.getInstance().getUserId(this)>0&&!TextUtils.isEmpty(payload)){
                            ARouter.getInstance().build("/main/WebActivity").withInt("articleId",Integer.parseInt(payload)).withBoolean("isFromPush",!isActivityRunning(Class.forName("com.dralerex.bodivis.android.module_main.view.MainActivity"))).navigation();
                        }else {
                            ARouter.getInstance().build("/main/SplashActivity").navigation();
                        }
                        break;
                    // A missing functionType, mapped to "", and any unknown type open the splash
                    // screen.
                    default:
                        ARouter.getInstance().build("/main/SplashActivity").navigation();
                        break;

                }

                // The click is reported only if parsing and navigation finished without throwing;
                // every exception is swallowed by the empty catch.
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            }catch (Exception e){
            }

        }
}
