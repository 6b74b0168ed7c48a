/*
 * Defines what every device transaction provides: the command ids it claims, how long it may live,
 * how it starts, and how it handles each received value. Extending OnTransactionCallback lets a
 * transaction also receive its own transaction events.
 */
package com.yf.gattlib.client.transaction;

import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.exception.DeviceTransactionException;

public interface DeviceTransaction extends OnTransactionCallback {
	public int[] onGetCommandIds();
	public long  onGetLiveTime();
	public void  onStart() throws DeviceTransactionException;
	public void  setCallback(OnTransactionCallback cb);
	public OnTransactionCallback onGetCallback();
	
	/**
	 * 处理接收到的命令数据
	 * @param value
	 * @param objects
	 * @return  如果值是true, 则继续等待接收下一个值， 否则就不再接收下一个值。
	 * @throws DeviceTransactionException
	 */
	public boolean onGetValue(byte[] value, Object... objects) throws DeviceTransactionException;
}
