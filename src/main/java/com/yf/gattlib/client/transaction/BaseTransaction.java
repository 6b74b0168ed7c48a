/*
 * Supplies default transaction behaviour: no command ids and a 30-second live time. Event
 * forwarding logs each event, then passes it to the callback stored by setCallback, if one is set.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.utils.FileLogger;

public abstract class BaseTransaction implements DeviceTransaction {
	private OnTransactionCallback mCallback;
	@Override
	public int[] onGetCommandIds() {
		return null;
	}

	@Override
	public void setCallback(OnTransactionCallback cb) {
		mCallback = cb;
	}

	@Override
	public void onTransactionEvent(int event, int param1, int param2, Object... objects) {
		FileLogger.info(getClass().toString()+":"+event+", "+param1+", "+param2);
		if (mCallback!=null) {
			mCallback.onTransactionEvent(event, param1, param2, objects);
		}
	}

	@Override
	public long onGetLiveTime() {
		return 30000;
	}
	
	@Override
	public OnTransactionCallback onGetCallback(){
		return mCallback;
	}

}
