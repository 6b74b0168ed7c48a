package com.yf.gattlib.client.transaction.callback;

/**
 * Receives every transaction event; evt and code take their values from TransactionEvent.
 */
public interface OnTransactionCallback
{
	/**
	 * 事务事件的回调<br>
	 * 比如事务的开始和结束等事件.
	 * @param evt 事务事件
	 * @param code 对应事务事件的返回码
	 * @param progress 当前事务进度
	 * @param args 参数
	 **/	
    void onTransactionEvent(int evt, int code, int progress, Object... args);	
}
