/*
 * Finds, connects to and exchanges data with a Bluetooth LE scale through the bound BleService,
 * and reports connection state to the rest of the app. getInstance creates one shared manager,
 * registers three receivers for the SDK's broadcasts and starts binding. mBle is set only when the
 * service connection arrives, so scanning before then does nothing. The data path runs from scan
 * result to connect, then GATT connect, service discovery and characteristic notifications, and
 * ends with the raw bytes handed to the listener. The receivers, the handler and the scan timeout
 * share mDeviceAddress, mConnected, mScanning and cancleRunnable.
 */
package com.lorderix.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.lorderix.healthassistant.R;
import com.xtremeprog.sdk.ble.BleGattCharacteristic;
import com.xtremeprog.sdk.ble.BleGattService;
import com.xtremeprog.sdk.ble.BleService;
import com.xtremeprog.sdk.ble.IBle;

import java.util.ArrayList;
import java.util.List;

public class BluetoothLeManager {
    /**
     * Created lazily by getInstance and kept for the process; it holds the first Context passed
     * in.
     */
    private static BluetoothLeManager mBMObj;

    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Scan timeout in milliseconds: 1000 * 60 = 60000, so one minute after a scan starts the
     * cancel task stops it and disconnects.
     */
    private static final long SCAN_PERIOD = 1000 * 60;
    /**
     * A scan result whose device name matches this, ignoring case, is connected to at once.
     */
    private static final String VSCALE_NAME = "VScale";

    private static final int MSG_STOP_SCAN = 1;
    private static final int MSG_PLAY_CONNECT_TONE = 2;

    /**
     * Stops a second scan from starting while one runs, and lets a stop request be skipped when
     * nothing is scanning.
     */
    private boolean mScanning;
    /**
     * Set true when a connect is requested, before gatt_connected arrives; mBleServiceReceiver
     * ignores all data events while it is false.
     */
    private boolean mConnected;
    /**
     * Null until onServiceConnected assigns it; scanLeDevice and disconnectFromScale do nothing
     * while it is null.
     */
    private IBle mBle;
    private BleService mService;
    private String mDeviceName;
    private String mDeviceAddress;
    /**
     * Cleared and refilled by each service discovery.
     */
    private List<BleGattCharacteristic> mGattCharacteristics = new ArrayList<BleGattCharacteristic>();
    private BleGattCharacteristic mCharacteristic;
    private Handler mHandler;
    /**
     * Static scan-timeout task; a new one replaces it on each scan start, and disconnectFromScale
     * removes it from the handler and clears it.
     */
    private static Runnable cancleRunnable = null;
    private Context mContext;

    private BleDataAvailableListener mBleDataListener;

    /**
     * Set when discovery finds the user-config characteristic; until then setUserInfoToScale sends
     * nothing.
     */
    private BleGattCharacteristic mScaleConfigCharacteristic = null;

    private BluetoothLeManager(Context context) {
        mContext = context;
        // The no-argument Handler uses the Looper of the thread that builds the manager, so the
        // tone message and the scan timeout run on that thread.
        mHandler = new Handler() {

            @Override
            public void dispatchMessage(Message msg) {
                // 停止扫描并通知已断开
                if (msg.what == BluetoothLeManager.MSG_STOP_SCAN) {
                    if (mScanning == true) {
                        scanLeDevice(false);
                    }
                    // Disconnection is reported whether or not a scan was running.
                    sendBroadcast(BluetoothLeManager.BLE_DISCONNECTED);
                } else if (msg.what == BluetoothLeManager.MSG_PLAY_CONNECT_TONE) {
                    // A new SoundPool is built for each tone, and play is called only from the
                    // load-complete callback because a sample cannot play before it has loaded.
                    SoundPool sndPool = new SoundPool(10,
                            AudioManager.STREAM_SYSTEM, 5);
                    sndPool.load(mContext, R.raw.tone, 1);
                    sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(SoundPool soundPool,
                                int sampleId, int status) {
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        }
                    });
                }
                // Passing to super is what runs posted Runnables such as cancleRunnable; without
                // it the scan timeout would never fire.
                super.dispatchMessage(msg);
            }
        };

        registerReceiver();
    }

    /**
     * Not synchronized; the first call creates the manager, registers the receivers and starts
     * binding, and later calls ignore their context and return the same object.
     */
    public static BluetoothLeManager getInstance(Context context) {
        if (mBMObj == null) {
            mBMObj = new BluetoothLeManager(context);
            mBMObj.bindBleService();
        }

        return mBMObj;
    }

    /**
     * Receives characteristic values exactly as the SDK delivered them, without decoding.
     */
    public interface BleDataAvailableListener {
        public void onBleDataAvailable(byte[] data);
    }

    /**
     * Actions this manager broadcasts to the app, sent as intents with no extras.
     */
    public static final String BLE_CONNECTED = "ble_connected";
    public static final String BLE_CONNECTING = "ble_connecting";
    public static final String BLE_DISCONNECTED = "ble_disconnected";

    public static final int CONNECTION_STATE_DISCONNETED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNETED = 3;

    /**
     * The bind result is only logged; the connection completes later in mServiceConnection, so
     * mBle cannot be used right after this returns.
     */
    public void bindBleService() {
        if (mContext != null) {
            Intent gattServiceIntent = new Intent(mContext, BleService.class);

            Log.v("VTBLE", "Start to bind ble service");
            Log.v("VTBLE", mContext.bindService(gattServiceIntent,
                    mServiceConnection, Context.BIND_AUTO_CREATE) ? "OK" : "NO");
        }
    }

    /**
     * Unbinding a connection that is not bound throws IllegalArgumentException, so this needs a
     * prior successful bind.
     */
    public void unBindBleService() {
        mContext.unbindService(mServiceConnection);
        Log.v("VTBLE", "unBindBleService");
        mService = null;
    }

    public void setBleDataListener(BleDataAvailableListener listener) {
        mBleDataListener = listener;
    }

    /**
     * Disconnects the current device, unregisters all three receivers (any exception, such as a
     * repeat unregister, is swallowed), drops the listener and unbinds. mBMObj is not cleared, so
     * getInstance keeps returning this same object.
     */
    public void releaseBleManager() {
        if (mBle != null && mDeviceAddress != null) {
            mBle.disconnect(mDeviceAddress);
        }

        if (mBleReceiver != null) {
            try {
                Log.v("VTBLE", "releaseBleManager");
                unRegisterReceiver();
            } catch (Exception e) {

            }
        }

        mBleDataListener = null;
        unBindBleService();
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                IBinder service) {
            // The cast requires the binder to be BleService's LocalBinder, that is, the service
            // runs in this process.
            mService = ((BleService.LocalBinder) service).getService();
            mBle = mService.getBle();
            // If the adapter is off, the user is asked to enable it; the cast means mContext must
            // be an Activity here.
            if (mBle != null && mBle.adapterEnabled() == false) {
                Intent enableBtIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) mContext).startActivityForResult(enableBtIntent,
                        REQUEST_ENABLE_BT);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mService = null;
        }
    };

    /**
     * Handles adapter-level events; status_abnormal is registered, but it matches no branch and is
     * only logged.
     */
    private final BroadcastReceiver mBleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Log.v("VTBLE", "mBleReceiver:" + action);

            if ("com.xtremeprog.sdk.ble.not_supported".equals(action)) {
                Toast.makeText(mContext, "Ble not support", Toast.LENGTH_SHORT)
                        .show();
            } else if ("com.xtremeprog.sdk.ble.device_found".equals(action)) {
                Bundle res = intent.getExtras();
                BluetoothDevice device = (BluetoothDevice) res
                        .getParcelable("DEVICE");
                // Each matching result overwrites the stored name and address and requests a
                // connect, and the scan keeps running until it is stopped or times out.
                if (VSCALE_NAME.equalsIgnoreCase(device.getName())) {
                    mDeviceName = device.getName();
                    mDeviceAddress = device.getAddress();
                    Log.v("VTBLE", "found VScale " + mDeviceName + ":"
                            + mDeviceAddress);

                    mBle.requestConnect(mDeviceAddress);
                    mConnected = true;
                }
            } else if ("com.xtremeprog.sdk.ble.no_bt_adapter".equals(action)) {
                Toast.makeText(mContext, "No bluetooth adapter",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Tracks the GATT link: on connect, a tone is queued 100 ms later; on disconnect, the change
     * is reported and mConnected cleared; on discovery, the service list goes to
     * findScaleGattServices.
     */
    private final BroadcastReceiver mBleDeviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = (BluetoothDevice) intent.getExtras().get(
                    "DEVICE");
            if (device != null && mDeviceAddress != null) {
                mDeviceAddress.equalsIgnoreCase(device.getAddress());
            }

            String action = intent.getAction();

            Log.v("VTBLE", "mBleDeviceReceiver:" + action);

            if ("com.xtremeprog.sdk.ble.gatt_connected".equals(action)) {
                Log.v("VTBLE", "BLE_GATT_CONNECTED");
                sendBroadcast(BLE_CONNECTED);
                mHandler.sendEmptyMessageDelayed(
                        BluetoothLeManager.MSG_PLAY_CONNECT_TONE, 100);
            } else if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                sendBroadcast(BLE_DISCONNECTED);
                mConnected = false;
            } else if ("com.xtremeprog.sdk.ble.service_discovered".equals(action)) {
                // Services are looked up by the stored address, which means the most recently
                // found scale.
                findScaleGattServices(mBle.getServices(mDeviceAddress));
            } else if ("com.xtremeprog.sdk.ble.request_failed".equals(action)) {

            }
        }

    };

    /**
     * Handles characteristic data, but only while mConnected and only for the stored device
     * address.
     */
    private final BroadcastReceiver mBleServiceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mConnected) {
                Bundle res = intent.getExtras();
                if (!mDeviceAddress.equals(res.getString("ADDRESS"))) {
                    return;
                }
                String uuid = res.getString("UUID");
                // A null UUID passes, so events that carry no characteristic still reach the
                // action checks; other UUIDs are dropped.
                if (uuid == null
                        || VScaleGattAttributes.BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID
                                .equalsIgnoreCase(uuid)
                        || VScaleGattAttributes.BLE_SCALE_SET_USER_CHARACTERISTIC_UUID
                                .equalsIgnoreCase(uuid)) {
                    String action = intent.getAction();
                    Log.v("VTBLE", "mBleServiceReceiver:" + action);
                    if ("com.xtremeprog.sdk.ble.gatt_disconnected".equals(action)) {
                        Log.v("VTBLE", "BLE_GATT_DISCONNECTED");
                        sendBroadcast(BLE_DISCONNECTED);
                    } else if ("com.xtremeprog.sdk.ble.characteristic_read".equals(action)) {
                        Log.v("VTBLE", "CHARACTERISTIC_READ Success");
                        // Read results and change notifications reach the listener in the same
                        // way.
                        byte[] val = res.getByteArray("VALUE");
                        decodeBleNotification(val);
                    } else if ("com.xtremeprog.sdk.ble.characteristic_changed"
                            .equals(action)) {
                        Log.v("VTBLE", "CHARACTERISTIC_CHANGED Success");
                        byte[] val = res.getByteArray("VALUE");
                        decodeBleNotification(val);
                    } else if ("com.xtremeprog.sdk.ble.characteristic_notification"
                            .equals(action)) {

                    } else if ("com.xtremeprog.sdk.ble.characteristic_indication"
                            .equals(action)) {
                        Log.v("VTBLE", "BLE_CHARACTERISTIC_INDICATION");
                    } else if ("com.xtremeprog.sdk.ble.characteristic_write"
                            .equals(action)) {
                        Log.v("VTBLE", "Write Success");
                    }
                }
            }
        }
    };

    /**
     * Each filter feeds one receiver, so each receiver sees only its own group of SDK actions.
     */
    private void registerReceiver() {
        IntentFilter filterAdapter = new IntentFilter();
        filterAdapter.addAction("com.xtremeprog.sdk.ble.not_supported");
        filterAdapter.addAction("com.xtremeprog.sdk.ble.no_bt_adapter");
        filterAdapter.addAction("com.xtremeprog.sdk.ble.status_abnormal");
        filterAdapter.addAction("com.xtremeprog.sdk.ble.device_found");

        IntentFilter filterDevice = new IntentFilter();
        filterDevice.addAction("com.xtremeprog.sdk.ble.gatt_connected");
        filterDevice.addAction("com.xtremeprog.sdk.ble.gatt_disconnected");
        filterDevice.addAction("com.xtremeprog.sdk.ble.service_discovered");
        filterDevice.addAction("com.xtremeprog.sdk.ble.request_failed");

        IntentFilter filterRead = new IntentFilter();
        filterRead.addAction("com.xtremeprog.sdk.ble.characteristic_read");
        filterRead.addAction("com.xtremeprog.sdk.ble.characteristic_notification");
        filterRead.addAction("com.xtremeprog.sdk.ble.characteristic_write");
        filterRead.addAction("com.xtremeprog.sdk.ble.characteristic_changed");

        registerAppReceiver(mBleReceiver, filterAdapter);
        registerAppReceiver(mBleDeviceReceiver, filterDevice);
        registerAppReceiver(mBleServiceReceiver, filterRead);
    }

    /**
     * From TIRAMISU on, receivers are registered as not exported, so only broadcasts from within
     * the app reach them; older versions take no flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    private void unRegisterReceiver() {
        mContext.unregisterReceiver(mBleReceiver);
        mContext.unregisterReceiver(mBleDeviceReceiver);
        mContext.unregisterReceiver(mBleServiceReceiver);
    }

    /**
     * Scanning also needs mBle to be bound; before that, scanLeDevice returns without any message.
     */
    public void startBle() {
        if (!mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(mContext, "BLE is not supported",
                    Toast.LENGTH_SHORT).show();
        } else {
            scanLeDevice(true);
        }
    }

    /**
     * The value is stored in the characteristic object and the write is queued for the current
     * device; its completion arrives as characteristic_write.
     */
    public void setCharacteristic(BleGattCharacteristic chara, byte value[]) {
        chara.setValue(value);
        mBle.requestWriteCharacteristic(mDeviceAddress, chara, "remark");
    }

    /**
     * Does nothing until discovery has found the config characteristic; Utils.packageDownData
     * builds the bytes to write.
     */
    public void setUserInfoToScale(UserInfo userInfo) {
        if (mScaleConfigCharacteristic != null) {
            Log.d("scaledev", "config user body.");

            byte[] data = Utils.packageDownData(userInfo);
            setCharacteristic(mScaleConfigCharacteristic, data);
        }
    }

    public void disconnectFromScale() {
        if (mBle != null) {
            // When a scan is running, this call re-enters disconnectFromScale through
            // scanLeDevice(false); the inner call finds mScanning false, disconnects and clears
            // state, and then the outer call continues, so BLE_DISCONNECTED is sent twice.
            scanLeDevice(false);
            Log.v("VTBLE", "disconnect");
            if (mDeviceAddress != null) {
                mBle.disconnect(mDeviceAddress);
            }
            mService.clearBleRequest();
            mHandler.removeCallbacks(cancleRunnable);
            mDeviceAddress = null;
            mConnected = false;
            cancleRunnable = null;
            sendBroadcast(BLE_DISCONNECTED);
        }
    }

    /**
     * enable true posts the timeout and starts a scan unless one is running; enable false stops a
     * running scan and disconnects.
     */
    private void scanLeDevice(final boolean enable) {
        if (mBle != null) {
            if (enable) {
                // After SCAN_PERIOD this stops the scan and fully disconnects, even if a scale has
                // connected by then, unless disconnectFromScale removed it first.
                cancleRunnable = new Runnable() {
                    public void run() {
                        // Cleared first so that the scanLeDevice(false) reached from
                        // disconnectFromScale skips a second stop.
                        mScanning = false;
                        if (mBle != null) {
                            mBle.stopScan();
                            Log.v("VTBLE", "delay stopScan");
                            disconnectFromScale();
                        }
                    }
                };

                mHandler.postDelayed(cancleRunnable, SCAN_PERIOD);

                if (mBle != null && mScanning == false) {
                    // BLE_CONNECTING is broadcast only when a new scan actually starts.
                    sendBroadcast(BLE_CONNECTING);
                    mScanning = true;
                    mBle.startScan();
                    Log.v("VTBLE", "startScan");
                }
            } else {
                if (mScanning) {
                    mScanning = false;
                    if (mBle != null) {
                        mBle.stopScan();
                        Log.v("VTBLE", "stopScan");
                        disconnectFromScale();
                    }
                }
            }
        }
    }

    /**
     * Sends an implicit broadcast that receivers match by action string alone; nothing is sent
     * without a context.
     */
    private void sendBroadcast(String type) {
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(type));
        }
    }

    /**
     * Picks out the scale service, keeps its characteristics, subscribes to and reads the
     * test-result characteristic, and keeps the user-config characteristic for later writes.
     */
    private void findScaleGattServices(List<BleGattService> gattServices) {
        Log.v("VTBLE", "findScaleGattServices");
        // A null or empty list returns early and leaves the earlier characteristics and config
        // reference as they were.
        if (gattServices == null || gattServices.size() == 0) {
            Log.v("VTBLE", "findScaleGattServices no gattServices");
            return;
        }

        String scaleUUID = VScaleGattAttributes.BLE_SCALE_SERVICE_UUID;
        List<BleGattCharacteristic> gattCharacteristics = null;
        int charaProp = 0;

        // Clearing first keeps characteristics from an earlier discovery out of the list.
        mGattCharacteristics.clear();

        for (BleGattService gattService : gattServices) {
            String uuid = gattService.getUuid().toString();
            if (scaleUUID.equalsIgnoreCase(uuid)) {
                Log.v("VTBLE",
                        "findScaleGattServices find BLE_SCALE_SERVICE");
                gattCharacteristics = gattService.getCharacteristics();
                if (gattCharacteristics != null) {
                    mGattCharacteristics.addAll(gattCharacteristics);
                    for (BleGattCharacteristic gattCharacteristic : mGattCharacteristics) {
                        if (VScaleGattAttributes.BLE_SCALE_TEST_RESULT_CHARACTERISTIC_UUID
                                .equalsIgnoreCase(gattCharacteristic.getUuid()
                                        .toString())) {
                            Log.v("VTBLE",
                                    "findScaleGattServices find BLE_SCALE_TEST_RESULT_CHARACTERISTIC");
                            charaProp = gattCharacteristic.getProperties();

                            if ((charaProp | 0x10) > 0) {
                                Log.v("scaledev", "requestReadCharacteristic");
                                mCharacteristic = gattCharacteristic;
                                // Notification is requested before the first read, so the current
                                // value arrives as characteristic_read and later changes as
                                // characteristic_changed.
                                mBle.requestCharacteristicNotification(
                                        mDeviceAddress, mCharacteristic);
                                mBle.requestReadCharacteristic(mDeviceAddress,
                                        mCharacteristic);
                            }
                        }else if(VScaleGattAttributes.BLE_SCALE_SET_USER_CHARACTERISTIC_UUID.equalsIgnoreCase(gattCharacteristic.getUuid().toString())){
                        	Log.d("scaledev", "find a config user info uuid");
                        	mScaleConfigCharacteristic = gattCharacteristic;
                        }
                    }
                }
            }
        }
    }

    /**
     * Values are dropped when no listener is set, for example after releaseBleManager.
     */
    private void decodeBleNotification(byte[] src) {
        if (mBleDataListener != null) {
            mBleDataListener.onBleDataAvailable(src);
        }
    }
}
