/*
 * Listens for system time and time zone change broadcasts and asks the shared device controller to
 * resync device time on each one. startMonitor registers the receiver that stopMonitor later
 * unregisters, and the receiver field is the state the two share.
 */
package com.yf.gattlib.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.monitor.Monitor;

public class TimeMonitor implements Monitor 
{	
	private BroadcastReceiver mBroadcastReceiver;
	@Override
	public void startMonitor(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		mBroadcastReceiver = new BroadcastReceiver() 
		{
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				// 同步時間
				GattAppInstance.instance().getDeviceController().syncTime(null);		
			}
		};
		context.registerReceiver(mBroadcastReceiver, new IntentFilter(filter));
	}

	@Override
	public void stopMonitor(Context context) {
		// The null check and reset let stopMonitor run before startMonitor, or twice, without
		// unregistering a receiver that is not registered.
		if(mBroadcastReceiver != null){
			context.unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;
		}
	}

}
