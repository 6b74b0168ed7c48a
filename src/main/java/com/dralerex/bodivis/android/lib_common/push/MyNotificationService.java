/*
 * A started service that turns one forwarded push message into a single visible notification.
 * onStartCommand reads the raw message JSON and its function type and id from the "UMBundle"
 * extra, and stores the type, id and title in fields. If an earlier message is still recorded, it
 * reports that message as dismissed; showNotification then cancels every notification this app has
 * posted and posts the new one. The builders and createContentIntent read those fields, so
 * onStartCommand must set them before showNotification runs. The static lastMessage is shared with
 * NotificationBroadcast, which clears it when a notification is clicked.
 */
package com.dralerex.bodivis.android.lib_common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dralerex.bodivis.android.lib_common.R;
import com.dralerex.bodivis.android.lib_common.base.AppConfig;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends Service { 
	private static final int NOTIFICATION_ID = 102; 
	/**
	 * Static, so it outlives any one service instance. It is non-null from when a notification is
	 * shown until NotificationBroadcast handles a click on it.
	 */
	public static UMessage lastMessage = null ;
	private NotificationManager notificationManager = null;
	/**
	 * These hold values from the most recent onStartCommand call only; each new message overwrites
	 * them before any builder or intent reads them.
	 */
	private String title,functionType,functionId;

	private void showNotification(UMessage message){ 

		try {
			// Each notification gets a fresh random id, seeded from the nanosecond clock.
			Random random = new Random(System.nanoTime()); 
			int mID = random.nextInt(); 
			// The message is recorded before anything is built, so it is recorded even if posting
			// fails below.
			lastMessage = message ; 

			Notification toast ;
			PendingIntent pendingIntent;
			PendingIntent deleteIntent;

			// Clears every notification this app has posted, so at most one pushed notification is
			// visible at a time.
			getNotificationManager().cancelAll();
			// From API 26 a notification must name a channel; the channel "app" is created here
			// before the builder refers to it.
			if (Build.VERSION.SDK_INT >= 26) {
				createNotificationChannel2();
				toast= buildNotification(message).build();
				 pendingIntent=createContentIntent(this, message);
				 deleteIntent=createDeleteIntent(this, message);
				// The intents are set directly on the built Notification's fields rather than
				// through the builder; both branches do the same.
				toast.deleteIntent = deleteIntent;
				toast.contentIntent= pendingIntent;
				getNotificationManager().notify(mID, toast); 
			}else {
				toast = buildCompatNotification(message).build();
				pendingIntent=createContentIntent(this, message);
				deleteIntent=createDeleteIntent(this, message);
				toast.deleteIntent = deleteIntent;
				toast.contentIntent = pendingIntent;
				getNotificationManager().notify(mID, toast);
			}
		} catch (Exception e) {
			// Any failure while building or posting is printed and swallowed, and no notification
			// appears.
			e.printStackTrace();
		}

	}

	/**
	 * 生成点击通知后执行的intent
	 * @param context
	 * @param msg
	 * @return
	 */ 
	public PendingIntent createContentIntent(Context context, 
			UMessage msg) { 
		// This is an explicit intent to NotificationBroadcast. It carries the raw JSON, the click
		// action code and the current functionId/functionType fields, so those fields must already
		// be set.
		Intent intent = new Intent(); 
		intent.setClass(context, NotificationBroadcast.class); 
		intent.putExtra(NotificationBroadcast.MSG_KEY, msg.getRaw().toString()); 
		intent.putExtra(NotificationBroadcast.ACTION_KEY, NotificationBroadcast.ACTION_CLICK); 
		intent.putExtra("functionId",functionId);
		intent.putExtra("functionType",functionType);
		// The request code is the current time in milliseconds cast to int. FLAG_CANCEL_CURRENT
		// replaces any earlier pending intent that matches this request code and target.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT); 
		return pendingIntent ; 
	}

	/**
	 * 生成点击清除后执行的intent
	 * @param context
	 * @param msg
	 * @return
	 */ 
	public PendingIntent createDeleteIntent(Context context, 
			UMessage msg) { 
		Intent intent = new Intent(); 
		intent.setClass(context, NotificationBroadcast.class); 
		intent.putExtra(NotificationBroadcast.MSG_KEY, msg.getRaw().toString()); 
		intent.putExtra(NotificationBroadcast.ACTION_KEY, NotificationBroadcast.ACTION_DISMISS); 
		// The +1 keeps this request code apart from the click intent made in the same millisecond.
		// If the clock reads t, the click intent uses (int)t and this one (int)t+1. Extras are not
		// part of pending-intent matching, so with equal codes FLAG_CANCEL_CURRENT would cancel
		// the click intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis() + 1, intent, PendingIntent.FLAG_CANCEL_CURRENT); 
		return pendingIntent;
	} 

	@Override 
	public void onCreate() { 
		super.onCreate(); 
	} 

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound.
		return null;
	}

	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) { 

		// With no intent there is no message to show.
		if (intent==null){
			return super.onStartCommand(intent, flags, startId);
		}

		try {
			//获取接收到的UMessage
			Bundle bundle=intent.getBundleExtra("UMBundle");
			// A start without the bundle is ignored.
			if (bundle==null){
				return super.onStartCommand(intent, flags, startId);
			}

			// These keys match the ones MyPushIntentService puts in the bundle.
			String msg = bundle.getString("UmengMsg");
			functionId = bundle.getString("functionId");
			functionType = bundle.getString("functionType");

			// Malformed JSON throws JSONException, which is caught below, and nothing is shown.
			UMessage message =new UMessage(new JSONObject(msg));
			title=message.title;

			if (TextUtils.isEmpty(title)){
				// An empty title becomes one of two fixed app names, chosen by whether AppConfig's
				// app type is 0.
				title= AppConfig.getInstance().getAppType()==0?"bodivis":"好体知";
			}

			// A non-null lastMessage means the earlier notification was never clicked, because a
			// click clears it. It is reported as dismissed before the new one replaces it.
			if (lastMessage != null) { 
				// 这里调用setClearPrevMessage方法则会将之前所有未读消息清除。 
				UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true); 
				UTrack.getInstance(getApplicationContext()).trackMsgDismissed(lastMessage); 
			}
			showNotification(message); 
		} catch (JSONException e) { 
			e.printStackTrace(); 
		} 

		// Returns the default start mode from Service.
		return super.onStartCommand(intent, flags, startId); 
	}


	/**
	 * Used below API 26, without a channel. It takes the title from the field and the text and
	 * ticker from the message, plays the default sound, cancels on tap and uses the logo as both
	 * the small and large icon.
	 */
	public NotificationCompat.Builder buildCompatNotification(UMessage msg) {

		return new NotificationCompat.Builder(getApplicationContext())
				.setContentText(msg.text)
				.setContentTitle(title)
				.setTicker(msg.ticker)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.logo)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public void createNotificationChannel2() {

		// Creating a channel that already exists does nothing harmful, so this is called for every
		// notification. The id "app" must match the one in buildNotification.
		NotificationChannel notificationchannel = new NotificationChannel("app","app_notify",NotificationManager.IMPORTANCE_DEFAULT);
		getNotificationManager().createNotificationChannel(notificationchannel);
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	public Notification.Builder buildNotification(UMessage msg) {

		// The channel id must match the one created in createNotificationChannel2.
		return new Notification.Builder(this, "app")
				.setContentTitle(title)
				.setContentText(msg.text)
				.setTicker(msg.ticker)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.logo)
				.setDefaults(Notification.DEFAULT_SOUND)
				.setAutoCancel(true)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
	}


	/**
	 * The system service is looked up once and cached in the field.
	 */
	private NotificationManager getNotificationManager() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

}
