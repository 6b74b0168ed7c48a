/*
 * Posts a local reminder notification when the wall-clock time reaches one of the "HH:mm" strings
 * given in the start intent. onStartCommand stores the list and schedules reminderRunnable on the
 * service's Handler. Each run compares the current minute with the list, notifies on a match and
 * removes that entry, then schedules itself again until onDestroy removes it. showNotification
 * picks the platform builder with a channel on API 26 and later, or the compat builder below that,
 * and attaches a PendingIntent that opens MainActivity.
 */
package com.dralerex.bodivis.android.module_main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.dralerex.bodivis.android.module_main.R;
import com.dralerex.bodivis.android.module_main.view.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RemindService extends Service {
    /**
     * Replaced on every start intent that carries the extra; entries are removed as they fire, so
     * each time notifies once per start.
     */
    private ArrayList<String> remindTimes;
    /**
     * All reminders share this id, so a new reminder replaces the one still showing instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 101;

    /**
     * Created with the looper of the thread that builds the service, so reminderRunnable runs on
     * that thread.
     */
    Handler handler = new Handler();
    Runnable reminderRunnable = new Runnable() {
        @Override
        public void run() {
            // Minute precision: at 07:30:12 this gives "07:30", which equals a list entry of
            // "07:30".
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
            String mCurrentDate = mSimpleDateFormat.format(new Date());
            for (int i = 0; i < remindTimes.size(); i++) {
                if (mCurrentDate.equals(remindTimes.get(i))) {
                    showReminder();
                    // Removing the entry stops the same minute from firing again on the next
                    // check.
                    remindTimes.remove(i);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Checking every 49 seconds, which is less than a minute, means no minute passes
            // without a check. The loop keeps rescheduling even after the list is empty, until
            // onDestroy removes it.
            handler.postDelayed(this, 49000);
        }
    };

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    /**
     * Fetched lazily and cached, so the system lookup happens only once.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void showReminder() {
        int type = AppConfig.getInstance().getAppType();
        String title;
        // App type 0 gets one title and every other type gets the other; the text always comes
        // from the timeReviewGoMeasure string.
        if (type == 0) {
            title = "bodivis";
        } else {
            title = "好体知";
        }
        showNotification(title, getString(R.string.timeReviewGoMeasure));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Without this, the self-posting runnable would go on running after the service is
        // destroyed.
        handler.removeCallbacks(reminderRunnable);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing or empty list schedules nothing.
        if (intent != null) {
            remindTimes = intent.getStringArrayListExtra("remindTimes");
            if (remindTimes != null && !remindTimes.isEmpty()) {
                // The first check runs 5 seconds after the start; after that it runs on the
                // 49-second cycle.
                handler.postDelayed(reminderRunnable, 5000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = 26)
    public void createChannel() {
        // Called before every notification on API 26 and later; the platform keeps an existing
        // channel with the same id, so the call is harmless.
        NotificationChannel channel = new NotificationChannel("app", "app_notify", NotificationManager.IMPORTANCE_DEFAULT);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Used only below API 26, where no channel id is needed. Auto-cancel removes the notification
     * when it is tapped.
     */
    public NotificationCompat.Builder buildCompatNotification(String title, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(content).setSmallIcon(com.dralerex.bodivis.android.lib_common.R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.dralerex.bodivis.android.lib_common.R.drawable.logo))
                .setAutoCancel(true);
        return builder;
    }

    @RequiresApi(api = 26)
    public Notification.Builder buildNotification(String title, String content) {
        // The "app" channel id must match the channel made in createChannel, or the notification
        // is not shown on API 26 and later.
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), "app");
        builder
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(com.dralerex.bodivis.android.lib_common.R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), com.dralerex.bodivis.android.lib_common.R.drawable.logo))
                .setAutoCancel(true);
        return builder;
    }

    public void showNotification(String title, String content) {
        // Both branches attach the same content intent and use the same id; only the builder
        // differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 构建通知栏通知
            createChannel();
            Notification notification = buildNotification(title, content).build();
            notification.contentIntent = createContentIntent();
            getNotificationManager().notify(NOTIFICATION_ID, notification);
        } else {
            Notification notification = buildCompatNotification(title, content).build();
            notification.contentIntent = createContentIntent();
            getNotificationManager().notify(NOTIFICATION_ID, notification);
        }
    }

    public PendingIntent createContentIntent() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        // The request code comes from the current time, so calls usually get distinct codes.
        // FLAG_CANCEL_CURRENT replaces any matching pending intent with this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }
}
