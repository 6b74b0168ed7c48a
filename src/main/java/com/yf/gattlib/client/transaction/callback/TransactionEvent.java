/*
 * Defines the integer constants passed as evt and code to
 * OnTransactionCallback.onTransactionEvent, plus three checks that sort them. Return codes are
 * zero or negative, lifecycle events are small positive numbers, and transaction-specific events
 * start above EVT_BASE so they cannot clash with the base events. The checks treat only an
 * EVT_EXIT event as finished, and use its code to tell success from failure.
 */
package com.yf.gattlib.client.transaction.callback;

public final class TransactionEvent
{
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * 事务成功返回码
     */
    public static final int EVT_SUCCESS = 0;
    
    /**
     * 事务异常返回码
     **/
    public static final int EVT_ERROR = -1;
    
    /**
     * 事务超时返回码
     **/
    public static final int EVT_TIMEOUT = -2;
    
    /**
     * 事务繁忙返回码
     **/    
    public static final int EVT_BUSY = -3;
    
    /**
     * 事务写错误返回码
     **/
    public static final int EVT_WRITE_ERROR = -4;
    
    /**
     * 空Gatt实例
     **/
    public static final int EVT_NULL_GATT = -5;
    
    /**
     * 空的Gatt Service实例
     **/
    public static final int EVT_NULL_GATT_SERVICE = -6;
    
    /**
     * 空的Gatt Characteristic实例
     **/
    public static final int EVT_NULL_GATT_CHARACTERISTIC = -7;
    
    /**
     * 读事务错误返回码
     **/
    public static final int EVT_READ_ERROR = -8;
    
    /**
     * 不支持的操作返回码
     **/
    public static final int EVT_NOT_SUPPORTED_OPERATION = -9;
    
    /**
     * Gatt内部错误返回码
     **/
    public static final int EVT_GATT_ERROR = -10;
    
    /**
     * 未连接设备错误返回码
     **/
    public static final int EVT_NOT_CONNECTED = -11;
    
    /**
     * 事务的处理类为空返回码
     **/
    public static final int EVT_HANDLER_IS_NULL = -12;
    
    /**
     * 事务的处理出错返回码
     **/
    public static final int EVT_HANDLE_ERROR = -13;
    
    /**
     * 添加事务时,发生异常错误码
     **/
    public static final int EVT_DEVICE_TRANSACTION_EXCEPTION = -14;
    
    /**
     * GATT实例未初始化错误码
     **/
    public static final int EVT_GATT_NOT_INITIALIZED = -15;
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * 事务的开始事件
     **/
    public static final int EVT_START = 1;

    /**
     * 事务的结束事件,与{@link #EVT_SUCCESS} {@link #EVT_ERROR}等事件对应
     **/
    public static final int EVT_EXIT = 2;

    /**
     * 事务的处理进度事件
     **/
    public static final int EVT_PROGRESS = 3;

    /**
     * 事务的取消事件
     **/
    public static final int EVT_CANCEL = 4;
    
    /**
     * 特征值更新事件
     **/
    public static final int EVT_UPDATE_VALUE = 5;
    
    
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * 事务的基数,执行事务时可从此值开始增加，以保证不与基础事务相冲突
     **/
    public static final int EVT_BASE = 1000;
    
        
    ///////////////////////////////////////////////////////////////////////////////
    /**
     * 获取BLE的速度.
     */
    public static final int EVT_GET_BLE_SPEED = EVT_BASE + 1;
    
    /**
     * 获取设备的当前状态.
     */
    public static final int EVT_GET_DEVICE_STATE = EVT_BASE + 2;
    
    /**
     * 同步协议版本
     */
    public static final int EVT_SYNC_PROTOCOL_VERSION = EVT_BASE + 3;
    
    
    ///////////////////////////////////////////////////////////////////////////////
    public static boolean isFail(int evt, int code)
    {
        // Any nonzero code counts as failure, but only when it comes with EVT_EXIT. For example,
        // (EVT_EXIT, EVT_TIMEOUT) gives true, while (EVT_PROGRESS, EVT_ERROR) gives false because
        // the event is not an exit.
        return EVT_EXIT == evt && EVT_SUCCESS != code;
    }
    
    public static boolean isSuccess(int evt, int code)
    {
        // Needs both the exit event and code 0, so EVT_START with code 0 is not a success.
        return EVT_EXIT == evt && EVT_SUCCESS == code;
    }

    public static boolean isExit(int evt)
    {
        // True for every exit whatever its code, so a caller can detect the end of a transaction
        // first and then use isSuccess or isFail to classify it.
        return EVT_EXIT == evt;
    }
}
