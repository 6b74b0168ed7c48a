/*
 * Downloads an update package over HTTP into a single file and reports progress both to a bound
 * caller's listener and to a status-bar notification. A caller binds, reaches the service through
 * DownloadBinder and calls startDownload. OkHttp runs the request on its own thread, where
 * downloadApk streams the body to disk. Every outcome is sent as a Message to handler, which runs
 * on the thread that created the service and updates the listener, the notification and the idle
 * flag. Message codes are 0 for prepare, 1 for error, MSG_PROGRESS and MSG_COMPLETE. The builders
 * created by startForegroundNotification are reused for every later progress and completion
 * update.
 */
package com.dralerex.bodivis.android.lib_common.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.constants.AppConstants;
import com.dralerex.bodivis.android.lib_common.utils.AppContextHolder;
import com.dralerex.bodivis.android.lib_common.utils.LogUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载服务
 */
public class DownloadService extends Service {

    private static final String UPDATE_TAG = "update";
    private static final String LOG_TAG = "DownloadService";

    /**
     * One id covers the connecting, progress, completion and error notifications, so each update
     * replaces the previous one in place; on O and above it is also the foreground-service id.
     */
    private static final int NOTIFICATION_ID = 100;

    /**
     * These are handled in handler together with the bare literals 0 (prepare) and 1 (error).
     */
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_COMPLETE = 3;

    private NotificationManager notificationManager;

    /**
     * Set only by buildCompatNotification; progress and completion updates below O reuse it, so it
     * must exist before those messages arrive.
     */
    private NotificationCompat.Builder compatBuilder;
    /**
     * Platform counterpart of compatBuilder for O and above, set only by buildNotification.
     */
    private Notification.Builder builder;
    private DownloadBinder binder = new DownloadBinder();

    /**
     * Replaced on each accepted startDownload; handler calls it without a null check, so messages
     * may only arrive after a download was started.
     */
    private DownloadListener listener;

    /**
     * True while no download runs; startDownload ignores calls while it is false, and handler sets
     * it back to true on completion or error.
     */
    private boolean idle = true;
    private boolean finished = true;
    /**
     * Holds the last percent that was sent, so a progress message goes out only when the integer
     * percent changes.
     */
    private float lastProgress = 0f;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the manager makes the handler's null-checked notify and cancel calls do nothing
        // for messages that arrive after destruction.
        notificationManager = null;
        super.onDestroy();
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);

        // Cancels every notification this app has posted, not only NOTIFICATION_ID, then drops
        // both builders so the next download builds them again.
        notificationManager.cancelAll();

        notificationManager = null;
        compatBuilder = null;
        builder = null;
    }

    /** 获取NotificationMananger对象*/
    private NotificationManager getNotificationManager() {
        if(notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        return notificationManager;
    }

    /**
     * 判断APP当前是否在前台
     */
    private boolean isAppInForeground() {
        // Scans the running processes for one named after this package with foreground importance;
        // a null or empty list counts as background.
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null || appProcesses.isEmpty()) {
            return false;
        } else {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(getPackageName()) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

            return false;
        }
    }

    /** 信息变更Handler*/
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    // Sent by startDownload right after the connecting notification is shown.
                    listener.onPrepare();
                    idle = false;
                    break;

                case MSG_PROGRESS:
                    idle = false;

                    // The percent arrives boxed as an Integer from downloadApk.
                    int percent = (int) msg.obj;
                    listener.onProgress(percent);

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        // Title, icons and bar are set again on every step, so the builder that
                        // showed the connecting text now shows progress; for example, 37 renders
                        // as "37%" with the bar at 37 of 100.
                        builder.setContentTitle(getString(R.string.Downloading))
                                .setContentText(String.format(Locale.CHINESE, "%d%%", percent))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(BitmapFactory.decodeResource(DownloadService.this.getResources(), R.mipmap.ic_launcher))
                                .setProgress(100, percent, false)
                                .setShowWhen(true)
                                .setWhen(System.currentTimeMillis());

                        Notification notification = builder.build();
                        // Assigning the field replaces every flag the builder set, leaving only
                        // auto-cancel.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;

                        if(notificationManager != null)
                            notificationManager.notify(NOTIFICATION_ID, notification);

                    }else {
                        compatBuilder.setContentTitle(getString(R.string.Downloading))
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setLargeIcon(BitmapFactory.decodeResource(DownloadService.this.getResources(), R.mipmap.ic_launcher))
                                .setContentText(String.format(Locale.CHINESE, "%d%%", percent))
                                .setProgress(100, percent, false)
                                .setShowWhen(true)
                                .setWhen(System.currentTimeMillis());

                        Notification notification = compatBuilder.build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;

                        if(notificationManager != null)
                            notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                    break;


                case MSG_COMPLETE:
                    idle = true;
                    finished = true;

                    // In the foreground the caller's listener receives the file; in the background
                    // the user instead gets a notification whose tap opens the installer.
                    if(isAppInForeground()) {

                        if(notificationManager != null)
                            notificationManager.cancel(NOTIFICATION_ID);

                        listener.onDownloaded(new File((String)msg.obj));
                    }else {

                        Intent intent = buildInstallIntent((String)msg.obj);
                        // With request code 0 and FLAG_UPDATE_CURRENT, a later completion reuses
                        // this PendingIntent and replaces its extras.
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification notification;
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            // setProgress(0, 0, false) removes the bar, and setDefaults(-1)
                            // requests all default alerts; on O and above the channel's settings
                            // govern alerts instead.
                            builder.setContentIntent(pendingIntent)
                                    .setContentTitle(getString(R.string.downloadCompletes))
                                    .setContentText(getString(R.string.clickOnTheInstall))
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setProgress(0, 0, false)
                                    .setDefaults(-1);

                            notification = builder.build();
                            notification.flags = Notification.FLAG_AUTO_CANCEL;

                        }else {
                            compatBuilder.setContentIntent(pendingIntent)
                                    .setContentTitle(getString(R.string.downloadCompletes))
                                    .setContentText(getString(R.string.clickOnTheInstall))
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setProgress(0, 0, false)
                                    .setDefaults(-1);

                            notification = compatBuilder.build();
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                        }

                        if(notificationManager != null)
                            notificationManager.notify(NOTIFICATION_ID, notification);
                    }
                    // The service stops itself after either outcome, but a bound client keeps it
                    // alive until that client unbinds.
                    stopSelf();
                    break;

                // The error text arrives in msg.obj as either a resource string or an OkHttp
                // exception message.
                case 1:
                    idle = true;

                    if(notificationManager != null)
                        notificationManager.cancel(NOTIFICATION_ID);

                    listener.onError((String)msg.obj);
                    stopSelf();
                    break;
            }

            return false;
        }
    });

    /**
     *  显示文件链接等待Notification
     */
    private void showConnectingNotification() {
        // On O and above this also puts the service in the foreground.
        startForegroundNotification(getString(R.string.startTheDownload), getString(R.string.ConnectingToTheServer));
    }

    /**
     * 下载文件
     */
    private void downloadApk(Response response) {
        // A missing body is reported with the same error code as a failed request.
        if(response.body() == null){

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = getString(R.string.downloadError);
            handler.sendMessage(msg);

            return;
        }

        byte[] buf = new byte[2048];
        int len;
        InputStream input = null;
        FileOutputStream output = null;

        try{
            input = response.body().byteStream();

            long total = response.body().contentLength();

            long current = 0;

            // getApkFile returns null when the file cannot be created; FileOutputStream then
            // throws, the catch below handles it, and an error message is sent.
            File file = getApkFile();

            output = new FileOutputStream(file);

            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
                current += len;

                // This is the integer percent of bytes received. For example, 10,000 of 1,000,000
                // bytes gives 1. The earlier 2048-byte reads give 0 and post nothing, because
                // lastProgress starts at 0.
                int newPercent = (int) (current * 1.0f / total * 100);
                if(lastProgress != newPercent) {
                    //发送信息到主线程显示进度
                    Message msg = Message.obtain();
                    msg.what = MSG_PROGRESS;
                    msg.obj = newPercent;
                    handler.sendMessage(msg);

                    lastProgress = newPercent;
                }
            }

            // Completion is posted only after the whole stream has been read and flushed; the path
            // travels as a String in msg.obj.
            output.flush();

            Message msg = Message.obtain();
            msg.what = MSG_COMPLETE;
            msg.obj = file.getAbsoluteFile().getAbsolutePath();
            handler.sendMessage(msg);

        } catch (Exception e){
            e.printStackTrace();

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = getString(R.string.downloadError);
            handler.sendMessage(msg);
        } finally{
            // Both streams are closed on success and on failure alike.
            try{
                if(input != null)  input.close();
                if(output != null) output.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 显示错误提示信息
     */
    private void showErrorNotification(String msg) {
        // compatBuilder stays null until buildCompatNotification has run, so before any
        // notification exists this only stops the service.
        if(compatBuilder != null)
        {
            compatBuilder.setContentTitle(getString(R.string.newVersion)).setContentText(msg);

            Notification notification = compatBuilder.build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        stopSelf();
    }

    /**
     * 显示通知，Android 8以上同时开启前台服务
     */
    public void startForegroundNotification(String tickerText, String contentText){
        // On O and above the channel is created before building, and startForeground lets the
        // service keep running while the app is in the background. Below O the notification is
        // only posted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createDownloadChannel();

            Notification notification = buildNotification(tickerText, contentText)
                    .build();

            getNotificationManager().notify(NOTIFICATION_ID, notification);

            startForeground(NOTIFICATION_ID, notification);
        }else{

            Notification notification = buildCompatNotification(tickerText, contentText)
                    .build();

            getNotificationManager().notify(NOTIFICATION_ID, notification);
        }
    }

    /** 供外部激活下载软件触发*/
    public void startDownload(final String url, DownloadListener listener) {
        // A call made while a download runs is dropped without notifying the listener.
        if(idle) {
            idle = false;
            this.listener = listener;

            // An empty url posts an error notification, stops the service and restores idle so a
            // later call can start.
            if (TextUtils.isEmpty(url)) {
                showErrorNotification(getString(R.string.downloadPathError));
                idle = true;
                return;
            }

            // The connecting notification must come first, because it creates the builder that the
            // progress and completion messages later update.
            showConnectingNotification();
            handler.sendEmptyMessage(0);

            Request request = new Request.Builder().url(url).build();
            OkHttpClient mOkHttpClient = new OkHttpClient();
            Call call = mOkHttpClient.newCall(request);
            // Both callbacks run on an OkHttp thread, so downloadApk streams there and results
            // return through handler.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                  // A non-2xx status is reported as a download error, and the response is closed
                  // here because downloadApk will not consume it.
                  if(!response.isSuccessful()){
                      Message msg = Message.obtain();
                      msg.what = 1;
                      msg.obj = getString(R.string.downloadError);
                      handler.sendMessage(msg);
                      response.close();
                      return;
                  }
                  downloadApk(response);

                }
            });
        }
    }



    /**
     * 下载文件
     */
    private void downloadApkAlt(Response response) {
        // Follows the same streaming and progress steps as downloadApk, except that an exception
        // is only printed and no error message is sent to handler.
        if(response.body() == null){

            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = getString(R.string.downloadError);
            handler.sendMessage(msg);

            return;
        }

        byte[] buf = new byte[2048];
        int len;
        InputStream input = null;
        FileOutputStream output = null;

        try{
            input = response.body().byteStream();

            long total = response.body().contentLength();

            long current = 0;

            File file = getApkFile();

            output = new FileOutputStream(file);

            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
                current += len;

                int newPercent = (int) (current * 1.0f / total * 100);
                if(lastProgress != newPercent) {
                    //发送信息到主线程显示进度
                    Message msg = Message.obtain();
                    msg.what = MSG_PROGRESS;
                    msg.obj = newPercent;
                    handler.sendMessage(msg);

                    lastProgress = newPercent;
                }
            }

            output.flush();

            Message msg = Message.obtain();
            msg.what = MSG_COMPLETE;
            msg.obj = file.getAbsoluteFile().getAbsolutePath();
            handler.sendMessage(msg);

        } catch (Exception e){
            e.printStackTrace();
        } finally{
            try{
                if(input != null)  input.close();
                if(output != null) output.close();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Its methods are called from handler on its thread: onPrepare first, then onProgress for each
     * changed percent, then either onDownloaded (only when the app is in the foreground) or
     * onError.
     */
    public interface DownloadListener {
        /** 提示准备下载*/
        void onPrepare();

        /**显示进度*/
        void onProgress(int percent);

        /**完成下载*/
        void onDownloaded(File file);

        /**
         * 下载错误
         */
        void onError(String msg);
    }


    /**
     * On Q and above the file goes into the app-specific external downloads folder, and below Q
     * into AppConstants.storageDirPath. Any previous file of that name is deleted first, so every
     * download starts from an empty file. Null is returned if creation fails.
     */
    private File getApkFile(){
        File file = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File baseFile = AppContextHolder.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            file = new File(baseFile, "好体知.apk");
        }else
            file = new File(AppConstants.storageDirPath, "好体知.apk");

        LogUtils2.d(LOG_TAG, "下载路径：" + file.getAbsoluteFile());

        if (file.exists())
            file.delete();

        try {
            file.createNewFile();
            return file;
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }
    }




    /**
     * 生成安装APK文件界面的intent
     */
    private Intent buildInstallIntent(String filePath){
        try {
            File file = new File(filePath);

            // The authority must match a FileProvider declared under this package name plus
            // ".fileprovider"; otherwise getUriForFile throws and null is returned.
            String authority = getApplicationContext().getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From N a content URI with a read grant is used. setFlags replaces the earlier flags,
            // so on N and above only the grant flag remains set. Below N a plain file URI is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");

            return intent;
        }catch (Exception ex){
            ex.printStackTrace();

            return null;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createDownloadChannel(){
        // The id "download" matches setChannelId in buildNotification. Sound, lights and vibration
        // are switched off so each progress update stays silent.
        NotificationChannel notificationChannel = new NotificationChannel("download", "更新版本", NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setVibrationPattern(new long[]{0});
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    public NotificationCompat.Builder buildCompatNotification(String tickerText, String contentText){
        // Kept in the field as well as returned, because handler later updates this same builder.
        compatBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(tickerText)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);

        return compatBuilder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildNotification(String tickerText, String contentText){
        // Kept in the field as well as returned, because handler updates this builder on O and
        // above.
        builder = new Notification.Builder(getApplicationContext())
                .setChannelId("download")
                .setContentTitle(tickerText)
                .setContentText(contentText)
                .setWhen(System.currentTimeMillis()) //通知产生的时间，当这个通知被包含在通知列表时会用到
                .setShowWhen(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);

        return builder;
    }


}
