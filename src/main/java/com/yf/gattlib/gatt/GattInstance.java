/*
 * Keeps one Bluetooth LE link to a device as a GATT client plus a local GATT server carrying the
 * ANCS service, and runs a fixed setup sequence once connected. create() builds both managers, and
 * the connection checks combine the client's service discovery with the server's connection state.
 * startSyncData pushes step runnables onto a stack in reverse, so they pop in this order: device
 * info, device state, phone type, time, phone name, notification filter, language, an optional
 * custom step, then a completion broadcast. A step advances by calling popRunnable, either at once
 * when nothing needs sending or from its transaction or device-info callback, which posts the next
 * step on the handler. The steps share mDeviceState, mDeviceTimeWhenConnected and the protocol
 * flag set by the device-info callback.
 */
package com.yf.gattlib.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.yf.gattlib.application.GattAppInstance;
import com.yf.gattlib.client.DeviceInfoGetter;
import com.yf.gattlib.client.DeviceState;
import com.yf.gattlib.client.GattClientManager;
import com.yf.gattlib.client.transaction.callback.OnTransactionCallback;
import com.yf.gattlib.config.DeviceFilter;
import com.yf.gattlib.config.GattSettings;
import com.yf.gattlib.exception.OpenGattServerExecption;
import com.yf.gattlib.scanner.bluetooth.BleDevice;
import com.yf.gattlib.server.GattServerManager;
import com.yf.gattlib.server.service.apple.AncsService;
import com.yf.gattlib.utils.FileLogger;
import com.yf.gattlib.utils.LocaleUtil;
import com.yf.gattlib.utils.MyLog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Stack;

public final class GattInstance { private static final String TAG = GattInstance.class.getSimpleName();

    private GattAppInstance mAppInstance;
    private DeviceFilter mDeviceFilter;
    private GattServerManager mGattServerManager;
    private GattClientManager mGattClientManager;
    private boolean mIsAutoReconnection = false;
    /**
     * Handler() binds to the looper of the constructing thread, so every setup step runs on that
     * thread, and construction needs a thread that has a Looper.
     */
    private Handler mHandler = new Handler();
    private DeviceInfoGetter mDeviceInfoGetter;
    private boolean mIsErrorTime = false;
    /**
     * Zero means no device info has been recorded since the last startSyncData, which resets it;
     * the device-info callback records values only while it is zero.
     */
    private long mDeviceTimeWhenConnected = 0;
    private DeviceState mDeviceState = DeviceState.obtainEmpty();
    private boolean mIsProtocol_1_30;
    public GattInstance(GattAppInstance instance) {
        mAppInstance = instance;
        mHandler = new Handler();
        mDeviceFilter = instance.getConfig().getDeviceFilter();
        mDeviceInfoGetter = new DeviceInfoGetter(instance.getApplication(), new DeviceInfoGetter.Callback() {
            @Override
            public void onFinished(DeviceInfoGetter getter) {
                // Only the first finish after startSyncData records the time and protocol; later
                // finishes, such as those after a time resync calls updateTime, skip straight to
                // popRunnable.
                if(mDeviceTimeWhenConnected == 0) {
                    if(FileLogger.isOn()) FileLogger.info("initializing, device info : " + getter.toString());
                    mDeviceTimeWhenConnected = getter.getCurrentTime();
                    // 如果没有获取到SRS信息，就默认是1.30版本以前的
                    String srs = getter.getSRS();
                    // The comparison is a plain string comparison: "V 1.31" or "V 1.4" sort at or
                    // after "V 1.30" and set the flag, while "V 1.29" does not.
                    if(!TextUtils.isEmpty(srs) &&
                            "V 1.30".compareTo(srs) <= 0) {
                        mIsProtocol_1_30 = true;
                    } else {
                        mIsProtocol_1_30 = false;
                    }
                }
                // The device-info step never pops by itself, so this call is what moves the
                // sequence past it.
                popRunnable();
            }
        });
    }

    public long getDeviceTimeWhenConnected() {
        return mDeviceTimeWhenConnected;
    }

    public DeviceState getDeviceState() {
        return mDeviceState;
    }
    public void setDeviceState(DeviceState deviceState) {
        mDeviceState = deviceState;
    }

    public boolean isProtocol_1_30() {
        return mIsProtocol_1_30;
    }

    /**
     * Returns false without building any manager when the Bluetooth service or adapter is missing
     * or the adapter is off, so isCreated stays false in those cases.
     */
    public boolean create() {
        mIsGattInitCompleted = false;
        Context ctx = mAppInstance.getApplication();
        final BluetoothManager bluetoothManager = (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            MyLog.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            MyLog.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        if(!bluetoothAdapter.isEnabled()) {
            MyLog.e(TAG, "BluetoothAdapter is enabled.");
            return false;
        }
        mGattClientManager = new GattClientManager(mAppInstance);
        mGattServerManager = new GattServerManager(ctx, bluetoothManager);
        try {
            mGattServerManager.openServer(ctx, bluetoothManager);
            mGattServerManager.addService(new AncsService(ctx, mGattServerManager.getBluetoothGattServer()));
        } catch (OpenGattServerExecption e) {
            MyLog.tr(e);
            return false;
        }
        // The client is initialized only after the server is open and the ANCS service is added;
        // any failure before this returns early.
        mGattClientManager.initialize(ctx);
        return true;
    }

    public void destroy() {
        if(mGattClientManager != null) {
            mGattClientManager.close();
        }
        if(mGattServerManager != null) {
            mGattServerManager.closeServer();
        }
    }
    public GattClientManager getGattClientManager() {
        return mGattClientManager;
    }

    public GattServerManager getGattServerManager() {
        return mGattServerManager;
    }

    public boolean isCreated() {
        return mGattClientManager != null &&
                mGattServerManager != null;
    }

    // 一部分连上就是连上了
    public boolean isHalfConnected() {
        return isCreated() &&
                (mGattClientManager.isServiceDecovered() || mGattServerManager.isConnected());
    }

    // 全部连好了，才是连上了
    public boolean isConnected() {
        return isCreated() &&
                mGattClientManager.isServiceDecovered() &&
                mGattServerManager.isConnected();
    }

    /**
     * Unlike isConnected(), this checks the client's link rather than its service discovery, and
     * it also needs the client's address to equal the argument, which must not be null.
     */
    public boolean isConnected(String address) {
        return isCreated() &&
                mGattClientManager.isConnected() &&
                mGattServerManager.isConnected() &&
                address.equals(mGattClientManager.getAddress());
    }

    public void setAutoReconnection(boolean auto) {
        mIsAutoReconnection = auto;
    }

    public boolean isAutoReconnection() {
        return mIsAutoReconnection;
    }

    public String getRemoteAddress() {
        // Null until create() has built the client manager.
        return mGattClientManager == null ? null : mGattClientManager.getAddress();
    }

    public boolean isServiceDiscovered() {
        return mGattClientManager != null && mGattClientManager.isServiceDecovered();
    }

    public DeviceInfoGetter getDeviceInfoGetter() {
        return mDeviceInfoGetter;
    }

    /**
     * LIFO order: the step pushed last in startSyncData runs first.
     */
    private Stack<Runnable> mRunnableStack = new Stack<>();
    /**
     * Read from settings with a default of -1; Handler treats a negative delay as zero, so steps
     * then follow each other without a pause.
     */
    private long mTransactionInterval;
    /**
     * Protocols before 1.30 skip this step. Otherwise event 1002 carries the raw state bytes, and
     * a parse result of null keeps the previous state. The call to super still pops on event 2.
     */
    private Runnable mGetDeviceState = new Runnable() {
        @Override
        public void run() {
            // < 1.30 版本，没有这个功能
            if(!isProtocol_1_30()) {
                popRunnable();
            } else {
                GattInstance.this.mAppInstance
                        .getDeviceController()
                        .getDeviceStateIgnoreState(new NameCallback("get device state") {
                            @Override
                            public void onTransactionEvent(int event, int result, int subCode, Object... objs) {
                                if(1002 == event) {
                                    DeviceState deviceState = DeviceState.parse((byte[])objs[0]);
                                    if(deviceState != null) {
                                        setDeviceState(deviceState);
                                    }
                                }
                                super.onTransactionEvent(event, result, subCode, objs);
                            }
                        });
            }
        }
    };
    private Runnable mGetInfo = new Runnable() {
        @Override
        public void run() {
            mDeviceInfoGetter.runGettingInfo();
        }
    };

    private Runnable mSyncPhoneType = new Runnable() {
        @Override
        public void run() {
            // A phone type of 1 on the device needs no resend, so the step is skipped.
            if(mDeviceState != null && mDeviceState.getPhoneType() == 1) {
                popRunnable();
            } else {
                GattInstance.this.mAppInstance.getDeviceController().syncPhoneTypeIgnoreState(new NameCallback("sync phone type"));
            }
        }
    };

    private int mMaxSyncTime ;
    /**
     * mMaxSyncTime caps the attempts. With the starting value 3, each run decrements it. When
     * event 2 arrives while it is still above zero, the step pushes itself back and refreshes the
     * watch time, and the getter's finish callback pops it to check again. On the third run it
     * reaches 0, so event 2 falls through to super and the sequence moves on.
     */
    private Runnable mSyncTime = new Runnable() {
        @Override
        public void run() {
            mMaxSyncTime --;
            if(!isErrorTime()) {
                popRunnable();
            } else {
                GattInstance.this.mAppInstance.getDeviceController().syncTimeIgnoreState(new NameCallback("sync time") {
                    @Override
                    public void onTransactionEvent(int event, int result, int subCode, Object... objs) {
                        if(2 == event && mMaxSyncTime > 0) {
                            mRunnableStack.push(mSyncTime);
                            mDeviceInfoGetter.updateTime();
                        } else {
                            super.onTransactionEvent(event, result, subCode, objs);
                        }
                    }
                });
            }
        }
    };
    private Runnable mSyncPhoneName = new Runnable() {
        @Override
        public void run() {
            GattInstance.this.mAppInstance.getDeviceController().syncPhoneNameIgnoreState(new NameCallback("sync phone name"));
        }
    };
    private Runnable mSyncNotificationFilterOutList = new Runnable() {
        @Override
        public void run() {
            // A filter list whose bytes are all zero, such as {0,0}, is skipped; {0,5} triggers a
            // sync.
            if(mDeviceState != null && isEmpty(mDeviceState.getNotificationFilterOutList())) {
                popRunnable();
            } else {
                GattInstance.this.mAppInstance.getDeviceController().syncNotificationFilterOutListIgnoreState(new NameCallback("sync notification filter list"));
            }
        }

        private boolean isEmpty(byte[] ids) {
            for(byte b : ids) {
                if(b != 0) {
                    return false;
                }
            }
            return true;
        }
    };
    private Runnable mSyncLanguage = new Runnable() {
        @Override
        public void run() {
            // The sync is skipped when the device already reports the phone's current language id.
            if(mDeviceState != null && mDeviceState.getLanguage() == LocaleUtil.getLanguageId()) {
                popRunnable();
            } else {
                GattInstance.this.mAppInstance.getDeviceController().syncLanguageIgnoreState(new NameCallback("sync language"));
            }
        }
    };

    /**
     * This is the last step and it never pops. It sets the completion flag and broadcasts only
     * when both the client and server halves are connected; otherwise the sequence ends without
     * either.
     */
    private Runnable mGattInitCompleted = new Runnable() {
        @Override
        public void run() {
            if(mAppInstance.getGattInstance().isConnected()) {
                mIsGattInitCompleted = true;
                mAppInstance.getBroadcastProxy().sendBroadcastInPackage(new Intent("com.yf.gattlib.intent.action.ACTION_GATT_INIT_COMPLETED"));
            }
        }
    };

    /**
     * On an empty stack nothing is posted, so the sequence stops.
     */
    private void popRunnable(long delay) {
        if(!mRunnableStack.isEmpty()) {
            mHandler.postDelayed(mRunnableStack.pop(), delay);
        }
    }
    private void popRunnable() {
        popRunnable(mTransactionInterval);
    }
    /**
     * Cancelling first drops any steps still posted from an earlier run and resets the getter.
     * Zeroing the device time lets the info callback record fresh values.
     */
    public void startSyncData() {
        cancelSyncData();
        mRunnableStack.clear();

        mDeviceTimeWhenConnected = 0;
        mMaxSyncTime = 3;
        GattSettings settings = mAppInstance.getGattSettings();
        mTransactionInterval = settings.getLong("interval between initial transactions", -1L);

        // 必须做的，最后执行
        mRunnableStack.push(mGattInitCompleted);
        if(mCustomInit != null) {
            mRunnableStack.push(mCustomInit);
        }

        if(settings.getBoolean("sync language", true)) {
            mRunnableStack.push(mSyncLanguage);
        }

        if(settings.getBoolean("sync notification filter", true)) {
            mRunnableStack.push(mSyncNotificationFilterOutList);
        }

        if(settings.getBoolean("sync phone name", true)) {
            mRunnableStack.push(mSyncPhoneName);
        }

        if(settings.getBoolean("sync time", true)) {
            mRunnableStack.push(mSyncTime);
        }

        if(settings.getBoolean("sync phone type", true)) {
            mRunnableStack.push(mSyncPhoneType);
        }

        if(settings.getBoolean("get device state", true)) {
            mRunnableStack.push(mGetDeviceState);
        }

        if(settings.getBoolean("get device infos", true)) {
            // 获取设备信息
            mRunnableStack.push(mGetInfo);
        }

        // The first step waits a fixed 2000 ms rather than the configured interval.
        popRunnable(2000);
    }
    public void cancelSyncData() {
        mRunnableStack.clear();
        resetGattInitCompleted();
        // Passing null removes every pending post on this handler, including a step already popped
        // but not yet run.
        mHandler.removeCallbacksAndMessages(null);
        mDeviceInfoGetter.reset();
    }
    private Runnable mCustomInit;
    /**
     * Only a step set before startSyncData joins the sequence. It must call finishCustomInit when
     * done, or the completion step never runs.
     */
    public void setCustomInit(Runnable customeInit) {
        mCustomInit = customeInit;
    }
    public void finishCustomInit() {
        popRunnable();
    }

    public boolean isMyDeviceType(BleDevice device) {
        return mDeviceFilter.isMyDevice(device);
    }

    private boolean mIsGattInitCompleted;
    public boolean isGattInitCompleted() {
        return mIsGattInitCompleted;
    }

    private void resetGattInitCompleted() {
        mIsGattInitCompleted = false;
    }

    private String mCurrentDevice;
    /**
     * Accepts an exact match, or the same six octets in reverse order: "AA:BB:CC:DD:EE:FF" matches
     * a stored "FF:EE:DD:CC:BB:AA". The address must have at least six colon-separated parts, or
     * the indexing below throws.
     */
    public boolean isCurrentDevice(String address) {
        MyLog.d(TAG, this + " address , current = " + address + ", " + mCurrentDevice);
        if(address.equals(mCurrentDevice)) {
            return true;
        }
        // 也接受字节顺序相反的地址
        String[] addrs = address.split(":");
        String reverse = addrs[5] + ":"
                + addrs[4] + ":"
                + addrs[3] + ":"
                + addrs[2] + ":"
                + addrs[1] + ":"
                + addrs[0];
        if(reverse.equals(mCurrentDevice)) {
            return true;
        }
        return false;
    }
    public void setCurrentDevice(String currentDevice) {
        this.mCurrentDevice = currentDevice;
    }

    /**
     * Logs each transaction event with its step name and advances the sequence on event 2; it
     * ignores every other event. Subclasses call super to keep that behaviour.
     */
    private class NameCallback implements OnTransactionCallback{
        private String mName;
        public NameCallback(String name) {
            mName = name;
        }
        @Override
        public void onTransactionEvent(int event, int result, int subCode, Object... objs) {
            String debug = mName + ":" + event + ", " + result + ", " + subCode;
            MyLog.d(TAG, debug);
            FileLogger.info(debug);
            switch (event) {
                case 2:
                    popRunnable();
                    break;
            }
        }
    };

    /**
     * True when the watch clock differs from the phone's clock by more than one minute either way.
     * With the phone at 12:00:00, a watch time of 12:00:45 passes, and 12:01:30 or 11:58:50 counts
     * as wrong.
     */
    private boolean isErrorTime() {
        final Calendar today = GregorianCalendar.getInstance();
        final Calendar watchDate = new GregorianCalendar();
        watchDate.setTimeInMillis(mDeviceInfoGetter.getCurrentTime());
        return today.getTimeInMillis() + DateUtils.MINUTE_IN_MILLIS < watchDate.getTimeInMillis()
                || today.getTimeInMillis() - DateUtils.MINUTE_IN_MILLIS > watchDate.getTimeInMillis();
    }

    /**
     * Reported as connecting only while setup has not completed, the link is not fully up, the
     * adapter is on and auto-reconnection is enabled.
     */
    public boolean isConnecting() {
        return !isGattInitCompleted() &&
                !isConnected() &&
                BluetoothAdapter.getDefaultAdapter().isEnabled() &&
                isAutoReconnection();
    }
}
