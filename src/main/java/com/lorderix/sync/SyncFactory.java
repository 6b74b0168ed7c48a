/*
 * Decides whether local data needs syncing and starts a background thread for it. SyncCheck
 * answers yes when the user is not in the local database or the stored sync state is missing or
 * not finished; StartSync records the user id and launches DownloadRunnable, which sets isRuning
 * and clears it again.
 */
package com.lorderix.sync;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lorderix.baen.SyncProcessBaen;
import com.lorderix.baen.UserBean;
import com.lorderix.database.DBManager;

public class SyncFactory {
	//保存本地数据库的链接
	private DBManager mDBManager = null;
	private int appUserId = 0;
	public boolean isRuning = false;
	public boolean syncSuccessed = true;//上次同步是否成功

	public SyncFactory(Context context) {
		mDBManager = new DBManager(context);
	}

	public boolean SyncCheck(int UserId)
	{		
		boolean issync=false;
		UserBean curUser = mDBManager.getUserBean(UserId);
		if(curUser==null){
			issync=true;
		}else if(IntegrityCheck())//完整性检测
		{
			issync=true;
		}
		return issync;
	}
	
	private boolean IntegrityCheck(){	
		// A missing record counts as a fresh install and any state other than 2 as unfinished, so
		// both demand a sync.
		SyncProcessBaen syncBean=mDBManager.getSyncState();
		if(syncBean==null){
			return true;//第一次安装新的软件
		}
		else if(syncBean.getSyncState()==2){	
			return false;//已完成
		}
		return true;//未完成
	}
	
	public void Timer(){
		if(isRuning){
			return;	
		}
	}
	
	/**
	 * Each call starts a new thread without checking isRuning first.
	 */
	public void StartSync(int UserId){
		appUserId = UserId;
		try{
			Thread t = new Thread(new DownloadRunnable());
			t.start();
		}catch(Exception e){
			
		}
	}
	
	/**
	 * get current network status
	 * 
	 * @param context
	 * @return
	 */
	private boolean isNetworkAvailable(Context context) {
		// True as soon as any network reports CONNECTED; a missing ConnectivityManager or network
		// list gives false.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
		
	public class DownloadRunnable implements Runnable {
		@Override
		public void run() {
			isRuning = true;
			isRuning=false;
		}
	}
}
