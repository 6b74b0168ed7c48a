/*
 * Posts a reminder notification asking the user to go measure whenever any broadcast reaches this
 * receiver; the intent's contents are ignored. onReceive picks a title and a string resource, then
 * showNotification branches on API level. Android O and above first registers the "app" channel
 * and uses the platform builder bound to that channel, while older systems use the compat builder
 * without a channel. Both paths post under one fixed id, so a new reminder replaces the previous
 * one.
 */
package com.dralerex.bodivis.android.lib_common.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;

/**
 * 闹钟广播接收器，接收到广播时发送通知提醒用户去测量
 */
public class AlarmReceiver extends BroadcastReceiver {

    /**
     * One id is shared by both API branches, so reposting replaces the earlier reminder instead of
     * stacking; it differs from the download service's id 100, so the two never overwrite each
     * other.
     */
    private static final int NOTIFICATION_ID = 101;
    private NotificationManager notificationManager;


    /**
     * Looks the system service up once per receiver instance and reuses it for both channel
     * creation and notify.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }


    private void notifyGoMeasure(Context context) {
        AppConfig config = AppConfig.getInstance();
        // App type 0 selects the first fixed title; any other value selects the second.
        String title = config.getAppType() == 0 ? "bodivis" : "好体知";

        String content = context.getResources().getString(R.string.timeReviewGoMeasure);
        showNotification(title, content, context);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel3(Context context){
        // The id "app" must match the channel id given to the platform builder, or on O and above
        // the notification targets a channel that was never created. Recreating an existing
        // channel on every alarm is allowed by the platform.
        NotificationChannel notificationChannel = new NotificationChannel("app", "app_notify", NotificationManager.IMPORTANCE_DEFAULT);
        getNotificationManager(context).createNotificationChannel(notificationChannel);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notifyGoMeasure(context);
    }

    /**
     * 构建通知，Android 8以上系统要求
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildNotificationBuilder(String title, String content, Context context){

        // Bound to channel "app", which createNotificationChannel3 must register first;
        // showNotification keeps that order.
        return  new Notification.Builder(context, "app")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.logo) //系统栏小图标，不给则不显示通知
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setAutoCancel(true);
    }


    /**
     * @param title  通知标题
     * @param content 通知内容
     */
    public void showNotification(String title, String content, Context context){
        // Channels and the channel-aware builder exist only from O; below that the compat builder
        // is used.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            createNotificationChannel3(context);

            Notification notification = buildNotificationBuilder(title, content, context)
                    .build();

            getNotificationManager(context).notify(NOTIFICATION_ID, notification);

        }else{

            Notification notification = buildCompatNotificationBuilder(title, content, context)
                    .build();

            getNotificationManager(context).notify(NOTIFICATION_ID, notification);
        }

    }

    public NotificationCompat.Builder buildCompatNotificationBuilder(String title, String content, Context context){

        // Used only below O, where no channel id is needed.
        return new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo))
                .setAutoCancel(true);

    }
}
