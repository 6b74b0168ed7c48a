/*
 * Runs one connection attempt to a device address on top of the gattlib connect and disconnect
 * commands, and reports state changes to a listener. connect() clears any earlier attempt, turns
 * on auto reconnection, sends a connect command and schedules one retry ten minutes later. The
 * state receiver passes on changes for the current address, or for any address when no attempt is
 * active, to onConnectStateChanged. That method ends the attempt on success, holds back disconnect
 * reports while a retry is pending, and switches auto reconnection off once retries run out. The
 * constructor registers two receivers that destroy() unregisters.
 */
package com.yf.gattlib.device;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.receiver.BroadcastReceiverInPackage;
import com.yf.gattlib.server.android.ConnectConfig;
import com.yf.gattlib.server.android.ConnectDeviceCommand;
import com.yf.gattlib.server.android.DisconnectDeviceCommand;
import com.yf.gattlib.utils.MyLog;

/**
 * Handle the connections between phone and device<br>
 * On connection:
 * Enables auto re-connection and retries once after ten minutes if still not connected.
 * <p/>
 * On disconnection:
 * Once no retries are left, auto re-connection is disabled if the connection was never established.
 */
public class ConnectProxy {
	private final static String TAG = "ConnectProxy";

    /**
     * Address of the attempt in progress; null when none, in which case state broadcasts for every
     * address are passed through.
     */
    private String mAddress;
    private String mAddressOfLastConnection;
    private int mTypeOfLastConnection;
    private int mStateOfLastConnection;
    private long mTimeOfLastConnection;
    private Context mContext;

    /**
     * True from connect() until reset(); only while it is set do state changes affect retries or
     * auto reconnection.
     */
    private boolean mConnecting = false;
    /**
     * Set at each connect() and cleared on the first successful connection, so only an attempt
     * that never connected turns auto reconnection off.
     */
    private boolean mDisableAutoconnectionWhenDisconnect;
    /**
     * Retries left for the current attempt; connect() sets 1.
     */
    private int mRetryCount;

    public interface OnConnectStateListener{
        public void onConnectStateChanged(String address, boolean connected);
        public void onGattInitCompleted();
    }

    private OnConnectStateListener mOnConnectStateListener;

    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing once the attempt has been reset or its retry is spent; otherwise it
            // uses up the retry and resends the same connect config.
            if(TextUtils.isEmpty(mAddress) || mRetryCount<=0){
                return;
            }
            mRetryCount--;
            ConnectDeviceCommand.excute(mContext, new ConnectConfig().set(mAddress, false, false, true));
        }
    };
    private BroadcastReceiverInPackage mGattInitReceiver = new BroadcastReceiverInPackage() {
        @Override
        public void onReceiveInPackage(Context context, Intent intent) {
            // Forwards only the init-completed action, and only when a listener is set.
            if("com.yf.gattlib.intent.action.ACTION_GATT_INIT_COMPLETED".equals(intent.getAction()) && mOnConnectStateListener!=null){
                mOnConnectStateListener.onGattInitCompleted();
            }
        }
    };
    private BroadcastReceiver mConnectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.yf.gattlib.intent.action.CONNECTION_STATE_CHANGE".equals(action)) {
                // A missing state extra gives -1, which matches neither case below, so the
                // broadcast is ignored.
                final int newState = intent.getIntExtra(
                        "GattServer.extract.DEVICE_NEW_STATE", -1);
                String adress = intent.getStringExtra("GattServer.extract.DEVICE_ADDRESS");
                MyLog.d(TAG, "newState= " + newState+", "+mAddress+", isConnected=" + GattAppInstance.instance().getGattInstance().isConnected(adress));
                if (mAddress==null || adress.equals(mAddress)) {
                    switch (newState) {
                        case BluetoothGatt.STATE_DISCONNECTED:
                            int from = intent.getIntExtra("connection_type",
                                    0);
                            MyLog.d(TAG, "from = " + from);
                                onConnectStateChanged(adress, false);
                            break;
                        case BluetoothGatt.STATE_CONNECTED:
                            // A CONNECTED broadcast is reported only if the gatt instance also
                            // sees the address as connected.
                            if (GattAppInstance.instance().getGattInstance().isConnected(
                                    adress)) {
                                onConnectStateChanged(adress, true);
                            }
                            break;
                    }
                }
            }
        }
    };
    /**
     * Created without a Looper, so it binds to the constructing thread's looper, and the retry
     * runs on that thread.
     */
    private Handler mHandler = new Handler();

    public ConnectProxy(OnConnectStateListener listener){
        // Uses the application context from GattAppInstance; the Activity passed to the other
        // constructor is ignored.
        mContext = GattAppInstance.instance().getApplication();
        mOnConnectStateListener = listener;
        IntentFilter filter = new IntentFilter("com.yf.gattlib.intent.action.CONNECTION_STATE_CHANGE");
        GattAppInstance.instance().getBroadcastProxy().registerReceiverLocal(mConnectionStateReceiver, filter);
        IntentFilter intentFilter1 = new IntentFilter("com.yf.gattlib.intent.action.ACTION_GATT_INIT_COMPLETED");
        GattAppInstance.instance().getBroadcastProxy().registerReceiverInPackage(mGattInitReceiver, intentFilter1);
    }

    public ConnectProxy(Activity context, OnConnectStateListener listener){
        this(listener);
    }

    public void connect(String address){
        reset();
        mConnecting = true;
        mDisableAutoconnectionWhenDisconnect = true;
        mAddress = address;
        mRetryCount = 1;
        GattAppInstance.instance().getGattInstance().setAutoReconnection(true);
        ConnectDeviceCommand.excute(mContext, new ConnectConfig().set(mAddress, false, false, true));
        // 10 * 60 * 1000 = 600000 ms, the ten-minute delay before the single retry.
        mHandler.postDelayed(mRetryRunnable,10*60*1000);
    }

    /**
     * Leaves mAddress and the pending retry untouched; cancel() also clears those.
     */
    public void disconnect(String address){
        MyLog.printStack();
        GattAppInstance.instance().getGattInstance().setAutoReconnection(false);
        DisconnectDeviceCommand.excute(mContext, address);
    }

    public void destroy(){
        GattAppInstance.instance().getBroadcastProxy().unregisterReceiverLocal(mConnectionStateReceiver);
        GattAppInstance.instance().getBroadcastProxy().unregisterReceiverInPackage(mGattInitReceiver);
    }

    /**
     * Removes the pending retry and clears the attempt; mDisableAutoconnectionWhenDisconnect is
     * left unchanged.
     */
    private void reset(){
        mHandler.removeCallbacks(mRetryRunnable);
        mAddress = null;
        mRetryCount = 0;
        mConnecting = false;
    }

    public void cancel(){
        if (mAddress!=null){
            disconnect(mAddress);
        }
        reset();
    }

    /**
     * Example: after connect(), a disconnect before the retry sees mRetryCount 1 and returns
     * silently. Once the retry has run, the count is 0, so the next disconnect turns auto
     * reconnection off, resets, and tells the listener false. A connect at any point clears the
     * flag, resets, and tells the listener true. When no attempt is active, every change goes
     * straight to the listener.
     */
    private void onConnectStateChanged(String address, boolean connected){
        if (mConnecting){
            if (connected){
                mDisableAutoconnectionWhenDisconnect = false;
                reset();
            }else if (mRetryCount > 0){
                // a retry is still pending, so the listener is not told yet
                return;
            }else if (mRetryCount<=0 && mDisableAutoconnectionWhenDisconnect){
                GattAppInstance.instance().getGattInstance().setAutoReconnection(false);
                reset();
            }
        }
        if (mOnConnectStateListener!=null){
            mOnConnectStateListener.onConnectStateChanged(address, connected);
        }
    }
}
