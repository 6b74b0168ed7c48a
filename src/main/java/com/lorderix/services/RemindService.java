/*
 * Runs a repeating check that posts reminder notifications once the clock's "H:mm" text equals the
 * user's stored reminder time, or "8:00" if no personal settings exist. onCreate opens the
 * database, reads the saved user id and schedules the check on a Handler after 5 seconds; each run
 * reschedules itself every 49 seconds until onDestroy removes it. The user's remarks value picks
 * which reminders fire: a count of days on the weight-loss plan, a step-goal reminder based on
 * yesterday's steps, or both. Both notifications use one channel and open the same activity.
 */
package com.lorderix.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lorderix.baen.PersonalSetBean;
import com.lorderix.baen.UserBean;
import com.lorderix.baen.UserCoreValues;
import com.lorderix.database.DBManager;
import com.lorderix.healthassistant.MainActivityyuan;
import com.lorderix.healthassistant.R;
import com.lorderix.publicmethod.PublicMethod;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RemindService extends Service {

	/**
	 * Id for the plan-day notification; the step reminder uses id + 1, so the two never replace
	 * each other.
	 */
	private int id = 1133;

	private SharedPreferences sp=null;
	private DBManager mDBManager=null;
	/**
	 * Stays -1 until onCreate reads it, and becomes 0 if no id was saved.
	 */
	private int userid=-1;
	Handler handler = new Handler();
	/**
	 * The 49-second period is shorter than a minute, so one or two runs can fall inside the
	 * reminder minute; a repeat post reuses the same notification id and replaces the earlier one.
	 */
	Runnable runnable = new Runnable()
	{
		@Override
		public void run() 
		{
			PersonalSetBean pmodel=mDBManager.getPersonalSet(userid);
			String remind="";
            if(pmodel!=null){
            	remind=pmodel.mRemindTime;
            }
            else{
            	remind="8:00";
            }
           
			 SimpleDateFormat   formatter ;	
			 // "H" gives no leading zero, so 8:05 formats as "8:05", matching the "8:00" default;
			 // a stored time must use the same form to ever match.
			 formatter = new SimpleDateFormat ("H:mm");        
		     
		     Date  curDate=new Date(System.currentTimeMillis());//获取当前时间   
		     String tmpstr=formatter.format(curDate);
		     //判断此时的时间是否和本地设置的时间相等，如果相等则发送消息，如果不等则不发送消息。
		     if(tmpstr.equals(remind)){
		    	//判断是否登录，登录用户的类型。
		    	 String LoginUserType="";
		    	 // With no logged-in user, the remarks of the user returned by
		    	 // getUserBeanByMinDate are used instead.
		    	 if(PublicMethod.CurUser!=null){
		    	 	if(PublicMethod.CurUser.mRemarks!=null){
		    	 		LoginUserType=PublicMethod.CurUser.mRemarks;
		    	 	}
			     }
			    else{
			    	UserBean myUser = mDBManager.getUserBeanByMinDate();
			    	if(myUser!=null){
		    			if(myUser.mRemarks!=null){
		    				LoginUserType=myUser.mRemarks;
		    	 		}
		    	 	}
			     }
		    	 // Remarks "1", "2" or empty get the plan-day reminder; "0" or "2" get the step
		    	 // reminder, so "2" gets both.
		    	 if(LoginUserType.equals("1")||LoginUserType.equals("2")||LoginUserType.equals("")){
		    		
		    		
		    		 if(pmodel!=null){
		    			 RemainInfo(pmodel.mStartDate);
		    		 }
		    		 
					
		    	 }
		    	 if(LoginUserType.equals("0")||LoginUserType.equals("2"))
		    	 {
		    		 //查看昨天有没有数据，如果有，看是否达标，如果没有，就提示没运动数据。 
		    		 Date yesday=PublicMethod.getDateByjavauitl(new Date(System.currentTimeMillis()), -1);
		    		 UserCoreValues lastUserCoreValues = mDBManager.getUserCoreValueBydate(userid,PublicMethod.GetDateJavautilString(yesday)+"");
		    		 // A missing record for yesterday counts as 0 steps, as long as personal
		    		 // settings exist.
		    		 if(lastUserCoreValues==null||pmodel==null){
		    			 if(pmodel!=null){
		    				 RemaStepinInfo(0, pmodel.mTargetStepCount);
		    			 }
					} 
		    		 else{
		    			 
		    			 if (lastUserCoreValues._stepCount < pmodel.mTargetStepCount) {
		    				 RemaStepinInfo(lastUserCoreValues._stepCount, pmodel.mTargetStepCount);
		    			}
		    		 }
		    		
		    		 
		    	 }
		    	 
		    	 
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
		   
			// 每49秒检查一次
			handler.postDelayed(this, 49000);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onCreate() 
	{
		if(mDBManager==null){
		    mDBManager=new DBManager(this);
		    mDBManager.initDatabase();
	    }
		sp=getSharedPreferences("SP",0);		
		userid=sp.getInt("USERID_KEY",0);
	    
		// The first check runs 5 seconds after creation.
		handler.postDelayed(runnable, 5000);
		
		try
		{
		super.onCreate();
		}
		catch (Exception ex){
			ex.getMessage();
		}
	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() 
	{
	    // Without this, the runnable would keep posting itself after the service is gone.
	    handler.removeCallbacks(runnable);
	    super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) 
	{
	}
    public void RemainInfo(String datetime)
    { 
    	NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	Notification notification=new Notification(R.drawable.ic_launcher,  "今天该测试了，今天是执行减重计划的第"+ReturnDaysCount(datetime)+"天", System.currentTimeMillis()); 
    	 Intent intent = new Intent(RemindService.this, MainActivityyuan.class);
         PendingIntent pendingIntent = PendingIntent.getActivity(RemindService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
         notification = buildNotification(notification, pendingIntent);
    	// Assigning replaces every flag, leaving only auto-cancel, so a tap dismisses the
    	// notification.
    	notification.flags=Notification.FLAG_AUTO_CANCEL;
    	notification.defaults=Notification.DEFAULT_SOUND;
    	manager.notify(id, notification);
    }
    // The notification with its title, text and target, on the channel newer systems need
    private Notification buildNotification(Notification notification, PendingIntent pendingIntent) {
    	// Calling this with an id that already exists keeps the existing channel rather than
    	// adding a second one.
    	NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
    			"remind", NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("提醒").build());
    	// Copies the icon, ticker text and time from the legacy Notification into a compat
    	// notification on the "remind" channel.
    	return new NotificationCompat.Builder(getApplicationContext(), "remind")
    			.setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when)
    			.setContentTitle(getString(R.string.app_name)).setContentText(notification.tickerText).setContentIntent(pendingIntent).build();
    }
    /**
     * Both the current time and dateTime must parse as "yyyy-MM-dd HH:mm:ss"; any parse failure
     * leaves days at 0.
     */
    public int ReturnDaysCount(String dateTime){	
    	DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	long days=0;
    	try {
    	    Date d1 = df.parse(PublicMethod.GetCurDateTime());
    	    Date d2 = df.parse(dateTime);        
    	    long diff = d1.getTime() - d2.getTime();
    	    // Integer division keeps whole days, e.g. 50 hours gives 2; a gap of less than a day,
    	    // in either direction, gives 0.
    	    days = diff / (1000 * 60 * 60 * 24);
    	    long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);
    	    long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);        
    	    System.out.println(""+days+"天"+hours+"小时"+minutes+"分");
    	} 
    	catch (Exception e) {
    	}
    
		return (int) days;
    }
    //运动步数提醒
    public void RemaStepinInfo(int dayCount,int todaysteps)
    {
    	NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    	// Target plus yesterday's shortfall, i.e. 2 × target − yesterday: with a target of 8000
    	// and 5000 steps yesterday this is 11000; with no record it is 16000.
    	int todayscount=todaysteps-dayCount+todaysteps;
    	String nostr="Vitora运动提醒,您昨天没达到设定步数,昨天运动"+dayCount+"步,今天应该运动"+todayscount+"步";
    	long when=System.currentTimeMillis();
    	Notification notification=new Notification(R.drawable.ic_launcher, nostr, when);

         Intent intent = new Intent(RemindService.this, MainActivityyuan.class);
         PendingIntent pendingIntent = PendingIntent.getActivity(RemindService.this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
         notification = buildNotification(notification, pendingIntent);
		notification.flags=Notification.FLAG_AUTO_CANCEL;
		notification.defaults=Notification.DEFAULT_SOUND;
		manager.notify(id + 1, notification);
    }
}
